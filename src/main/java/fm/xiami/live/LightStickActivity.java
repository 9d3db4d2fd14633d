/*
 * Shows a full-screen line of text whose screen stays lit, like a light stick. The screen is held
 * on by the window flag and by a full wake lock, which is acquired in onResume and released in
 * onPause, so the two calls stay paired over each visible period. A checkbox switches between
 * showing the text and editing it: text is copied from the display into the editor when editing
 * starts, and back when it ends. The back button just finishes the activity.
 */
package fm.xiami.live;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;

public class LightStickActivity extends Activity {
	PowerManager.WakeLock mWakeLock;
	private Button back;
	private CheckBox editBtn;
	private EditText editor;
	private TextView text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lightstick);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		back = (Button) findViewById(R.id.back);
		editBtn = (CheckBox) findViewById(R.id.edit);
		editor = (EditText) findViewById(R.id.editor);
		text = (TextView) findViewById(R.id.lightText);
		editBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Unchecking commits the edit: the editor's text replaces the shown text before
				// the editor is hidden.
				if (!isChecked) {
					text.setText(editor.getText());
					editor.setVisibility(View.GONE);
					editor.clearFocus();
					editBtn.setText("编辑");
				} else {
					// Checking loads the current shown text into the editor so editing starts from
					// it.
					editor.setText(text.getText());
					editor.setVisibility(View.VISIBLE);
					editor.requestFocusFromTouch();
					editBtn.setText("完成");
				}
			}
		});
		
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Only created here; it is held just from onResume to onPause.
		mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "lighton");

	}

	protected void onResume() {

		/** 友盟统计页面启动 */
		MobclickAgent.onResume(this);
		mWakeLock.acquire();
		super.onResume();

	}

	protected void onPause() {
		MobclickAgent.onPause(this);
		mWakeLock.release();
		super.onPause();

	}

}
