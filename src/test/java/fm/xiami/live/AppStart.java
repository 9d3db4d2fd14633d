package fm.xiami.live;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.concurrent.Callable;

import showserver.ShowServer;

/**
 * Starts the app in Robolectric, its host here, as a device would: the application from the
 * manifest, the launcher activity with CheckUpdateService bound, against the show-list server's
 * replacement (stubs/showserver) serving stubs/shows; then prints what the main screen shows.
 * Run: mvn -q test -Dtest=AppStart. The tests start the app through the same helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	static ShowServer server;

	/**
	 * Opens the launcher activity, with the list fetched from the replacement, started once on a
	 * free port. Robolectric's bindService hands over no binder unless told,
	 * so the binder of a real CheckUpdateService is given to it first.
	 */
	static ActivityController<XiamiLiveActivity> launch() throws Exception {
		return launch(null);
	}

	/** As launch(), with the list fetched from listUrl instead of the replacement. */
	static ActivityController<XiamiLiveActivity> launch(String listUrl) throws Exception {
		if (server == null) {
			server = new ShowServer(new File("stubs/shows"), 0);
		}
		System.setProperty("fm.xiami.live.listUrl", listUrl != null ? listUrl : server.listUrl());
		Application app = RuntimeEnvironment.getApplication();
		CheckUpdateService service = Robolectric.setupService(CheckUpdateService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, CheckUpdateService.class), service.onBind(null));
		return Robolectric.buildActivity(XiamiLiveActivity.class).setup();
	}

	/** Runs the main looper while the app's background tasks work, until done holds. */
	static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("timed out");
	}

	@Test
	public void start() throws Exception {
		XiamiLiveActivity main = launch().get();
		ListView all = main.findViewById(R.id.allLiveList);
		ListView my = main.findViewById(R.id.myLiveList);
		waitFor(() -> all.getCount() > 0 && my.getCount() > 0);
		System.out.println("== " + main.getString(R.string.app_name) + " ==");
		print("全部Live", all);
		print("我的Live", my);
	}

	private static void print(String tab, ListView list) {
		System.out.println("[" + tab + "]");
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			System.out.println("  " + text(row, R.id.name) + " | " + text(row, R.id.address)
					+ " | " + text(row, R.id.time)
					+ (row.findViewById(R.id.new_tip).getVisibility() == View.VISIBLE ? " | NEW" : ""));
		}
	}

	private static CharSequence text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText();
	}
}
