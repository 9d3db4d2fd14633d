package fm.xiami.live;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;

public class WebViewActivity extends Activity {
	private WebView web;
	private String homeUrl;
	private TextView webTitle;
	private LinearLayout loading;
	private Button lightStickBtn;
	private Button homepageBtn;
	/**
	 * Count of in-view page loads that back() can still undo before it leaves the activity.
	 */
	private int stack=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.webview);
		stack=0;
		Intent intent = getIntent();
		homeUrl = "file://" + intent.getStringExtra("url");
		webTitle = (TextView) findViewById(R.id.webTitle);
		loading = (LinearLayout) findViewById(R.id.loading);
		lightStickBtn = (Button) findViewById(R.id.lightStick);
		lightStickBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent lightIntent = new Intent();
				lightIntent.setClass(WebViewActivity.this,
						LightStickActivity.class);
				startActivity(lightIntent);
			}
		});
		homepageBtn = (Button) findViewById(R.id.homepage);
		homepageBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				back();
			}
		});
		web = (WebView) findViewById(R.id.web);
		web.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		web.setBackgroundResource(R.drawable.background);
		web.setBackgroundColor(Color.TRANSPARENT);
		web.getSettings().setBuiltInZoomControls(true);
		web.getSettings().setJavaScriptEnabled(true);
		web.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The loading panel shows at any progress below 100 and hides once the page
				// reports 100.
				if (newProgress == 100) {
					loading.setVisibility(View.GONE);
				} else {
					loading.setVisibility(View.VISIBLE);
				}
			}
		});
		web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
					if (url.contains("mailto:")){
						String email=url.split(":")[1];
						sendEmail(email);
					}
					else {
						// Only a followed link is counted; a mailto: link loads no page.
						stack++;
						view.loadUrl(url);
					}
				// Returning true means the WebView itself never follows the link; every case is
				// handled above.
				return true;
			}

			

			@Override
			public void onPageFinished(WebView view, String url) {
				webTitle.setText(view.getTitle());
				// The version name is placed inside a quoted JavaScript string, so the page must
				// define showVer.
				if(url.startsWith("file:///android_asset")){
					try {
						String v=getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
						view.loadUrl("javascript:showVer('"+v+"')");
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
				}
				super.onPageFinished(view, url);
			}

		});
		web.loadUrl(homeUrl);

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		// The back key is taken here only when there is history and the page isn't the home URL;
		// otherwise the default handling applies.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && web.canGoBack()
				&& !web.getUrl().equals(homeUrl)) {
			back();
			b = true;

		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}
	
	private void back(){
		Log.d("xiami","stack:"+stack);
		// After two followed links stack is 2: two backs go to earlier pages, and the third clears
		// history and finishes.
		if(stack>0){
			stack--;
			web.goBack();
		}
		else{
			web.clearHistory();
			finish();
		}
	}
	public void sendEmail(String email){
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);          
        // The address, subject and empty body go into the send intent, and a chooser lets the user
        // pick the mail app.
        emailIntent.setType("plain/text");                                                   
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{email});
        String mySubject = "反馈意见（虾米Live）";                                        
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, mySubject);               
        String myBodyText = "";                          
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, myBodyText);                  
        startActivity(Intent.createChooser(emailIntent, "Send mail..."));     
	}
	
	protected void onResume() {

		/** 友盟统计页面启动 */
		MobclickAgent.onResume(this);
		super.onResume();

	}

	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();

	}

}
