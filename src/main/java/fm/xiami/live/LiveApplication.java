/*
 * Builds the LoadManager at startup and hands it to components such as CheckUpdateService.
 */
package fm.xiami.live;

import android.app.Application;

import fm.xiami.live.util.LoadManager;

public class LiveApplication extends Application {
	LoadManager mLoadManager;
	public void onCreate(){
		mLoadManager=new LoadManager(this);
		super.onCreate();
	}
	public LoadManager getLoadManager(){
		return mLoadManager;
	}
}
