package com.aldaria;

import android.view.View;

import com.aldaria.game.R;
import com.aldaria.gba.input.VirtualKeypad;
import com.aldaria.input.InputVirtualKeypad;

/**
 * The GBA screen: a GBAEmu renders into the gba_emulator view and loads the BIOS named by the
 * BiosPath extra, when there is one, before the ROM.
 */
public class GBAEmulator extends BaseEmulator {
	public GBAEmulator() {
		super(GBAEmu.VIDEO_W, GBAEmu.VIDEO_H);
		quickLoadOnStartKey = "gbaQuickLoadOnStart";
		layoutId = R.layout.gba_emulator;
		viewId = R.id.gba_emulator;
	}

	@Override
	GBAEmu createEngine() {
		return new GBAEmu();
	}

	@Override
	boolean loadGame(String rom) {
		emu.setRenderSurface(view, GBAEmu.VIDEO_W, GBAEmu.VIDEO_H);
		String bios = getIntent().getStringExtra("BiosPath");
		if (bios != null) {
			emu.loadBIOS(bios);
		}
		return emu.loadROM(rom);
	}

	@Override
	InputVirtualKeypad createKeypad(View view, String skin) {
		return new VirtualKeypad(view, skin, this);
	}
}
