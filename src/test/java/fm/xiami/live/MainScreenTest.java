package fm.xiami.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioGroup;
import android.widget.ViewSwitcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import fm.xiami.live.util.LoadManager;

/** The main screen, its tabs, the about page and the ad banner. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Test
	public void startOpensMainScreenAndFadesTheCoverAfterTwoSeconds() throws Exception {
		ActivityController<XiamiLiveActivity> controller = AppStart.launch();
		XiamiLiveActivity main = controller.get();
		assertTrue(main.getDatabasePath("Live").isFile());
		assertTrue(new File(LoadManager.mZipCacheDir).isDirectory());
		for (int id : new int[] {R.id.lightStick, R.id.allLive, R.id.myLive, R.id.allLiveList,
				R.id.ad_block, R.id.load_cover}) {
			assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
		}
		assertEquals(1, shadowOf(main.getApplication()).getBoundServiceConnections().size());
		View cover = main.findViewById(R.id.load_cover);
		// Starting the screen moves the clock on by a few frames.
		ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
		assertNull(cover.getAnimation());
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertNotNull(cover.getAnimation());
		// Each start binds the service again, after the stop unbound it.
		controller.pause().stop().start();
		assertEquals(1, shadowOf(main.getApplication()).getBoundServiceConnections().size());
	}

	@Test
	public void opensOnMyTabWithoutNetwork() throws Exception {
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		shadowOf(cm).setActiveNetworkInfo(null);
		XiamiLiveActivity main = AppStart.launch().get();
		assertEquals(R.id.myLive, ((RadioGroup) main.findViewById(R.id.livetab)).getCheckedRadioButtonId());
		assertEquals(1, ((ViewSwitcher) main.findViewById(R.id.listSwitcher)).getDisplayedChild());
	}

	@Test
	public void tabsSwitchTheLists() throws Exception {
		XiamiLiveActivity main = AppStart.launch().get();
		RadioGroup tabs = main.findViewById(R.id.livetab);
		ViewSwitcher lists = main.findViewById(R.id.listSwitcher);
		assertEquals(R.id.allLiveList, lists.getCurrentView().getId());
		tabs.check(R.id.myLive);
		assertEquals(R.id.myLiveList, lists.getCurrentView().getId());
		tabs.check(R.id.allLive);
		assertEquals(R.id.allLiveList, lists.getCurrentView().getId());
	}

	@Test
	public void aboutMenuOpensAboutPageWithVersionAndFeedbackLink() throws Exception {
		XiamiLiveActivity main = AppStart.launch().get();
		shadowOf(main).clickMenuItem(1);
		Intent intent = shadowOf(main).getNextStartedActivity();
		WebViewActivity about = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		WebView web = about.findViewById(R.id.web);
		assertEquals("file:///android_asset/about.htm", shadowOf(web).getLastLoadedUrl());
		shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/about.htm");
		assertEquals("javascript:showVer('1.0')", shadowOf(web).getLastLoadedUrl());
		try (InputStream in = about.getAssets().open("about.htm")) {
			String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(page.contains("function showVer(v)"));
			assertTrue(page.contains("href=\"mailto:"));
		}
	}

	@Test
	public void adBannerOpensTheDownloadAndHides() throws Exception {
		XiamiLiveActivity main = AppStart.launch().get();
		View ad = main.findViewById(R.id.ad_block);
		ad.performClick();
		Intent browser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://st.musicapp.example/download/XMAP_NEWEST.apk", browser.getDataString());
		assertEquals(View.GONE, ad.getVisibility());

		XiamiLiveActivity again = AppStart.launch().get();
		again.findViewById(R.id.close_ad).performClick();
		assertEquals(View.GONE, again.findViewById(R.id.ad_block).getVisibility());
		assertNull(shadowOf(again).getNextStartedActivity());
	}
}
