package com.aldaria;

import android.view.View;

import com.aldaria.nes.input.VirtualKeypad;
import com.aldaria.input.InputVirtualKeypad;

/**
 * The NES screen (256x240 video) with the nes keypad.
 */
public class NESEmulator extends BaseEmulator {
	public NESEmulator() {
		super(256, 240);
	}

	@Override
	InputVirtualKeypad createKeypad(View view, String skin) {
		return new VirtualKeypad(view, skin, this);
	}
}
