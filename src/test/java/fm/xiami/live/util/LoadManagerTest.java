package fm.xiami.live.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import fm.xiami.live.LiveApplication;
import fm.xiami.live.data.Live;

/** The rules that the show lists rest on. */
@RunWith(RobolectricTestRunner.class)
public class LoadManagerTest {
	private final LoadManager load = ((LiveApplication) RuntimeEnvironment.getApplication()).getLoadManager();

	private static Live show(int id, String time) {
		Live live = new Live();
		live.setLiveid(id);
		live.setName("show " + id);
		live.setTime(time);
		live.setLogo("stubs/shows/1/logo.png");
		return live;
	}

	@Test
	public void onlyUpcomingShowsMissingFromTheCacheCountAsNew() {
		Live cached = show(3, "2099.06.01 20:00");
		load.saveCaches(Arrays.asList(cached));
		assertEquals(1, load.checkUpdateCount(Arrays.asList(show(1, "2001.05.01 20:00"),
				show(2, "2099.05.01 20:00"), cached, show(4, "待定"))));
	}

	@Test
	public void logoIsTheDefaultCoverUntilDownloaded() {
		Live live = show(1, "2099.05.01 20:00");
		assertEquals(96, load.getImage(live).getWidth());
		load.downloadImage(live);
		assertEquals(64, load.getImage(live).getWidth());
	}

	@Test
	public void failedDownloadEndsTheTask() throws Exception {
		Live live = show(5, "2099.05.01 20:00");
		live.setUrl(new File("stubs/shows/none.zip").toURI().toString());
		load.insertLive(live);
		load.getLiveZip(new Handler(Looper.getMainLooper()));
		assertFalse(load.downZip.get(5, TimeUnit.SECONDS));
	}

	@Test
	public void cancelStopsADownloadUnfinished() {
		Live live = show(5, "2099.05.01 20:00");
		live.setUrl(new File("stubs/shows/1/logo.png").toURI().toString());
		load.insertLive(live);
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the task runs on this thread
		load.getLiveZip(new Handler(Looper.getMainLooper()) {
			@Override
			public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
				if (msg.what == 0) { // the screen is left as the download starts
					load.cancelTasks();
				}
				return super.sendMessageAtTime(msg, uptimeMillis);
			}
		});
		Thread.interrupted(); // cancel(true) interrupted this thread
		assertEquals(LoadManager.STATUS_WAIT, load.getLiveStatus(5));
	}
}
