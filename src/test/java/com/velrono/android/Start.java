package com.velrono.android;

import android.app.Activity;
import android.widget.GridView;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.lib.R;
import com.velrono.android.util.Utils;

import org.junit.Test;

/**
 * The start (README "Start"): the server stand-in as the app's servers, the manifest's
 * application and launcher screen, and the app's own way to its main tab, printing each screen.
 */
public class Start extends AppTest {
	@Test
	public void start() throws Exception {
		print = true;
		Activity main = startToMain();
		waitFor("the main tab's products", 30000, () -> {
			GridView g = (GridView) main.findViewById(R.id.gv_list);
			return g != null && items(g) > 0;
		});
		idle(1000);
		System.out.println("== " + main.getClass().getSimpleName() + " (loaded): " + texts(main));
		System.out.println("== device " + VelronoApplication.apiContext.getDeviceId() + ", user "
				+ (Utils.isUserOAuthValid() ? VelronoApplication.userAuthdata.id + " (guest)" : "none (not logged in)"));
	}
}
