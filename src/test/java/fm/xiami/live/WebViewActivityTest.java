package fm.xiami.live;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** The web page screen. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
	private static final String HOME = "/sdcard/xiami/live/liveRes_2/index.html";
	private WebViewActivity page;
	private WebView web;
	private ShadowWebView shadowWeb;
	private WebViewClient client;

	@Before
	public void open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
				.putExtra("url", HOME).putExtra("name", "民谣专场");
		page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		web = page.findViewById(R.id.web);
		shadowWeb = shadowOf(web);
		client = shadowWeb.getWebViewClient();
	}

	@Test
	public void showsTitleFollowsLinksInsideAndOpensLightStick() {
		assertEquals("file://" + HOME, shadowWeb.getLastLoadedUrl());
		client.onPageFinished(web, "file://" + HOME);
		assertEquals(web.getTitle(), ((TextView) page.findViewById(R.id.webTitle)).getText().toString());
		assertTrue(client.shouldOverrideUrlLoading(web, "file:///sdcard/page2.html"));
		assertEquals("file:///sdcard/page2.html", shadowWeb.getLastLoadedUrl());
		page.findViewById(R.id.lightStick).performClick();
		assertEquals(LightStickActivity.class.getName(),
				shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void homeAndBackStepBackOncePerFollowedLinkThenClose() {
		client.shouldOverrideUrlLoading(web, "file:///sdcard/a.html");
		client.shouldOverrideUrlLoading(web, "file:///sdcard/b.html");
		shadowWeb.setCanGoBack(true);
		assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		page.findViewById(R.id.homepage).performClick();
		assertEquals(2, shadowWeb.getGoBackInvocations());
		assertFalse(page.isFinishing());
		page.findViewById(R.id.homepage).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void mailtoLinkOpensEmailChooserAndLoadsNoPage() {
		assertTrue(client.shouldOverrideUrlLoading(web, "mailto:feedback@musicapp.example"));
		Intent chooser = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] {"feedback@musicapp.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("反馈意见（虾米Live）", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("file://" + HOME, shadowWeb.getLastLoadedUrl());
		page.findViewById(R.id.homepage).performClick();
		assertTrue(page.isFinishing());
	}
}
