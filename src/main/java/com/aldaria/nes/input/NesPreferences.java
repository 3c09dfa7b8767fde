/*
 * Chooses the hardware key codes the emulator reads for each of 14 slots, from the device model
 * and the current keyboard and navigation configuration. getKeyMappings picks one of three fixed
 * tables: ODROID1 by model first, then QWERTY, then the rest. When the device navigates by d-pad,
 * it replaces slots 0-3 with d-pad keys. The other methods derive the on-screen keypad choice and
 * the quick save and load keys from the same configuration checks.
 */
package com.aldaria.nes.input;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.KeyEvent;

public class NesPreferences {
    /**
     * Indexed by slot; entries left unset hold 0, which is KeyEvent.KEYCODE_UNKNOWN.
     */
    private static final int[] keymaps_qwerty;
    static {
	keymaps_qwerty = new int[14];
	keymaps_qwerty[0] = KeyEvent.KEYCODE_1;
	keymaps_qwerty[1] = KeyEvent.KEYCODE_A;
	keymaps_qwerty[2] = KeyEvent.KEYCODE_Q;
	keymaps_qwerty[3] = KeyEvent.KEYCODE_W;
	keymaps_qwerty[8] = KeyEvent.KEYCODE_DEL;
	keymaps_qwerty[9] = KeyEvent.KEYCODE_ENTER;
	keymaps_qwerty[10] = KeyEvent.KEYCODE_P;
	keymaps_qwerty[11] = KeyEvent.KEYCODE_O;
	keymaps_qwerty[12] = KeyEvent.KEYCODE_0;
	keymaps_qwerty[13] = KeyEvent.KEYCODE_9;
    }

    private static final int[] keymaps_non_qwerty;
    static {
	keymaps_non_qwerty = new int[14];
	keymaps_non_qwerty[10] = KeyEvent.KEYCODE_SEARCH;
	keymaps_non_qwerty[11] = KeyEvent.KEYCODE_BACK;
    }

    private static final int[] keymaps_odroid;
    static {
	keymaps_odroid = new int[14];
	keymaps_odroid[8] = KeyEvent.KEYCODE_BACK;
	keymaps_odroid[9] = KeyEvent.KEYCODE_DPAD_CENTER;
	keymaps_odroid[10] = KeyEvent.KEYCODE_A;
	keymaps_odroid[11] = KeyEvent.KEYCODE_B;
	keymaps_odroid[12] = KeyEvent.KEYCODE_X;
	keymaps_odroid[13] = KeyEvent.KEYCODE_Y;
    }

    static {
	// Static initializers run in text order, so the three tables are built before this check; a
	// length mismatch stops the class from loading.
	int len = keymaps_qwerty.length;
	if ((keymaps_non_qwerty.length != len) || (keymaps_odroid.length != len)) {
	    throw new AssertionError("Key configurations are not consistent");
	}
    }

    private static boolean isKeyboardQwerty(Context context) {
	Configuration config = context.getResources().getConfiguration();
	return (config.keyboard == Configuration.KEYBOARD_QWERTY);
    }

    private static boolean isNavigationDPad(Context context) {
	Configuration config = context.getResources().getConfiguration();
	// Only d-pad navigation counts as a d-pad.
	return (config.navigation == Configuration.NAVIGATION_DPAD);
    }
    
    public static int[] getKeyMappings(Context context) {
	int[] keymaps;

	// The model check comes first, so that device uses its own table whatever keyboard it reports.
	if ("ODROID1".equals(Build.MODEL)) {
	    keymaps = keymaps_odroid;
	} else if (isKeyboardQwerty(context)) {
	    keymaps = keymaps_qwerty;
	} else {
	    keymaps = keymaps_non_qwerty;
	}

	// Slots 0-3 hold the directions: up, down, left, right. They are set on a copy, so the
	// shared tables keep their own keys.
	if (isNavigationDPad(context)) {
	    keymaps = keymaps.clone();
	    keymaps[0] = KeyEvent.KEYCODE_DPAD_UP;
	    keymaps[1] = KeyEvent.KEYCODE_DPAD_DOWN;
	    keymaps[2] = KeyEvent.KEYCODE_DPAD_LEFT;
	    keymaps[3] = KeyEvent.KEYCODE_DPAD_RIGHT;
	}

	return keymaps;
    }

    public static boolean getVKeypadEnabled(Context context) {
	// The on-screen keypad is offered only when there is neither a QWERTY keyboard nor d-pad
	// navigation.
	return !isKeyboardQwerty(context)  && !isNavigationDPad(context);
    }

    public static int getQuickLoadKey(Context context) {
	// Without a QWERTY keyboard the result is 0, the unknown key code.
	return isKeyboardQwerty(context) ? KeyEvent.KEYCODE_SHIFT_LEFT : 0;
    }

    public static int getQuickSaveKey(Context context) {
	return isKeyboardQwerty(context) ? KeyEvent.KEYCODE_SHIFT_RIGHT : 0;
    }
}
