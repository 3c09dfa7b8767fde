package com.aldaria;

import android.view.View;

import com.aldaria.gg.input.VirtualKeypad;
import com.aldaria.input.InputVirtualKeypad;

/**
 * The Game Gear screen (160x144 video) with the gg keypad.
 */
public class GGEmulator extends BaseEmulator {
	public GGEmulator() {
		super(160, 144);
		quickLoadOnStartKey = "ggQuickLoadOnStart";
	}

	@Override
	InputVirtualKeypad createKeypad(View view, String skin) {
		return new VirtualKeypad(view, skin, this);
	}
}
