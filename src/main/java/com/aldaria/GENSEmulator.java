package com.aldaria;

import android.view.View;

import com.aldaria.gens.input.VirtualKeypad;
import com.aldaria.input.InputVirtualKeypad;

/**
 * The Genesis screen (320x224 video) with the gens keypad.
 */
public class GENSEmulator extends BaseEmulator {
	public GENSEmulator() {
		super(320, 224);
	}

	@Override
	InputVirtualKeypad createKeypad(View view, String skin) {
		return new VirtualKeypad(view, this);
	}
}
