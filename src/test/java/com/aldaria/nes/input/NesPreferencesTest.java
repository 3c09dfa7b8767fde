/*
 * Checks NesPreferences' defaults as the Robolectric device qualifiers change the keyboard and
 * navigation before each check.
 */
package com.aldaria.nes.input;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NesPreferencesTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	private void check(String qualifiers, boolean vkeypad, int quickLoad, int quickSave, int slot, int key) {
		// Each check reads the virtual keypad flag, the quick load and save keys and one of the 14
		// key mappings.
		RuntimeEnvironment.setQualifiers(qualifiers);
		assertEquals(vkeypad, NesPreferences.getVKeypadEnabled(ctx));
		assertEquals(quickLoad, NesPreferences.getQuickLoadKey(ctx));
		assertEquals(quickSave, NesPreferences.getQuickSaveKey(ctx));
		int[] keys = NesPreferences.getKeyMappings(ctx);
		assertEquals(14, keys.length);
		assertEquals(key, keys[slot]);
	}

	@Test
	public void tablesAndDefaultsFollowKeyboardAndNavigation() {
		// A qwerty keyboard gives SHIFT_LEFT and SHIFT_RIGHT as quick load and save, nokeys gives
		// 0 for both; the keypad is on only with nokeys and trackball or no navigation.
		check("+qwerty-trackball", false, KeyEvent.KEYCODE_SHIFT_LEFT, KeyEvent.KEYCODE_SHIFT_RIGHT, 8, KeyEvent.KEYCODE_DEL);
		check("+nokeys-trackball", true, 0, 0, 11, KeyEvent.KEYCODE_BACK);
		check("+nokeys-nonav", true, 0, 0, 10, KeyEvent.KEYCODE_SEARCH);
		check("+nokeys-dpad", false, 0, 0, 0, KeyEvent.KEYCODE_DPAD_UP);
		check("+qwerty-dpad", false, KeyEvent.KEYCODE_SHIFT_LEFT, KeyEvent.KEYCODE_SHIFT_RIGHT, 3, KeyEvent.KEYCODE_DPAD_RIGHT);
	}
}
