package com.velrono.android.jobs;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrono.android.AppTest;
import com.velrono.android.lib.R;

/** The steps the 9.9 and superfan tests share: the start without a login, links, and finding shown texts. */
abstract class NineBase extends AppTest {
	/** The login screen that the main tab opened at the start without a login. */
	Activity loginScreen;

	/** The start without a login: "login" instead of "guest" at the guest choice, then the main tab, which opens the login screen. */
	Activity loggedOutToMain() throws Exception {
		Activity a = startToMain(R.id.user_login);
		loginScreen = next(a, 5000);
		return a;
	}

	static String textsOf(View v) {
		StringBuilder sb = new StringBuilder();
		if (v.getVisibility() != View.VISIBLE) return "";
		if (v instanceof TextView) sb.append(((TextView) v).getText()).append(" | ");
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) sb.append(textsOf(((ViewGroup) v).getChildAt(i)));
		return sb.toString();
	}

	static View find(View v, String text) {
		if (v.isShown() && v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null) return f;
		}
		return null;
	}

	/** Taps the shown text (or the row or cell that holds it). */
	void tap(Activity a, String text) {
		View v = waitFor(text, 10000, () -> find(a.getWindow().getDecorView(), text));
		while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
		v.performClick();
		idle(200);
	}

}
