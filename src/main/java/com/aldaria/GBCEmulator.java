package com.aldaria;

import android.view.View;

import com.aldaria.gbc.input.VirtualKeypad;
import com.aldaria.input.InputVirtualKeypad;

/**
 * The Game Boy Color screen (160x144 video) with the gbc keypad.
 */
public class GBCEmulator extends BaseEmulator {
	public GBCEmulator() {
		super(160, 144);
		quickLoadOnStartKey = "gbcQuickLoadOnStart";
	}

	@Override
	InputVirtualKeypad createKeypad(View view, String skin) {
		return new VirtualKeypad(view, skin, this);
	}
}
