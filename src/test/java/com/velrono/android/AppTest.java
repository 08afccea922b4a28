package com.velrono.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.handmark.pulltorefresh.library.HeaderGridView;
import com.velrono.android.lib.R;
import com.velrono.android.util.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowLoadedApk;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import stubserver.StubServer;

/**
 * Runs the app from its manifest against the server stand-in, acting as the phone's system: it
 * launches the screens and services the app starts, lets the main looper run and waits for the
 * app's background HTTP work.
 */
@RunWith(AppTest.FreshProcess.class)
@Config(sdk = 35, shadows = { AppTest.RealSleep.class, AppTest.PackageClassLoader.class })
public abstract class AppTest {
	/** Gives every test a sandbox of its own, so each starts the app as a new process would. */
	public static class FreshProcess extends RobolectricTestRunner {
		private static int runs;

		public FreshProcess(Class<?> c) throws InitializationError {
			super(c);
		}

		@Override
		protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod m) {
			return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(m))
					.doNotAcquireClass("process.Run" + runs++).build();
		}
	}

	/** SystemClock.sleep sleeps as on a phone instead of moving Robolectric's clock on (the app's polling loops would race it away). */
	@Implements(SystemClock.class)
	public static class RealSleep extends ShadowPausedSystemClock {
		@Implementation
		protected static void sleep(long ms) {
			try {
				Thread.sleep(ms);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/**
	 * The package's class loader kept in LoadedApk.mClassLoader once asked for, as Android does before the app's
	 * onCreate: the app's loader swap (DynamicClassLoaderManager) takes it from there.
	 */
	@Implements(className = "android.app.LoadedApk", isInAndroidSdk = false)
	public static class PackageClassLoader extends ShadowLoadedApk {
		@RealObject
		private Object loadedApk;

		@Implementation
		@Override
		public ClassLoader getClassLoader() {
			ClassLoader kept = ReflectionHelpers.getField(loadedApk, "mClassLoader");
			if (kept == null) ReflectionHelpers.setField(loadedApk, "mClassLoader", kept = super.getClassLoader());
			return kept;
		}
	}

	protected StubServer server;
	protected Application app;
	protected boolean print;
	protected final List<ActivityController<? extends Activity>> screens = new ArrayList<ActivityController<? extends Activity>>();

	@Before
	public void startServer() throws Exception {
		server = new StubServer().start().useAsProxy();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void stopServer() {
		server.stop();
		for (String k : new String[] { "http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort" }) System.clearProperty(k);
	}

	/** Follows the app's own start: launcher screen, splash, guide (female), guest choice, main tab. */
	protected Activity startToMain() throws Exception {
		return startToMain(R.id.v_user_reg);
	}

	/** The app's start with the given button (guest or login) at the guest choice. */
	protected Activity startToMain(int choice) throws Exception {
		Activity a = launch();
		while (!a.getClass().getSimpleName().equals("MainTabActivity")) {
			if (a.getClass().getSimpleName().equals("GenderSelectActivity")) click(a, R.id.iv_female);
			View button = a.findViewById(choice);
			if (button != null && button.isShown()) button.performClick();
			a = next(a, 40000);
		}
		return a;
	}

	/** The app's start, until the guest chosen there is logged in. */
	protected Activity startToMainAsGuest() throws Exception {
		Activity main = startToMain();
		waitFor("the guest login", 20000, () -> Utils.isUserOAuthValid());
		return main;
	}

	/** Opens an in-app link to a native screen through the link router and returns the screen it starts. */
	protected Activity link(String name) throws Exception {
		return next(open(new Intent(Intent.ACTION_VIEW, Uri.parse("ifanlic://m.shop.example/app/show/native?name=" + name))), 5000);
	}

	/** The manifest's LAUNCHER activity, found through the package manager, launched. */
	protected Activity launch() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo ri = app.getPackageManager().resolveActivity(main, 0);
		return open(main.setClassName(app, ri.activityInfo.name));
	}

	/** Starts the screen an intent names (or resolves to), after the services the app asked for. */
	protected Activity open(Intent intent) throws Exception {
		runServices();
		ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
		ActivityInfo ai = ri == null ? app.getPackageManager().getActivityInfo(intent.getComponent(), 0) : ri.activityInfo;
		Class<? extends Activity> cls = Class.forName(ai.targetActivity != null ? ai.targetActivity : ai.name).asSubclass(Activity.class);
		ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
		screens.add(c);
		idle(300);
		if (print) System.out.println("== " + cls.getSimpleName() + ": " + texts(c.get()));
		return c.get();
	}

	/** Waits until the screen starts another, closes the screens that finished, and opens the new one. */
	protected Activity next(Activity from, long ms) throws Exception {
		Intent i = waitFor("a screen after " + from.getClass().getSimpleName(), ms, () -> shadowOf(from).getNextStartedActivity());
		for (ActivityController<? extends Activity> c : new ArrayList<ActivityController<? extends Activity>>(screens))
			if (c.get().isFinishing()) {
				c.pause().stop().destroy();
				screens.remove(c);
			}
		return open(i);
	}

	/** Creates and starts the services the app started, as the system would. */
	protected void runServices() throws Exception {
		for (Intent s; (s = shadowOf(app).getNextStartedService()) != null;)
			Robolectric.buildService(Class.forName(s.getComponent().getClassName()).asSubclass(Service.class), s).create().startCommand(0, 1);
	}

	protected void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle(100);
	}

	/** Types the name and password on the login screen and taps login. */
	protected void logIn(Activity login, String name, String pwd) {
		((EditText) login.findViewById(R.id.login_username)).setText(name);
		((EditText) login.findViewById(R.id.login_password)).setText(pwd);
		click(login, R.id.btn_login);
	}

	/** Runs the main looper (its clock moving on) and lets background work go on for about ms. */
	protected void idle(long ms) {
		for (long t = 0; t < ms; t += 25) step();
	}

	private void step() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		try {
			Thread.sleep(25);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** Steps until the check gives a value other than null or false; fails after about ms. */
	protected <T> T waitFor(String what, long ms, Supplier<T> check) {
		for (long t = 0; t < ms; t += 25) {
			T v = check.get();
			if (v != null && !Boolean.FALSE.equals(v)) return v;
			step();
		}
		throw new AssertionError("timed out waiting for " + what + "; requests: " + server.store.requests);
	}

	/** The first view of the type in the tree. */
	protected static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v)) return type.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), type);
				if (t != null) return t;
			}
		return null;
	}

	/** The rows of a list or grid, without its header rows. */
	protected static int items(AbsListView v) {
		ListAdapter a = v.getAdapter();
		if (v instanceof HeaderGridView && a != null)
			return a.getCount() - ((HeaderGridView) v).getHeaderViewCount() * ((HeaderGridView) v).getNumColumns();
		return a == null ? 0 : a instanceof WrapperListAdapter ? ((WrapperListAdapter) a).getWrappedAdapter().getCount() : a.getCount();
	}

	/** The texts a screen shows, in layout order; a list or grid gives the texts of all its rows. */
	protected static String texts(Activity a) {
		List<String> out = new ArrayList<String>();
		collect(a.getWindow().getDecorView(), out);
		return String.join(" | ", out);
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().toString().trim().length() > 0)
			out.add(((TextView) v).getText().toString().trim());
		if (v instanceof AbsListView && ((AbsListView) v).getAdapter() != null) {
			ListAdapter a = ((AbsListView) v).getAdapter();
			for (int i = 0; i < a.getCount(); i++) collect(a.getView(i, null, (ViewGroup) v), out);
		} else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
	}
}
