/*
 * Feeds a list of Live entries. Each row shows the entry's logo, name, address, new tip and time,
 * plus a button whose action depends on whether LoadManager already holds the entry. One entry can
 * be marked as downloading by its id. notifyDataSetChanged maps that id to a row index, so that
 * row shows the switcher's second child instead of the time. Clicking download stores the entry
 * through LoadManager; clicking view opens WebViewActivity on the entry's unpacked index.html.
 */
package fm.xiami.live.util;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.mobclick.android.MobclickAgent;

import fm.xiami.live.R;
import fm.xiami.live.WebViewActivity;
import fm.xiami.live.data.Live;

import java.util.ArrayList;
import java.util.List;

/*
 * 直播列表的适配器
 */
public class AllLiveAdapter extends BaseAdapter {
        private List<Live> lives = new ArrayList<Live>();
	private Context context;
	private LoadManager load;
	/**
	 * Row index shown as downloading, or -1 for none; besides the reset, it is only set by
	 * notifyDataSetChanged from downloadingId.
	 */
	private int downloadingPosition = -1;
	private int downloadingId=-1;

	public AllLiveAdapter(Context ctx, LoadManager lm) {
		super();
		context = ctx;
		load = lm;
	}
	
	public int getCurrentPosition(){
		return downloadingPosition;
	}
	
	public void notifyDataSetChanged(){
		// The id is searched on each refresh so the marked row follows its entry after addAll
		// replaces the list; if the id is not found, the previous position is kept.
		if(downloadingId>-1){
			for(int i=0;i<lives.size();i++){
				if(lives.get(i).getLiveid()==downloadingId){
					downloadingPosition = i;
					break;
				}
			}
		}
		super.notifyDataSetChanged();
	}
	
	public void resetDownloadingItem(){
		downloadingPosition = -1;
		downloadingId=-1;
	}
	
	public void setDownloadingItem(int liveId){
		this.downloadingId=liveId;
	}
	
	public void addAll(List<Live> ls) {
		// Replaces rather than appends; callers still need notifyDataSetChanged to redraw and
		// remap the downloading row.
		this.lives.clear();
		this.lives.addAll(ls);
	}

	@Override
	public int getCount() {
		return lives.size();
	}

	@Override
	public Object getItem(int position) {
		return lives.get(position);
	}

	@Override
	public long getItemId(int position) {
		return lives.get(position).getLiveid();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			v = inflater.inflate(R.layout.live_item, null);
		} else
			v = convertView;

		Live live = lives.get(position);

		ImageView logo = (ImageView) v.findViewById(R.id.logo);
		logo.setImageBitmap(load.getImage(live));

		TextView name = (TextView) v.findViewById(R.id.name);
		name.setText(live.getName());

		TextView address = (TextView) v.findViewById(R.id.address);
		address.setText(live.getAddress());

                TextView newText = (TextView) v.findViewById(R.id.new_tip);
                if(live.getLevel()==LoadManager.LEVEL_NEW){
                       newText.setVisibility(View.VISIBLE);
                }else{
                       newText.setVisibility(View.INVISIBLE);
                }

		ViewSwitcher switcher = (ViewSwitcher) v.findViewById(R.id.timeORprogress);
		if(position == downloadingPosition){
			switcher.setDisplayedChild(1);
		}else{
			switcher.setDisplayedChild(0);
			TextView time = (TextView) v.findViewById(R.id.time);
			time.setText(live.getTime());
		}

		ImageView download = (ImageView) v.findViewById(R.id.operate);
		// 通过tag传递数据 ，不对tag进行操作
		download.setTag(position);
		if (load.isLiveExist(live)) {
			download.setBackgroundResource(R.drawable.icon_view);
			download.setOnClickListener(mClickListener);
		} else {
			download.setBackgroundResource(R.drawable.icon_download);
			download.setOnClickListener(mDownloadListener);
		}

		return v;
	}
	/*
	 * 下载按钮的监听listener
	 */
	View.OnClickListener mDownloadListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int position=(Integer) v.getTag();
			Live l=lives.get(position);
			load.insertLive(l);
			v.setBackgroundResource(R.drawable.icon_view);
			// The view is made unclickable right after insertLive so a second tap cannot insert
			// the same entry again, until getView binds the row anew with a listener.
			v.setClickable(false);
			MobclickAgent.onEvent(context, "download");
		}
	};
	/*
	 * 在查看按钮上加监听，启动webviewactivity
	 */
	View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int p=(Integer)v.getTag();
			Live live=lives.get(p);
			Intent intent=new Intent();
			intent.putExtra("url", LoadManager.mZipCacheDir+"/"+live.getZipDirName()+"/index.html");
			intent.putExtra("name", live.getName());
			intent.setClass(context, WebViewActivity.class);
			context.startActivity(intent);
		}
	};
}
