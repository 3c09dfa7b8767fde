/*
 * Stand-in for the SNES, NES, Genesis, Game Gear and GBC engines, which the emulator screens
 * drive through GBAEmu's members. It emulates and draws nothing: loading a ROM or a state
 * succeeds only for a readable file, saveState writes the file (the ROM path and the key states,
 * as the gba2 stand-in does) and loadState takes the key states back from it; the key states,
 * options and pause flag are kept in public fields.
 */
package com.aldaria.engine;

import com.aldaria.GBAEmu;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class StandInEngine extends GBAEmu {
	public String romPath = "";
	public int keyStates;
	public boolean paused;
	public final Map<String, String> options = new HashMap<String, String>();

	@Override
	public void setOption(String key, String value) {
		options.put(key, value);
	}

	@Override
	public boolean loadROM(String fn) {
		if (!new File(fn).canRead())
			return false;
		romPath = fn;
		return true;
	}

	@Override
	public void unloadROM() {
		romPath = "";
	}

	@Override
	public void setKeyStates(int keys) {
		keyStates = keys;
	}

	@Override
	public void pause() {
		paused = true;
	}

	@Override
	public void resume() {
		paused = false;
	}

	@Override
	public boolean saveState(String fn) {
		try (FileWriter w = new FileWriter(fn)) {
			w.write(romPath + "\n" + keyStates + "\n");
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public boolean loadState(String fn) {
		try {
			keyStates = Integer.parseInt(Files.readAllLines(new File(fn).toPath()).get(1));
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
