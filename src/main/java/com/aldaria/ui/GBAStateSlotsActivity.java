package com.aldaria.ui;

import android.app.Activity;

/**
 * Names the state files of a GBA ROM: one file per slot, beside the ROM.
 */
public class GBAStateSlotsActivity extends Activity {

	/**
	 * The ROM's path without its extension, then ".ss" and the slot number, e.g.
	 * /sdcard/rom/Gba/game.gba, slot 0 gives /sdcard/rom/Gba/game.ss0.
	 */
	public static String getSlotFileName(String romPath, int slot) {
		String name = romPath;
		int dot = name.lastIndexOf('.');
		if (dot > name.lastIndexOf('/')) {
			name = name.substring(0, dot);
		}
		return name + ".ss" + slot;
	}
}
