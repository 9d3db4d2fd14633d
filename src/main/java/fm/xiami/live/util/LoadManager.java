/*
 * Keeps a list of live shows fetched from a JSON web service and lets the user save picks to a
 * local list, downloading each saved show's ZIP archive and its cover image. The server list is
 * cached in a CacheLive table, and the user's own picks live in a Live table, both reached through
 * one ORMLite connection source. Background AsyncTasks do the network and database work and report
 * back through adapters, a Handler, broadcasts and a content-URI notification. getLiveCursor
 * registers cursors on URI_LIVE, so every write that calls refreshCursor makes those cursors
 * requery.
 */
package fm.xiami.live.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.j256.ormlite.android.AndroidCompiledStatement;
import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.StatementBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import fm.xiami.live.R;
import fm.xiami.live.data.CacheLive;
import fm.xiami.live.data.DBHelper;
import fm.xiami.live.data.Live;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadManager extends ContextWrapper {
	/**
	 * Level values come from the server's level field; on a first run with an empty personal list,
	 * rows with LEVEL_FORCE are inserted automatically.
	 */
	public static final int LEVEL_NEW = 1;
	public static final int LEVEL_FORCE = 2;
	/**
	 * Results of getLiveStatus; it returns -1 instead when the query throws.
	 */
	public static final int STATUS_WAIT = 0;
	public static final int STATUS_DOWNLOADED = 1;
	public static final int STATUS_NO_EXIST = 2;
	/**
	 * UserAgent for HttpRequest
	 */
	private static final String USER_AGENT = "Mozilla/4.5";
	private static final String KEY_GMT_CACHE = "cache_gmt";

	/**
	 * Static, so other classes can build archive paths without an instance; each new LoadManager
	 * overwrites it with the same external-storage path.
	 */
	public static String mZipCacheDir;

    Context context;

	String mImgCacheDir;

	/**
	 * Memory cache for cover bitmaps keyed by logo file name; weak references let the garbage
	 * collector drop bitmaps, after which getImage decodes from disk again.
	 */
	private final Map<String, WeakReference<Bitmap>> bitmapMap = new HashMap<String, WeakReference<Bitmap>>();
	/**
	 * Created in the constructor and closed by clean; every DAO in this class is built on it, so
	 * no database method works after clean.
	 */
	private AndroidConnectionSource cs;
	
	Bitmap defaultCover;
	
	static final Uri URI_LIVE = Uri.parse("content://com.xiami.live");


	public LoadManager(Context base) {
        super(base);
        context=base;
        cs = new AndroidConnectionSource(new DBHelper(this));
        defaultCover=BitmapFactory.decodeResource(base.getResources(),R.drawable.cover_default);

		// Cover images go to a subfolder of the app's internal cache, and ZIP archives go to
		// shared external storage.
		File imgDir = new File(getCacheDir().getAbsolutePath().concat(File.separator).concat("img3"));
		if (!imgDir.exists()) {
			imgDir.mkdirs();
		}
		mImgCacheDir = imgDir.getAbsolutePath();
		 
		File zipDir = new File(Environment.getExternalStorageDirectory()+"/xiami"+"/live");
		if (!zipDir.exists()) {
			zipDir.mkdirs();
		}
		mZipCacheDir = zipDir.getAbsolutePath();

	}

	public void loadCacheLive(AllLiveAdapter adapter){
		new LoadCacheLiveTask(adapter).execute();
	}
	public void getAllLive(){
		new LoadAllListTask().execute();
	}
	public void downloadCover(AllLiveAdapter adapter){
		new DownloadCoverTask(adapter).execute();
	}
	/**
	 * Starts a download only when at least one saved show is still undownloaded, and cancels any
	 * running download first, so at most one DownloadZipTask is active.
	 */
	public void getLiveZip(Handler h) {
		Live live=getUndownloadLive();
		if(live!=null){
			if(downZip!=null&&!downZip.isCancelled()){
				downZip.cancel(true);
			}
			downZip=new DownloadZipTask(h);
			downZip.execute();
		}
	}
	public void cancelTasks(){
		if(downZip!=null&&!downZip.isCancelled()){
			downZip.cancel(true);
		}
	}

	class LoadCacheLiveTask extends AsyncTask<Void, Void, List<Live>>{
		AllLiveAdapter mAdapter;
		public LoadCacheLiveTask(AllLiveAdapter adapter) {
			mAdapter=adapter;
		}

		@Override
		protected List<Live> doInBackground(Void... params) {
			return getCaches();
		}

		@Override
		protected void onPostExecute(List<Live> result) {
			// getCaches returns null on a database error, which is treated the same as an empty
			// cache.
			if (result != null && !result.isEmpty()) {
				mAdapter.addAll(result);
				mAdapter.notifyDataSetChanged();
				// Covers are fetched only after the adapter holds the cached rows, because
				// DownloadCoverTask snapshots the adapter's items when it is constructed.
				downloadCover(mAdapter);
			}
			super.onPostExecute(result);
		}
	}
	public class LoadAllListTask extends AsyncTask<Void, Void, Integer> {

		public LoadAllListTask() {
		}

		@Override
		protected Integer doInBackground(Void... arg0) {
			// Stays -1 when the fetch, the status check or parsing fails, so onPostExecute posts
			// no notification but still sends the load-finished broadcast.
			int updateCount=-1;
			try {
				// The system property fm.xiami.live.listUrl points the fetch at another server.
				JSONObject response = LoadManager
						.getJSONObject(System.getProperty("fm.xiami.live.listUrl",
								"http://www.xiami.com/app/ipad/mobileapp"));
				if("ok".equalsIgnoreCase(response.getString("status").trim())){
					final JSONArray rows=response.getJSONArray("obj");
					List<Live> ls=makeLives(rows, "id", "logo", "name", "address", "time", "url", "level");
					if(ls!=null&&!ls.isEmpty()){
						// Must run before saveCaches, because saveCaches wipes and refills the
						// CacheLive table that checkUpdateCount compares against.
						updateCount=checkUpdateCount(ls);
						saveCaches(ls);
						
						Cursor myLives = getLiveCursor();
						// Auto-insertion of forced shows happens only while the personal list is
						// empty, so shows the user deleted are not re-added on later loads.
						if (myLives.getCount() < 1) {
							for (int i = 0; i < ls.size(); i++) {
								Live live=ls.get(i);
								if(live.getLevel()==LEVEL_FORCE){
									insertLive(live);
								}
							}
						}
						myLives.close();
					}

				}

			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return updateCount;
		}

		@Override
		protected void onPostExecute(Integer result) {

			if (result > 0) {
				NotificationsUtil.notifyNow(context, "最近有新的音乐演出，别错过哦.", "");
			}
			sendBroadcast(new Intent("fm.xiami.live.loadfinish"));

			super.onPostExecute(result);
		}
	}
	class DownloadCoverTask extends AsyncTask<Void, Void, Boolean> {
		List<Live> results=new ArrayList<Live>();
		AllLiveAdapter mAdapter;

		public DownloadCoverTask(AllLiveAdapter adapter) {
			mAdapter=adapter;
			// The adapter's items are copied here, on the caller's thread, so doInBackground never
			// reads the adapter from the worker thread.
			int c=adapter.getCount();
			for(int i=0;i<c;i++){
				Live live=(Live) adapter.getItem(i);
				results.add(live);
			}
		}

		@Override
		protected Boolean doInBackground(Void... arg0) {
			for (int i = 0; i < results.size(); i++) {
				downloadImage(results.get(i));
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			mAdapter.notifyDataSetChanged();
			super.onPostExecute(result);
		}
	}

	DownloadZipTask downZip;

	 /**
     * 异步下载演出ZIP包任务
     * 通过Handler通知下载进度（开始，进度，结束）
     */
	
	class DownloadZipTask extends AsyncTask<Void, Integer, Boolean> {
		
		// live的描述
		private Live undownloadLive;
		/**
		 * Handler message codes: START carries the live id in arg1, PROCESS carries the percent in
		 * arg1, and FINISH is sent from onPostExecute, which AsyncTask skips after a cancel.
		 */
		public static final int DOWNLOAD_START=0;
		public static final int DOWNLOAD_PROCESS=1;
		public static final int DOWNLOAD_FINISH=2;  
		private Handler progressHandler;
		/**
		 * 构造函数
		 * 
		 */
		public DownloadZipTask(Handler h) {
			progressHandler=h;
		}


		/**
		 * Every successful download returns true, so one execution fetches a single archive; only
		 * a ZipException falls through to the loop, which then picks the next undownloaded row,
		 * since the failed one was already marked downloaded.
		 */
		@Override
		protected Boolean doInBackground(Void... arg0) {
			while (true) {
                // 没有下载任务，则下载结束
                 undownloadLive = getUndownloadLive();
                if (undownloadLive == null) {
                    return false;
                }

                // 从资源文件中获取需下载的ZIP包并放到本地缓存
				try {

        		    URL myURL = new URL(undownloadLive.getUrl());
            	    URLConnection conn = myURL.openConnection();
            	    conn.connect();
            	    InputStream is = conn.getInputStream();
            	    int fileSize = conn.getContentLength();//根据响应获取文件大小
            	    if (fileSize <= 0){
						// Fallback divisor used when the server reports no content length, so the
						// percentage still has a denominator.
						fileSize = 10*1024*1000;
                    }

            	    if (is == null) {
						throw new RuntimeException("stream is null");
					}
            	    FileOutputStream fos =new FileOutputStream(mZipCacheDir
							+ "/" + undownloadLive.getZipFileName());

            	    int downLoadFileSize = 0;

            	    Message msg = progressHandler.obtainMessage(DownloadZipTask.DOWNLOAD_START);
					msg.arg1 = undownloadLive.getLiveid();
					msg.sendToTarget();
            	    byte[] buf = new byte[1024];
            	    while (true) {
            	        int numread = is.read(buf);//读到的数据存放在数组buf中 
						
            	        if (numread == -1) {
            	            break;
            	        }
            	        fos.write(buf, 0, numread);//将buf中读取到的数据写入文件中
            	        downLoadFileSize += numread;//累计下载大小
              
            	        // A message is sent only when the integer percent changes; with fileSize
            	        // 204800 and 1024-byte reads, the first read stays at 0 and the second
            	        // moves from 0 to 1, sending arg1 = 1.
            	        if((downLoadFileSize-numread)*100/fileSize!=downLoadFileSize*100/fileSize){
        	        		 msg= progressHandler.obtainMessage(DownloadZipTask.DOWNLOAD_PROCESS);
        	        		 msg.arg1 = downLoadFileSize*100/fileSize ;
        	        		 msg.sendToTarget();
        	        	}
            	        // Cancellation is checked after each buffer, leaving a partial archive on
            	        // disk and the row still undownloaded.
            	        if(isCancelled()){
            	        	fos.close();
            	        	is.close();
            	        	return false;
            	        }
            	    } 
            	    fos.close();
            	    // The row is marked downloaded before extraction, so a failing unzip does not
            	    // cause the same archive to be fetched again.
            	    setLiveDownloaded(undownloadLive);
					ZipCompress.readByApacheZipFile(mZipCacheDir
									+ "/" + undownloadLive.getZipFileName(),
							mZipCacheDir+ "/" +undownloadLive.getZipDirName());
            	    is.close(); 
            	    return true;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					System.out.println(e);
					return false;
				} catch (ZipException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				}
				if(isCancelled()){
					return false;
				}
			}
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			Message msg = progressHandler.obtainMessage(DownloadZipTask.DOWNLOAD_FINISH);
			msg.sendToTarget();
			if(result){
				Toast.makeText(context, "数据下载完成", Toast.LENGTH_SHORT ).show();
				System.out.println("downloadZIPFinish");
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Every named field is required; a row missing any key or holding a wrong type throws
	 * JSONException and discards the whole list.
	 */
	public List<Live> makeLives(final JSONArray rows,final String colLiveId,final String colLogo,final String colName,final String colAddress,final String colTime,final String colUrl,final String colLevel) throws JSONException{
		List<Live> lives=new ArrayList<Live>();
		int l=rows.length();
		for(int i=0;i<l;i++){
			final JSONObject row=rows.getJSONObject(i);
			Live live=new Live();
			live.setLiveid(row.getInt(colLiveId));
			live.setName(row.getString(colName));
			live.setAddress(row.getString(colAddress));
			live.setTime(row.getString(colTime));
			live.setLogo(row.getString(colLogo));
			live.setUrl(row.getString(colUrl));
			live.setLevel(row.getInt(colLevel));
			lives.add(live);
		}
		return lives;
	}

	/**
	 * Replaces the whole CacheLive table with the given list and records the time of the refresh
	 * in preferences; the timestamp is written even when the database step fails and false is
	 * returned.
	 */
	boolean saveCaches(List<Live> lives) {
		long curr = System.currentTimeMillis();
		SharedPreferences sp = context.getSharedPreferences(
				"xiami_live", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong(KEY_GMT_CACHE, curr);
		editor.commit();
		try {
			Dao<CacheLive, Integer> liveDao = DaoManager.createDao(cs,
					CacheLive.class);
			DeleteBuilder<CacheLive, Integer> db = liveDao.deleteBuilder();
			liveDao.delete(db.prepare());

			for (Live live : lives) {
				liveDao.create(live2Cache(live));
			}
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
		} 
		return false;
	}
	
	/**
	 * Counts shows whose time string holds a date in the form four-digit year, dot, one- or
	 * two-digit month, dot, two-digit day that is later than now and whose liveid has no CacheLive
	 * row yet. A ParseException stops the scan and returns the count so far.
	 */
	int checkUpdateCount(List<Live> lives){
		int count=0;
		try {
			Dao<CacheLive, Integer> dao = DaoManager.createDao(cs,
					CacheLive.class);
			for(Live l :lives){
				Pattern p=Pattern.compile("(\\d{4})\\.(\\d{1,2})\\.(\\d{2})");  
				Matcher m=p.matcher(l.getTime());  
				if(m.find()){
					// m.group() is only the matched date, so any text around it in the time
					// string, such as a clock time, is ignored.
					Date date=new SimpleDateFormat("yyyy.MM.dd").parse(m.group());
					if(date.after(new Date())){
						
						CacheLive c=dao.queryForFirst(dao.queryBuilder().where().eq("liveid", l.getLiveid()).prepare());
						if(c==null){
							count++;
						}
					}
				}
			}
			return count;
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return count;	
	}
	private List<Live> getCaches() {
		try {
			Dao<CacheLive, Integer> liveDao = DaoManager.createDao(cs,
					CacheLive.class);
			
			List<CacheLive> cache = liveDao.queryBuilder().query();
			List<Live> clist=new ArrayList<Live>();
			for(CacheLive c : cache){
				clist.add(cache2Live(c));
			}
			
			return clist;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * cache2Live and live2Cache copy the same seven fields, so a field added to one table must be
	 * added to both to survive the cache round trip.
	 */
	Live cache2Live(CacheLive cache){
		Live l=new Live();
		l.setLiveid(cache.getLiveid());
		l.setName(cache.getName());
		l.setAddress(cache.getAddress());
		l.setTime(cache.getTime());
		l.setLogo(cache.getLogo());
		l.setUrl(cache.getUrl());
		l.setLevel(cache.getLevel());
		return l;
	}	

	CacheLive live2Cache(Live l){
		CacheLive cache=new CacheLive();
		cache.setLiveid(l.getLiveid());
		cache.setName(l.getName());
		cache.setAddress(l.getAddress());
		cache.setTime(l.getTime());
		cache.setLogo(l.getLogo());
		cache.setUrl(l.getUrl());
		cache.setLevel(l.getLevel());
		return cache;
	}
	/**
	 * Inserts with isDownload forced false, so getUndownloadLive and the next getLiveZip will pick
	 * this show up.
	 */
	public void insertLive(Live live) {
		try {
			Dao<Live, Integer> liveDao = DaoManager.createDao(cs,
					Live.class);
			live.setDownload(false);
			liveDao.create(live);
			refreshCursor();
			// notifyChange
			context.sendBroadcast(new Intent("fm.xiami.live.myLiveChanged"));
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	public boolean isLiveExist(Live live){
		try {
			Dao<Live, Integer> liveDao = DaoManager.createDao(cs,
					Live.class);
			List<Live> list=liveDao.queryBuilder().where().eq("liveid", live.getLiveid()).query();
			if(!list.isEmpty()){
				return true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}
	public boolean isLiveDownload(Live live){
		try {
			Dao<Live, Integer> liveDao = DaoManager.createDao(cs,
					Live.class);
			List<Live> list=liveDao.queryBuilder().where().eq("liveid", live.getLiveid()).and().eq("isDownload", true).query();
			if(!list.isEmpty()){
				return true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Looks only at the first row for the id: STATUS_DOWNLOADED or STATUS_WAIT if saved,
	 * STATUS_NO_EXIST if absent, -1 on a database error.
	 */
	public int getLiveStatus(int liveId){
		try {
			Dao<Live, Integer> liveDao = DaoManager.createDao(cs,
					Live.class);
			List<Live> list=liveDao.queryBuilder().where().eq("liveid", liveId).query();
			if(!list.isEmpty()){
				if(list.get(0).isDownload()){
					return STATUS_DOWNLOADED;
				}else{
					return STATUS_WAIT;
				}
			}
			return STATUS_NO_EXIST;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return -1;
	}
	/**
	 * Returns the first row with isDownload false, or null when none remain or the query fails;
	 * DownloadZipTask uses null as its stop signal.
	 */
	public Live getUndownloadLive(){
		try {
			Dao<Live, Integer> liveDao = DaoManager.createDao(cs,
					Live.class);
			return liveDao.queryForFirst(liveDao.queryBuilder().where().eq("isDownload", false).prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Walks the cursor from getLiveCursor comparing the liveid column and returns the matching row
	 * position, or -1; the cursor is always closed before returning.
	 */
	public int getLivePosition(Live l){
		Cursor cursor =getLiveCursor();
		int position=-1;
		do {
			if(cursor.getCount()>0){
				if(cursor.getInt(cursor.getColumnIndex("liveid"))==l.getLiveid()){
					position=cursor.getPosition();
					break;
				}
			}

		} while (cursor.moveToNext());
		cursor.close();
		return position;
	}
	public int getLivePosition(int liveId){
		Cursor cursor =getLiveCursor();
		int position=-1;
		do {
			if(cursor.getCount()>0){
				if(cursor.getInt(cursor.getColumnIndex("liveid"))==liveId){
					position=cursor.getPosition();
					break;
				}
			}

		} while (cursor.moveToNext());
		cursor.close();
		return position;
	}
	/**
	 * Updates every row with this liveid, then notifies URI_LIVE and broadcasts, so list cursors
	 * requery and listeners refresh.
	 */
	public void setLiveDownloaded(Live l){
		try {
			Dao<Live, Integer> liveDao = DaoManager.createDao(cs,
					Live.class);
			UpdateBuilder<Live, Integer> ub=liveDao.updateBuilder();
			ub.updateColumnValue("isDownload", true);
			ub.where().eq("liveid", l.getLiveid());
			liveDao.update(ub.prepare());
			refreshCursor();
			context.sendBroadcast(new Intent("fm.xiami.live.myLiveChanged"));
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Removes the database row, the downloaded archive and its extracted folder; it notifies
	 * URI_LIVE but sends no myLiveChanged broadcast.
	 */
	public void deleteLive(Live l){
		try {
			Dao<Live, Integer> liveDao = DaoManager.createDao(cs,
					Live.class);
			DeleteBuilder<Live, Integer> db = liveDao.deleteBuilder();
			db.where().eq("liveid", l.getLiveid());
					liveDao.delete(db.prepare());
			File zipFile=new File(mZipCacheDir
					+ "/" + l.getZipFileName());
			zipFile.delete();
			DeleteFile.delFolder(mZipCacheDir
					+ "/" + l.getZipDirName());
			refreshCursor();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Cursors from getLiveCursor registered this URI with setNotificationUri, so this call tells
	 * their observers that the data changed.
	 */
	public void refreshCursor(){
		ContentResolver cr = getContentResolver();
		cr.notifyChange(URI_LIVE, null);
	}

	/**
	 * Bypasses ORMLite object mapping and compiles the plain SELECT of all Live rows to get a raw
	 * Android Cursor for list adapters. It returns null on an SQLException, and the caller owns
	 * and must close the cursor.
	 */
	public Cursor getLiveCursor() {
		Cursor cursor = null;
		try {
			AndroidDatabaseConnection adc = (AndroidDatabaseConnection) cs
					.getReadWriteConnection();
			Dao<Live, Integer> dao = DaoManager.createDao(cs, Live.class);
			QueryBuilder<Live, Integer> qb = dao.queryBuilder();
			// 获得预编译语句,类型为SELECT,使用列为null
			AndroidCompiledStatement acs = (AndroidCompiledStatement) adc
					.compileStatement(qb.prepareStatementString(),
							StatementBuilder.StatementType.SELECT, null);
			// 获取本地的cursor
			cursor = acs.getCursor();
			cursor.setNotificationUri(getContentResolver(), URI_LIVE);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return cursor;
	}
	public void clean(){
		if(cs!=null){
			cs.close();
		}
		cancelTasks();
	}
	/**
	 * Fetches a show's logo into the image cache unless a file with that name already exists;
	 * nothing happens for a null logo or a failed fetch. The stream is always closed in finally.
	 */
	public void downloadImage(Live live) {
	    InputStream in=null;
	    try {
			if (live.getLogo() != null) {
				File file = new File(mImgCacheDir, live.getLogoFileName());
				if (file.exists()) {
					return; 
				}else{
					in=getContent(live.getLogo());
					if(in!=null){
						// Written under another name first, so getImage never reads a half-written logo.
						File part = new File(file.getPath() + ".part");
						saveStreamToFile(in,part.getAbsolutePath());
						part.renameTo(file);
					}
					return;
				}
			}
	    } catch (IOException e1) {
	    	e1.printStackTrace();
	    } finally{
	    	if(in!=null){
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
	    	}
	    }
	}
	/**
	 * Looks first in the weak-reference map, then decodes the cached file, and falls back to
	 * defaultCover when neither yields a bitmap.
	 */
	public Bitmap getImage(Live live) {
		String name=live.getLogoFileName();
		if(bitmapMap.containsKey(name)){
			Bitmap bmap=bitmapMap.get(name).get();
			if(bmap!=null){
				return bmap;
			}
		}
		File file=new File(mImgCacheDir, name);
		if (file != null && file.exists()) {
			
			Bitmap bm = BitmapFactory.decodeFile(file.getAbsolutePath(), null);
			if(bm!=null){
				bitmapMap.put(name, new WeakReference<Bitmap>(bm));
				return bm;
			}else{
				Log.d("xiami", "image file not existed");				
			}
			
		}
		
		return defaultCover;
	}

    /**
     * A string longer than four characters that starts with "http" is opened over HTTP with a
     * 20-second read timeout; anything else is opened as a local file path. Returns null when
     * opening fails.
     */
    public static InputStream getContent(String url) {

    	InputStream content = null;
        if(url.length()>4&&url.substring(0, 4).equals("http")){

        	URL myFileUrl = null;
        	try {
        		myFileUrl = new URL(url);
        	} catch (MalformedURLException e) {
        		e.printStackTrace();
        	}
        	try {
        		HttpURLConnection conn = (HttpURLConnection) myFileUrl
        				.openConnection();
        		conn.setDoInput(true);
        		conn.setReadTimeout(20000);
        		conn.connect();
        		content = conn.getInputStream();
        	} catch (IOException e) {
        		e.printStackTrace();
        	}

        }else{

        	try {
				content = new FileInputStream(url);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
        }
    	return content;
    }
	
    /**
     * Copies until end of stream and closes only the output file; the caller keeps ownership of
     * the input stream.
     */
    public void saveStreamToFile(InputStream is, String path) throws IOException {

        FileOutputStream out = new FileOutputStream(path);
        try {
            int b;
            while((b=is.read())>-1){
                out.write(b);
            }
        } finally {
            out.close();
        }
    }

	/**
	 * @param url
	 * @return
	 * @throws ClientProtocolException
	 * @throws JSONException
	 * @throws IOException
	 *             Get a JSONObject from remote by url
	 */
	public static JSONObject getJSONObject(String url)
			throws ClientProtocolException, JSONException, IOException {
		// The body is trimmed before parsing; an empty or non-JSON body throws JSONException.
		return new JSONObject(getString(url).trim());
	}
	/**
	 * @param url
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 *             Get Http response from remote and return as String.
	 */
	public static String getString(String url) throws ClientProtocolException,
			IOException {
		return getRequest(url, new DefaultHttpClient(new BasicHttpParams()));
	}
	/**
	 * @param url
	 * @param client
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 *             HttpGet
	 */
	protected static String getRequest(String url, DefaultHttpClient client)
			throws ClientProtocolException, IOException {
		String result = "";
		try {
			// The result of the lookup is discarded and an unknown host is only logged, so the
			// request goes ahead either way.
			InetAddress.getByName("www.xiami.com");

		} catch (UnknownHostException exception) {
			exception.printStackTrace();
		}
		HttpGet getMethod = new HttpGet(url);
		try {
			getMethod.setHeader("User-Agent", USER_AGENT);
			HttpResponse httpResponse = client.execute(getMethod);
			result = retrieveInputStream(httpResponse.getEntity());
		} finally {
			// Runs after the body has been fully read into a String, releasing the connection
			// whether the request succeeded or threw.
			getMethod.abort();
		}
		return result;
	}
	/**
	 * @param httpEntity
	 * @return Method to retrieve HttpEntity from InputStream
	 */
	protected static String retrieveInputStream(HttpEntity httpEntity) {
		// The content length is cast to int and replaced by a fallback buffer size when the server
		// reports none.
		int length = (int) httpEntity.getContentLength();
		if (length < 0)
			length = 10000;
		StringBuffer stringBuffer = new StringBuffer(length);
		try {
			InputStreamReader inputStreamReader = new InputStreamReader(
					httpEntity.getContent(), "UTF-8");
			char[] buffer = new char[length];
			int count;
			// Each read fills at most length - 1 chars of the buffer; the loop ends at end of
			// stream, when read returns -1.
			while ((count = inputStreamReader.read(buffer, 0, length - 1)) > 0) {
				stringBuffer.append(buffer, 0, count);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Read errors are only logged, so the caller gets whatever text arrived before the
		// failure, possibly an empty string.
		return stringBuffer.toString();
	}

}
