package fm.xiami.live;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

import fm.xiami.live.data.Live;
import fm.xiami.live.util.LoadManager;

/** The show lists and My Live, served by the replacement in stubs/ from stubs/shows. */
@RunWith(RobolectricTestRunner.class)
public class ShowListTest {
	private static final String DONE = "数据下载完成";
	private ActivityController<XiamiLiveActivity> controller;
	private XiamiLiveActivity main;
	private LoadManager load;
	private ListView all;
	private ListView my;

	/** Opens the main screen and waits until the list is shown and show 2 (level 2) is downloaded. */
	private void start() throws Exception {
		controller = AppStart.launch();
		main = controller.get();
		load = ((LiveApplication) main.getApplication()).getLoadManager();
		all = main.findViewById(R.id.allLiveList);
		my = main.findViewById(R.id.myLiveList);
		AppStart.waitFor(() -> all.getAdapter().getCount() == 3 && ShadowToast.showedToast(DONE));
	}

	private static File page(int liveId) {
		return new File(LoadManager.mZipCacheDir, "liveRes_" + liveId + "/index.html");
	}

	private ShadowNotificationManager notifications() {
		return shadowOf(main.getSystemService(NotificationManager.class));
	}

	private void assertPageOpened(int liveId) {
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(page(liveId).getPath(), intent.getStringExtra("url"));
	}

	private static int displayedChild(View row) {
		return ((ViewSwitcher) row.findViewById(R.id.timeORprogress)).getDisplayedChild();
	}

	@Test
	public void fetchCachesListNotifiesOfNewShowsFillsEmptyMyLiveAndRepeats() throws Exception {
		start();
		Notification n = notifications().getNotification(0);
		assertEquals("最近有新的音乐演出，别错过哦.", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(1, my.getAdapter().getCount());
		assertEquals(2, Live.fromCursor((Cursor) my.getAdapter().getItem(0)).getLiveid());

		SQLiteDatabase db = SQLiteDatabase.openDatabase(main.getDatabasePath("Live").getPath(), null, 0);
		assertEquals(3, DatabaseUtils.queryNumEntries(db, "cachelive"));
		db.execSQL("INSERT INTO cachelive (liveid, name, level) VALUES (?, ?, ?)", new Object[] {99, "old", 0});
		main.getSystemService(NotificationManager.class).cancelAll();
		ShadowLooper.idleMainLooper(10, TimeUnit.HOURS);
		// The next fetch replaces the cache; nothing upcoming is new now, and My Live is not empty.
		AppStart.waitFor(() -> DatabaseUtils.queryNumEntries(db, "cachelive") == 3);
		AppStart.waitFor(() -> main.findViewById(R.id.loading).getVisibility() == View.GONE);
		assertEquals(0, notifications().size());
		assertEquals(1, my.getAdapter().getCount());
	}

	@Test
	public void failedFetchStillEndsLoading() throws Exception {
		main = AppStart.launch("http://127.0.0.1:1/app/ipad/mobileapp").get();
		AppStart.waitFor(() -> main.findViewById(R.id.loading).getVisibility() == View.GONE);
		assertEquals(0, ((ListView) main.findViewById(R.id.allLiveList)).getAdapter().getCount());
		assertEquals(0, notifications().size());
	}

	@Test
	public void allTabShowsLogosDetailsNewTipAndButtons() throws Exception {
		start();
		assertEquals(View.GONE, main.findViewById(R.id.loading).getVisibility());
		// The logos (64 px) replace the default cover (96 px) once downloaded.
		AppStart.waitFor(() -> ((BitmapDrawable) ((ImageView) all.getAdapter().getView(0, null, all)
				.findViewById(R.id.logo)).getDrawable()).getBitmap().getWidth() == 64);
		View row = all.getAdapter().getView(0, null, all);
		assertEquals("新年摇滚之夜", ((TextView) row.findViewById(R.id.name)).getText().toString());
		assertEquals("星光现场 Livehouse", ((TextView) row.findViewById(R.id.address)).getText().toString());
		assertEquals("2030.01.20 20:00", ((TextView) row.findViewById(R.id.time)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.new_tip).getVisibility());
		assertEquals(R.drawable.icon_download,
				shadowOf(row.findViewById(R.id.operate).getBackground()).getCreatedFromResId());
		View added = all.getAdapter().getView(1, null, all);
		assertEquals(View.INVISIBLE, added.findViewById(R.id.new_tip).getVisibility());
		assertEquals(R.drawable.icon_view,
				shadowOf(added.findViewById(R.id.operate).getBackground()).getCreatedFromResId());
	}

	@Test
	public void downloadButtonAddsShowToMyLiveAndDownloadsIt() throws Exception {
		start();
		View operate = all.getAdapter().getView(0, null, all).findViewById(R.id.operate);
		operate.performClick();
		assertEquals(R.drawable.icon_view, shadowOf(operate.getBackground()).getCreatedFromResId());
		AppStart.waitFor(() -> my.getAdapter().getCount() == 2 && load.getLiveStatus(1) == LoadManager.STATUS_DOWNLOADED);
	}

	@Test
	public void packagesDownloadInTurnAfterComingBackAndUnpack() throws Exception {
		start();
		assertTrue(page(2).isFile());
		controller.pause().stop();
		ShadowToast.reset();
		all.getAdapter().getView(0, null, all).findViewById(R.id.operate).performClick();
		all.getAdapter().getView(2, null, all).findViewById(R.id.operate).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(LoadManager.STATUS_WAIT, load.getLiveStatus(1));
		assertEquals(LoadManager.STATUS_WAIT, load.getLiveStatus(3));
		controller.start().resume();
		AppStart.waitFor(() -> ShadowToast.showedToast(DONE) && load.getUndownloadLive() == null);
		assertTrue(page(1).isFile());
		assertTrue(page(3).isFile());
	}

	@Test
	public void downloadMessagesSwitchTheRowToProgressAndBack() throws Exception {
		start();
		main.mHandler.handleMessage(Message.obtain(main.mHandler, XiamiLiveActivity.DOWNLOAD_START, 2, 0));
		assertEquals(1, displayedChild(my.getAdapter().getView(0, null, my)));
		assertEquals(1, displayedChild(all.getAdapter().getView(1, null, all)));
		assertEquals(0, displayedChild(all.getAdapter().getView(0, null, all)));
		main.mHandler.handleMessage(Message.obtain(main.mHandler, XiamiLiveActivity.DOWNLOAD_FINISH));
		assertEquals(0, displayedChild(my.getAdapter().getView(0, null, my)));
		assertEquals(0, displayedChild(all.getAdapter().getView(1, null, all)));
	}

	@Test
	public void rowsOpenDownloadedPagesOrSayWhyNot() throws Exception {
		start();
		all.performItemClick(null, 1, 2);
		assertPageOpened(2);
		my.performItemClick(null, 0, 0);
		assertPageOpened(2);
		all.performItemClick(null, 2, 3);
		assertEquals("还未下载，请点击下载按钮进行下载。", ShadowToast.getTextOfLatestToast());

		ShadowPausedAsyncTask.overrideExecutor(task -> { }); // holds the download back
		load.insertLive((Live) all.getAdapter().getItem(2));
		ShadowLooper.idleMainLooper();
		// A row reused for a show not yet downloaded loses the downloaded show's icon.
		View reused = my.getAdapter().getView(1, my.getAdapter().getView(0, null, my), my);
		assertNull(((ImageView) reused.findViewById(R.id.operate)).getDrawable());
		all.performItemClick(null, 2, 3);
		assertEquals("正在下载，请稍候..", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		my.performItemClick(null, 1, 0);
		assertEquals("正在下载，请稍候..", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void longPressOffersDeleteAndView() throws Exception {
		start();
		// Consumed, so the row's click does not run as well.
		assertTrue(my.getOnItemLongClickListener().onItemLongClick(my, null, 0, 0));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertArrayEquals(new CharSequence[] {"删除", "查看"}, shadowOf(dialog).getItems());
		assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		shadowOf(dialog).clickOnItem(1);
		assertPageOpened(2);

		my.getOnItemLongClickListener().onItemLongClick(my, null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		AppStart.waitFor(() -> my.getAdapter().getCount() == 0);
		assertFalse(new File(LoadManager.mZipCacheDir, "liveRes_2.zip").exists());
		assertFalse(page(2).getParentFile().exists());
	}

	@Test
	public void tappingTheNotificationBringsBackMainScreenAndClearsIt() throws Exception {
		start();
		Intent tap = shadowOf(notifications().getNotification(0).contentIntent).getSavedIntent();
		assertEquals(XiamiLiveActivity.class.getName(), tap.getComponent().getClassName());
		assertTrue((tap.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
		controller.newIntent(tap);
		assertEquals(0, notifications().size());
	}
}
