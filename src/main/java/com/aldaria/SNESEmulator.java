package com.aldaria;

import android.view.View;

import com.aldaria.snes.input.VirtualKeypad;
import com.aldaria.input.InputVirtualKeypad;

/**
 * The SNES screen (256x224 video) with the snes keypad.
 */
public class SNESEmulator extends BaseEmulator {
	public SNESEmulator() {
		super(256, 224);
	}

	@Override
	InputVirtualKeypad createKeypad(View view, String skin) {
		return new VirtualKeypad(view, skin, this);
	}
}
