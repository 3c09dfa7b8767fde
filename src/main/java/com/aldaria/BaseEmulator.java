package com.aldaria;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.aldaria.engine.StandInEngine;
import com.aldaria.game.R;
import com.aldaria.input.GameKeyListener;
import com.aldaria.input.InputVirtualKeypad;
import com.aldaria.nes.input.NesPreferences;
import com.aldaria.ui.GBAStateSlotsActivity;

import java.io.File;
import java.util.Map;

/**
 * The screen all emulators share: loads the ROM named by the intent's data into the engine, shows
 * a GBAEmulatorView with the system's virtual keypad, sends the keypad's key states to the engine,
 * saves and loads the quick slot on the quick keys and pauses the engine with the screen. It
 * applies the full screen and orientation settings, and loads the quick slot on start when the
 * subclass's quick-load-on-start preference is set. Subclasses give the video size and the
 * keypad, and may change the engine, the layout and that preference.
 */
public abstract class BaseEmulator extends Activity implements GameKeyListener {
	int layoutId = R.layout.emulator;
	int viewId = R.id.emulator;
	String quickLoadOnStartKey;
	private final int videoWidth, videoHeight;
	GBAEmu emu;
	GBAEmulatorView view;
	private InputVirtualKeypad keypad;
	private String romPath;
	private int quickLoadKey, quickSaveKey;

	BaseEmulator(int videoWidth, int videoHeight) {
		this.videoWidth = videoWidth;
		this.videoHeight = videoHeight;
	}

	abstract InputVirtualKeypad createKeypad(View view, String skin);

	GBAEmu createEngine() {
		return new StandInEngine();
	}

	boolean loadGame(String rom) {
		return emu.loadROM(rom);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		emu = createEngine();
		// Every stored setting reaches the engine, as a string, before the ROM is loaded.
		for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
			emu.setOption(e.getKey(), String.valueOf(e.getValue()));
		}
		quickLoadKey = prefs.getInt("quickLoad", NesPreferences.getQuickLoadKey(this));
		quickSaveKey = prefs.getInt("quickSave", NesPreferences.getQuickSaveKey(this));

		if (prefs.getBoolean("fullScreen", false)) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		String orientation = prefs.getString("orientation", "portrait");
		setRequestedOrientation("landscape".equals(orientation) ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				: "portrait".equals(orientation) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
				: ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		setContentView(layoutId);
		view = (GBAEmulatorView) findViewById(viewId);
		keypad = createKeypad(view, prefs.getString("vkeypadskin", "gbxpad"));
		view.setKeypad(keypad, videoWidth, videoHeight);

		romPath = getIntent().getData().getPath();
		if (!loadGame(romPath)) {
			Toast.makeText(this, R.string.load_rom_failed, Toast.LENGTH_SHORT).show();
			finish();
		} else if (quickLoadOnStartKey != null && prefs.getBoolean(quickLoadOnStartKey, false)) {
			String slot = GBAStateSlotsActivity.getSlotFileName(romPath, 0);
			if (new File(slot).exists()) {
				emu.loadState(slot);
			}
		}
	}

	public void onGameKeyChanged() {
		emu.setKeyStates(keypad.getKeyStates());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A quick key of 0 is no key.
		if (keyCode != 0 && keyCode == quickSaveKey) {
			emu.saveState(GBAStateSlotsActivity.getSlotFileName(romPath, 0));
			return true;
		}
		if (keyCode != 0 && keyCode == quickLoadKey) {
			emu.loadState(GBAStateSlotsActivity.getSlotFileName(romPath, 0));
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		emu.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		emu.resume();
	}

	@Override
	protected void onDestroy() {
		emu.unloadROM();
		super.onDestroy();
	}
}
