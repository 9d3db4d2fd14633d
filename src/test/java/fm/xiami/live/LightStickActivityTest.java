package fm.xiami.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.PowerManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;

/** The light stick, opened from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LightStickActivityTest {

	@Test
	public void editorChangesTheTextAndTheScreenStaysOnWhileInFront() throws Exception {
		XiamiLiveActivity main = AppStart.launch().get();
		main.findViewById(R.id.lightStick).performClick();
		ActivityController<LightStickActivity> controller = Robolectric.buildActivity(
				LightStickActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		LightStickActivity stick = controller.get();
		int flags = stick.getWindow().getAttributes().flags;
		assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());

		CheckBox edit = stick.findViewById(R.id.edit);
		EditText editor = stick.findViewById(R.id.editor);
		TextView text = stick.findViewById(R.id.lightText);
		assertEquals(View.GONE, editor.getVisibility());
		edit.performClick();
		assertEquals(View.VISIBLE, editor.getVisibility());
		assertEquals(text.getText().toString(), editor.getText().toString());
		assertEquals("完成", edit.getText().toString());
		editor.setText("我爱音乐");
		edit.performClick();
		assertEquals("我爱音乐", text.getText().toString());
		assertEquals(View.GONE, editor.getVisibility());
		assertEquals("编辑", edit.getText().toString());

		controller.pause();
		assertFalse(lock.isHeld());
		stick.findViewById(R.id.back).performClick();
		assertTrue(stick.isFinishing());
	}
}
