package com.velrono.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.EditText;

import com.velrono.android.AppTest;
import com.velrono.android.activity.HelpExpandableActivity;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.lib.R;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.VelronoWebClient;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipFile;

import stubserver.SettingsRoutes;
import stubserver.StubServer;

/** Options, about, update, FAQ, tips and task rebate. */
@Config(shadows = SettingsTest.PostingWebView.class)
public class SettingsTest extends AppTest {

	/** The WebView engine's side of postUrl: it keeps what the page was posted to. */
	@Implements(WebView.class)
	public static class PostingWebView extends ShadowWebView {
		String postedTo;
		byte[] form;

		@Implementation
		protected void postUrl(String url, byte[] postData) {
			postedTo = url;
			form = postData;
		}
	}

	@Test
	public void optionsShowTheirRowsClearTheCacheAndLeadOn() throws Exception {
		startToMain();
		Activity options = link("more");
		assertTrue(texts(options), texts(options).contains("玩赚返利 | 新") && texts(options).contains("任务返利 | 做任务赚返利"));
		File cached = write(new File(app.getCacheDir(), "FileCache/page")), image = write(new File(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				? Environment.getExternalStorageDirectory() : app.getCacheDir(), "velrono/images/pic"));
		click(options, R.id.layout_clearcache);
		waitFor("the cache emptied", 5000, () -> !cached.exists() && !image.exists() && app.getString(R.string.option_clear_cache).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("AboutActivity", started(options, R.id.layout_about).getComponent().getShortClassName().replaceAll(".*\\.", ""));
		assertEquals("MsgSettingActivity", started(options, R.id.layout_msgsetting).getComponent().getShortClassName().replaceAll(".*\\.", ""));
		assertEquals("http://m.cashback.example/app/help", Uri.parse(started(options, R.id.layout_help).getStringExtra("url_web")).buildUpon().clearQuery().build().toString());
		click(options, R.id.layout_feedback);
		Activity feedback = next(options, 5000);
		((EditText) feedback.findViewById(R.id.et_feedback_content)).setText("提现到账慢");
		click(feedback, R.id.btn_feedback_send);
		assertTrue(texts(feedback), texts(feedback).contains("提现到账慢"));
	}

	@Test
	public void aboutShowsThePackageVersion() throws Exception {
		startToMain();
		Activity about = link("about");
		String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
		assertTrue(texts(about), texts(about).contains("版本：" + version));
	}

	@Test
	public void aNewerBuildIsOfferedAndDownloaded() throws Exception {
		startToMain();
		AlertDialog offer = waitFor("the update offer", 20000, () -> dialog("发现新版本1.1"));
		assertEquals("新增消息设置与帮助中心", shadowOf(offer).getMessage());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("the install offer", 10000, () -> {
			AlertDialog d = dialog(app.getString(R.string.app_update));
			return d != null && app.getString(R.string.install_now).equals(d.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		});
		try (ZipFile apk = new ZipFile(new File(Environment.getExternalStorageDirectory(), VelronoConfig.VELRONO_CACHE_DIR + "VelronoAndroid.apk"))) {
			assertTrue(new String(apk.getInputStream(apk.getEntry("META-INF/MANIFEST.MF")).readAllBytes()).contains("Version-Code: 2"));
		}
		// the XML config, read as the service does
		String served = StubServer.readData("android.xml").replaceAll("(?s).*<FLAndroid[^>]*version=\"(\\d+)\".*", "$1");
		assertEquals(Integer.parseInt(served), VelronoApplication.updateInfo.getVerCode());
	}

	@Test
	public void theFaqComesFromTheServerAndIsKept() throws Exception {
		Activity faq = open(faq());
		waitFor("the questions", 10000, () -> texts(faq).contains("返利多久到账？"));
		assertTrue(texts(faq), texts(faq).contains("什么是返利？") && texts(faq).contains("如何提现？"));
		server.broken = true;
		Activity again = open(faq());
		waitFor("the kept questions", 10000, () -> texts(again).contains("返利多久到账？"));
	}

	@Test
	public void tipsShowAndStayOnTheNextVisit() throws Exception {
		startToMain();
		Activity tips = link("wzfanli");
		waitFor("the tips", 10000, () -> texts(tips).contains("先领券再下单"));
		Activity again = link("wzfanli");
		waitFor("the unchanged tips", 10000, () -> server.store.requestsTo("/app/v1/help.htm").size() == 2);
		assertTrue(server.store.requestsTo("/app/v1/help.htm").get(1), server.store.requestsTo("/app/v1/help.htm").get(1).contains("dv=3"));
		waitFor("the kept tips", 5000, () -> texts(again).contains("用App打开淘宝"));
	}

	@Test
	public void taskRebatePostsTheBuiltPage() throws Exception {
		startToMain();
		Activity task = link("taskfanli");
		WebView web = waitFor("the page", 5000, () -> find(task.getWindow().getDecorView(), WebView.class));
		PostingWebView engine = Shadow.extract(web);
		assertEquals("http://fun.shopdemo.example/api/user/gourl", engine.postedTo);
		String form = new String(engine.form), uid = String.valueOf(VelronoApplication.userAuthdata.id);
		assertTrue(form, form.startsWith("uid=" + uid + "&verify_code="));
		String go = Uri.decode(form.substring(form.indexOf("&go=") + 4));
		assertTrue(go, go.startsWith("http://events.example/taskrebate?") && go.contains("uid=" + uid));
		assertTrue(shadowOf(web).getWebViewClient() instanceof VelronoWebClient);
	}

	// ---- error paths ----

	@Test
	public void noNewerBuildIsSaid() throws Exception {
		SettingsRoutes.of(server).latest.put("version", 1);
		startToMain();
		Activity options = link("more");
		click(options, R.id.layout_update);
		waitFor("the answer", 10000, () -> app.getString(R.string.option_update_warning_msg).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(dialog("发现新版本1.1"));
	}

	@Test
	public void theUpdateCheckWithTheServerDownChangesNothing() throws Exception {
		startToMain();
		Activity options = link("more");
		ShadowToast.reset();
		server.broken = true;
		click(options, R.id.layout_update);
		waitFor("the check", 10000, () -> server.store.requestsTo("checkUpgrade").size() == 2);
		idle(500);
		assertNull(ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(options).getNextStartedActivity());
		assertFalse(options.isFinishing());
	}

	// ---- helpers ----

	Intent faq() {
		return new Intent(app, HelpExpandableActivity.class).putExtra(HelpExpandableActivity.PARAM_PARENT_ID, 0)
				.putExtra(HelpExpandableActivity.PARAM_PARENT_TITLE, "常见问题");
	}

	/** The shown dialog with this title, the newest first. */
	static AlertDialog dialog(String title) {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--)
			if (shown.get(i) instanceof AlertDialog && shown.get(i).isShowing() && title.equals(String.valueOf(shadowOf((AlertDialog) shown.get(i)).getTitle())))
				return (AlertDialog) shown.get(i);
		return null;
	}

	Intent started(Activity a, int id) {
		click(a, id);
		return shadowOf(a).getNextStartedActivity();
	}

	static File write(File f) throws Exception {
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), new byte[] { 1 });
		return f;
	}
}
