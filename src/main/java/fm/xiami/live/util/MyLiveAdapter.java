/*
 * Binds each row of a cursor of Live records into a list item that shows a logo, name and address,
 * plus either the time or a progress child for the single row being downloaded. The downloading
 * row is tracked by id. notifyDataSetChanged converts that id into a cursor position through
 * LoadManager.getLivePosition. A row therefore switches to progress only after setDownloadingItem
 * is followed by notifyDataSetChanged.
 */
package fm.xiami.live.util;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import fm.xiami.live.R;
import fm.xiami.live.data.Live;

/**
 * 我的xiami adapter
 */
public class MyLiveAdapter extends CursorAdapter {

	private LoadManager load;
	/**
	 * -1 matches no row, because cursor positions seen while binding start at 0.
	 */
	private int downloadingPosition = -1;
	private int downloadingId = -1; // 正在下载的id

	public MyLiveAdapter(Context context, Cursor c, LoadManager load) {
		super(context, c);
		this.load = load;
	}

	@Override
	public void notifyDataSetChanged() {
		// The position is recomputed only while an id is set, so after resetDownloadingItem no row
		// shows progress.
		if (downloadingId>-1){
			downloadingPosition = load.getLivePosition(downloadingId);
		}
		super.notifyDataSetChanged();
	}
	
	public int getCurrentPosition(){
		return downloadingPosition;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		Live live = Live.fromCursor(cursor);
		ImageView logo = (ImageView) view.findViewById(R.id.logo);
		logo.setImageBitmap(load.getImage(live));

		TextView name = (TextView) view.findViewById(R.id.name);
		name.setText(live.getName());

		TextView address = (TextView) view.findViewById(R.id.address);
		address.setText(live.getAddress());
		
		ViewSwitcher switcher = (ViewSwitcher) view.findViewById(R.id.timeORprogress);
		// Child 1 is the progress view; for example, if id 7 maps to position 3, only the fourth
		// row switches, and the time text is filled in only for the other rows.
		if (cursor.getPosition()==downloadingPosition){
			switcher.setDisplayedChild(1);
		}else{
			switcher.setDisplayedChild(0);
			
			TextView time = (TextView) view.findViewById(R.id.time);
			time.setText(live.getTime());
		}
		
		ImageView operate = (ImageView)view.findViewById(R.id.operate);
		if (live.isDownload()){
			operate.setImageResource(R.drawable.icon_view);
		}else{
			// Recycled item views would otherwise keep the previous row's icon.
			operate.setImageDrawable(null);
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		return inflater.inflate(R.layout.live_item, null);
	}
	
	public void resetDownloadingItem(){
		downloadingPosition = -1;
		downloadingId = -1;
	}
	
	public void setDownloadingItem(int liveId){
		// This has no visible effect until notifyDataSetChanged maps the id to a position.
		this.downloadingId = liveId;
	}
}
