package com.aldaria.settings;
import static org.robolectric.Shadows.shadowOf;
import android.app.AlertDialog;
import android.os.Looper;
import android.preference.*;
import android.widget.ListView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
@RunWith(RobolectricTestRunner.class)
public class DbgTest {
	@Test public void t() {
		SoundAndDisplaySettings a = Robolectric.buildActivity(SoundAndDisplaySettings.class).setup().get();
		ListPreference p = (ListPreference) a.findPreference("scalingMode");
		a.getListView().performItemClick(null, 1, 1);
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		System.out.println("DBG " + d + " " + (p.getDialog()==d) + " " + d.isShowing());
		ListView lv = d.getListView();
		System.out.println("DBG lv " + lv + " " + (lv==null?-1:lv.getAdapter().getCount()) + " " + (lv==null?null:lv.getOnItemClickListener()));
		shadowOf(d).clickOnItem(2); d.dismiss();
		System.out.println("DBG after " + d.isShowing() + " " + p.getValue());
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		System.out.println("DBG after idle " + d.isShowing() + " " + p.getValue());
	}
}
