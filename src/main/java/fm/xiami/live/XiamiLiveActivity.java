/*
 * Shows a home screen with two lists of lives, a full catalog and the user's own, switched by a
 * radio tab inside a ViewSwitcher. A LoadManager taken from the application context supplies both
 * lists and runs the downloads. checkDown hands it mHandler, whose messages mark a row as
 * downloading, move that row's progress bar, then clear the mark. Between onStart and onStop a
 * broadcast receiver reloads the catalog when loading finishes and restarts downloads when the
 * user's list changes. An update-checking service is started and bound on each start, and a splash
 * cover fades two seconds after creation.
 */
package fm.xiami.live;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.mobclick.android.MobclickAgent;

import fm.xiami.live.data.Live;
import fm.xiami.live.util.AllLiveAdapter;
import fm.xiami.live.util.LoadManager;
import fm.xiami.live.util.MyLiveAdapter;
import fm.xiami.live.util.NotificationsUtil;

/**
 * 首页
 */
public class XiamiLiveActivity extends Activity {

	/**
	 * Broadcast actions handled by mReceiver: LOAD_FINISH reloads the catalog from cache and hides
	 * the loading view, and MYLIVE_CHANGED calls checkDown.
	 */
	public static final String LOAD_FINISH = "fm.xiami.live.loadfinish";
	public static final String MYLIVE_CHANGED = "fm.xiami.live.myLiveChanged";
	private ListView allLiveList;
	private ListView myLiveList;
	private LoadManager load;
	private LinearLayout loading;
	private AllLiveAdapter allAdapter;
	private RadioGroup listTab;
	private ViewSwitcher listSwitcher;
	private MyLiveAdapter myAdapter;
	/**
	 * Message codes for mHandler. For DOWNLOAD_START, arg1 is passed to both adapters'
	 * setDownloadingItem. For DOWNLOAD_PROCESS, arg1 is the value given to the row's progress bar.
	 */
	public static final int DOWNLOAD_START = 0;
	public static final int DOWNLOAD_PROCESS = 1;
	public static final int DOWNLOAD_FINISH = 2;
	public static final int HIDE_SPLASH = 3;
	private Button lightStick;// 点亮Live
	/**
	 * Set when the update service connects and cleared on disconnect, so it is null before binding
	 * completes.
	 */
	private CheckUpdateService.UpdateBinder mBinder;

	/**
	 * Built with no looper argument during activity construction, so its messages run on the main
	 * thread, where the list views may be touched.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD_START:
				// Drops queued progress messages so that none posted before this start is applied
				// after it.
				removeMessages(DOWNLOAD_PROCESS);
				myAdapter.setDownloadingItem(msg.arg1);
				myAdapter.notifyDataSetChanged();
				allAdapter.setDownloadingItem(msg.arg1);
				allAdapter.notifyDataSetChanged();
				break;
			case DOWNLOAD_PROCESS:
				// Only the list on screen is updated, and child 0 is the catalog. The row's bar is
				// set directly instead of notifying the adapter.
				if (listSwitcher.getDisplayedChild() == 0) {
					int fv = allLiveList.getFirstVisiblePosition();
					// Turns the adapter position into an index among the visible child views. For
					// example, position 12 with first visible 10 gives child 2. A negative index,
					// or one at or past getChildCount, means the row is scrolled off, so nothing
					// is set.
					int pos = allAdapter.getCurrentPosition() - fv;
					if (pos >= 0 && pos < allLiveList.getChildCount()) {

						View itemView = allLiveList.getChildAt(pos);
						if (itemView == null) {
							// Leaves the switch, and super.handleMessage still runs.
							break;
						}
						ProgressBar downloadProgress = (ProgressBar) itemView
								.findViewById(R.id.downloadProgress);
						downloadProgress.setProgress(msg.arg1);
					}
				} else {
					int fv = myLiveList.getFirstVisiblePosition();
					int pos = myAdapter.getCurrentPosition() - fv;
					if (pos >= 0 && pos < myLiveList.getChildCount()) {
						View itemView = myLiveList.getChildAt(pos);
						if (itemView == null) {
							break;
						}
						ProgressBar downloadProgress = (ProgressBar) itemView
								.findViewById(R.id.downloadProgress);
						downloadProgress.setProgress(msg.arg1);
					}
				}
				break;

			case DOWNLOAD_FINISH:
				// Both adapters are reset because the same live can appear in both lists.
				myAdapter.resetDownloadingItem();
				myAdapter.notifyDataSetChanged();
				allAdapter.resetDownloadingItem();
				allAdapter.notifyDataSetChanged();
				break;
			case HIDE_SPLASH:
				View loadCover = findViewById(R.id.load_cover);
				Animation anim = AnimationUtils.loadAnimation(
						XiamiLiveActivity.this, android.R.anim.fade_out);
				// Keeps the cover at its faded end state instead of snapping back when the
				// animation ends.
				anim.setFillAfter(true);
				loadCover.startAnimation(anim);
				break;

			}
			super.handleMessage(msg);
		}
	};
	ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mBinder = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mBinder = (CheckUpdateService.UpdateBinder) service;
			// Each new connection, including the rebind on every onStart, asks the service to
			// check for updates.
			mBinder.checkUpdate();
		}
	};

	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		public void onReceive(Context ctx, Intent intent) {
			String action = intent.getAction();
			if (LOAD_FINISH.equals(action)) {
				load.loadCacheLive(allAdapter);
				loading.setVisibility(View.GONE);// 隐藏loading的界面
			} else if (MYLIVE_CHANGED.equals(action)) {
				checkDown();
			}
		}
	};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		MobclickAgent.onError(this);
		MobclickAgent.update(this);
		// Adapters get the same LoadManager as this activity, so download state and cursors are
		// shared among them.
		load = ((LiveApplication) getApplicationContext()).getLoadManager();
		loading = (LinearLayout) findViewById(R.id.loading);
		listSwitcher = (ViewSwitcher) findViewById(R.id.listSwitcher);
		listTab = (RadioGroup) findViewById(R.id.livetab);
		listTab.setOnCheckedChangeListener(new ListChangedListener());
		lightStick = (Button) findViewById(R.id.lightStick);
		lightStick.setOnClickListener(new View.OnClickListener() {// 点亮Live Intent
																	// 跳转
					@Override
					public void onClick(View view) {
						Intent lightIntent = new Intent();
						lightIntent.setClass(XiamiLiveActivity.this,
								LightStickActivity.class);
						startActivity(lightIntent);
						MobclickAgent.onEvent(XiamiLiveActivity.this,
								"light_on");
					}
				});

		MyItemClickListener clickListener = new MyItemClickListener();
		// 所有的live列表
		allLiveList = (ListView) findViewById(R.id.allLiveList);
		allAdapter = new AllLiveAdapter(this, load);
		allLiveList.setCacheColorHint(Color.TRANSPARENT);
		allLiveList.setAdapter(allAdapter);
		allLiveList.setOnItemClickListener(clickListener);
		// 我的live.
		myLiveList = (ListView) findViewById(R.id.myLiveList);
		// The click and long-click handlers read this same LoadManager cursor by list position.
		// The rows and the cursor must therefore stay in the same order.
		myAdapter = new MyLiveAdapter(this, load.getLiveCursor(), load);
		myLiveList.setCacheColorHint(Color.TRANSPARENT);
		myLiveList.setAdapter(myAdapter);
		myLiveList.setOnItemClickListener(clickListener);
		myLiveList.setOnItemLongClickListener(new ItemLongClickListener());
		
		//广告
		final View adView = findViewById(R.id.ad_block);
		final View closeImg = findViewById(R.id.close_ad);
		closeImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				adView.setVisibility(View.GONE);
			}
		});
		adView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent browserIntent = new Intent("android.intent.action.VIEW",
						Uri
								.parse("http://st.musicapp.example/download/XMAP_NEWEST.apk"));
				startActivity(browserIntent);
				adView.setVisibility(View.GONE);
				MobclickAgent.onEvent(XiamiLiveActivity.this,"ad_click");
			}
		});

		// Runs after listTab's listener is set, so checking the my-live tab also switches the
		// ViewSwitcher.
		decideTab();
		// Fades the splash cover 2000 ms after creation, whatever the loading state.
		mHandler.sendEmptyMessageDelayed(HIDE_SPLASH, 2000);
	}

	void decideTab() {
		ConnectivityManager conn = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo net = conn.getActiveNetworkInfo();
		// With no network, or with one that is neither Wi-Fi nor mobile, the activity opens on the
		// my-live tab.
		if (null == net
				|| (ConnectivityManager.TYPE_WIFI != net.getType()
						&& net.getType() != ConnectivityManager.TYPE_MOBILE)) {
			listTab.check(R.id.myLive);
		}
	}

	/**
	 * Any checked id other than allLive shows child 1, the my-live list.
	 */
	class ListChangedListener implements RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (checkedId == R.id.allLive) {
				listSwitcher.setDisplayedChild(0);
				// Refreshes catalog rows whose status may have changed while the list was hidden.
				allAdapter.notifyDataSetChanged();
			} else {
				listSwitcher.setDisplayedChild(1);
			}
		}

	}

	/**
	 * Registered only on myLiveList, so position indexes the LoadManager cursor.
	 */
	class ItemLongClickListener implements
			AdapterView.OnItemLongClickListener {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			Cursor cursor = load.getLiveCursor();
			cursor.moveToPosition(position);
			final Live live = Live.fromCursor(cursor);
			AlertDialog.Builder builder = new AlertDialog.Builder(
					XiamiLiveActivity.this);
			builder.setTitle("操作");
			// Index 0 deletes and index 1 opens the page. This relies on the order of items in the
			// alertDialogItem array resource.
			builder.setItems(R.array.alertDialogItem,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The 'which' argument contains the index position
							// of the selected item
							switch (which) {
							case 0:
								load.deleteLive(live);
								MobclickAgent
										.onEvent(XiamiLiveActivity.this,
												"delete");
								break;
							case 1:
								gotoWeb(live);
								break;
							}
						}
					});
			// A null listener means Cancel only dismisses the dialog.
			builder.setNegativeButton("取消", null);
			AlertDialog operateDialog = builder.create();
			operateDialog.show();
			return true;
		}

	}

	/**
	 * Opens the unpacked page. A zip dir name "abc" gives the url mZipCacheDir +
	 * "/abc/index.html".
	 */
	public void gotoWeb(Live live) {
		Intent intent = new Intent();
		intent.putExtra("url", LoadManager.mZipCacheDir + "/"
				+ live.getZipDirName() + "/index.html");
		intent.putExtra("name", live.getName());
		intent.setClass(this, WebViewActivity.class);
		startActivity(intent);
		MobclickAgent.onEvent(this, "view");
	}

	class MyItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// One listener serves both lists, and the parent's id tells which list was clicked.
			if (parent.getId() == R.id.allLiveList) {
				Live live = (Live) allAdapter.getItem(position);
				// Any other status does nothing.
				int liveStatus = load.getLiveStatus(live.getLiveid());
				// 1: 已下载, 0: 下载中, 2: 未下载
				if (liveStatus == LoadManager.STATUS_DOWNLOADED) {
					gotoWeb(live);
				} else if (liveStatus == LoadManager.STATUS_WAIT) {
					Toast.makeText(XiamiLiveActivity.this, "正在下载，请稍候..",
							Toast.LENGTH_SHORT).show();
					// Asks LoadManager to resume pending downloads, reporting progress through
					// mHandler.
					checkDown();
				} else if (liveStatus == LoadManager.STATUS_NO_EXIST) {
					Toast.makeText(XiamiLiveActivity.this, "还未下载，请点击下载按钮进行下载。",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Cursor cursor = load.getLiveCursor();
				cursor.moveToPosition(position);
				Live live = Live.fromCursor(cursor);
				// The my-live list decides from the cursor row's own flag rather than from
				// LoadManager's status lookup.
				if (live.isDownload()) {
					gotoWeb(live);
				} else {
					Toast.makeText(XiamiLiveActivity.this, "正在下载，请稍候..",
							Toast.LENGTH_SHORT).show();
					checkDown();
				}
			}
		}

	}

	@Override
	protected void onStart() {
		// Registering here and unregistering in onStop means broadcasts sent while the activity is
		// stopped are not received.
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction(LOAD_FINISH);
		iFilter.addAction(MYLIVE_CHANGED);
		registerReceiver(mReceiver, iFilter);
		// Starting the service as well as binding it keeps it running on its own. Every onStart
		// binds again and triggers a check; onStop unbinds.
		startService(new Intent(this, CheckUpdateService.class));
		bindService(new Intent(this, CheckUpdateService.class), mConnection,
				Context.BIND_AUTO_CREATE);
		super.onStart();
	}

	@Override
	protected void onStop() {
		unregisterReceiver(mReceiver);
		unbindService(mConnection);
		// Stops LoadManager's running tasks, so downloads pause until onResume calls checkDown
		// again.
		load.cancelTasks();
		super.onStop();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 1 is the one matched in onOptionsItemSelected.
		menu.add(Menu.NONE, 1, Menu.NONE, "关于").setIcon(android.R.drawable.ic_menu_help);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			Intent intent = new Intent();
			// Path to the bundled about page under the app's assets.
			intent.putExtra("url", "/android_asset/about.htm");
			intent.putExtra("name", "关于虾米Live");
			intent.setClass(this, WebViewActivity.class);
			startActivity(intent);
			break;
		}
		return true;
	}

	public void checkDown() {
		// Hands over mHandler so the download progress messages come back to this activity's
		// lists.
		load.getLiveZip(mHandler);
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		// Every resume requests downloads again. Together with cancelTasks in onStop, this
		// restarts pending downloads after the activity returns.
		checkDown();
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);

		super.onPause();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Clears notification id 0 when the activity is brought back by a new intent.
		NotificationsUtil.cancelNotify(this, 0);
		super.onNewIntent(intent);
	}
}
