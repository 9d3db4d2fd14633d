/*
 * Periodically asks the application's LoadManager to fetch all live entries while this service is
 * bound. checkUpdate on the binder starts a cycle: update posts message 0, and the handler calls
 * getAllLive and then queues the next run. The LoadManager is read from LiveApplication in
 * onCreate, and onDestroy removes the queued message.
 */
package fm.xiami.live;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import fm.xiami.live.util.LoadManager;

public class CheckUpdateService extends Service {
	private UpdateBinder mBinder=new UpdateBinder();
	private LoadManager mLoadManager;
	public class UpdateBinder extends Binder{
		public void checkUpdate(){
			update();
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}
	
	public void onCreate(){
		mLoadManager=((LiveApplication)getApplicationContext()).getLoadManager();
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
		mHandler.removeMessages(0);
		super.onDestroy();
	}

	void update(){
		// Removing any waiting message first keeps only one cycle queued, so repeated checkUpdate
		// calls don't stack timers.
		mHandler.removeMessages(0);
		mHandler.sendEmptyMessage(0);
	}
	
	Handler mHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			Log.d("xiamiLive","checkAllLive!");
			if(mLoadManager!=null)
			mLoadManager.getAllLive();
			// 1000*60*60*10 ms is ten hours.
			sendEmptyMessageDelayed(0,1000*60*60*10);
			super.handleMessage(msg);
		}
		
	};
}
