/*
 * Launches each console screen under Robolectric with a 16-byte zero-filled ROM and BIOS in one
 * folder. It touches one cell of the on-screen pad and reads the engine's key bits back through
 * quick save, whose slot file holds the ROM path, the key bits and, for GBA, the BIOS path. start
 * writes the skin and the quick save and load key preferences before every launch, and saved
 * relies on the S binding it sets. Further tests cover quick load, pause and resume, the display
 * settings and a missing ROM.
 */
package com.aldaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.aldaria.engine.StandInEngine;
import com.aldaria.game.R;
import com.aldaria.ui.GBAStateSlotsActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EmulatorScreensTest {
	/**
	 * Every test shares this folder; clean deletes its files after each test and then the folder
	 * itself, which is only one level deep.
	 */
	private static final File DIR = new File("/sdcard/emu-test");
	private final Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * Holds the controller of the latest start, so a test can drive pause and resume on that
	 * activity.
	 */
	private ActivityController<? extends BaseEmulator> ctl;

	@After
	public void clean() {
		for (File f : DIR.listFiles()) f.delete();
		DIR.delete();
	}

	private BaseEmulator start(Class<? extends BaseEmulator> c, String rom, String skin, boolean exists) throws Exception {
		DIR.mkdirs();
		File f = new File(DIR, rom), bios = new File(DIR, "gba_bios.bin");
		// The ROM is written only when it should exist, so missingRomFails gets a file URI that
		// points to nothing; the BIOS is always written.
		if (exists) Files.write(f.toPath(), new byte[16]);
		Files.write(bios.toPath(), new byte[16]);
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("vkeypadskin", skin)
				.putInt("quickSave", KeyEvent.KEYCODE_S).putInt("quickLoad", KeyEvent.KEYCODE_L).commit();
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.fromFile(f), ctx, c)
				.putExtra("isLoadBiosNow", false).putExtra("BiosPath", bios.getPath());
		BaseEmulator a = (ctl = Robolectric.buildActivity(c, i).setup()).get();
		// Gives the view the 320x480 size that touch assumes; skipped for a missing ROM, whose
		// activity is already finishing.
		if (exists) a.view.layout(0, 0, 320, 480);
		return a;
	}

	private static void touch(View v, int action, int top, int col, int row) {
		// Centre of a cell in a 6x3 grid below the top region, e.g. gba's top 213, col 2, row 2: x
		// = 320*2.5/6 ≈ 133.3, y = 213 + 267*2.5/3 = 435.5.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 320 * (col + .5f) / 6, top + (480 - top) * (row + .5f) / 3, 0));
	}

	private static void key(Activity a, int code) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
	}

	// The key states the engine holds, as its quick save writes them.
	private static int saved(BaseEmulator a, String rom) throws Exception {
		// S is the quickSave key that start stored, so this writes slot 0 from the engine's
		// current keys.
		key(a, KeyEvent.KEYCODE_S);
		String path = new File(DIR, rom).getPath();
		// Slot 0 lines: 0 is the ROM path, 1 the key bits as a decimal int.
		List<String> l = Files.readAllLines(new File(GBAStateSlotsActivity.getSlotFileName(path, 0)).toPath());
		assertEquals(path, l.get(0));
		return Integer.parseInt(l.get(1));
	}

	// Touches the pad cell (col 0-2 the d-pad, 3-5 the buttons) below a screen region `top`
	// pixels high: the engine gets the control's keys, and 0 after the release.
	private BaseEmulator play(Class<? extends BaseEmulator> c, String rom, String skin, int top, int col, int row, int keys) throws Exception {
		BaseEmulator a = start(c, rom, skin, true);
		touch(a.view, MotionEvent.ACTION_DOWN, top, col, row);
		assertEquals(keys, saved(a, rom));
		touch(a.view, MotionEvent.ACTION_UP, top, col, row);
		assertEquals(0, saved(a, rom));
		return a;
	}

	@Test
	public void gba() throws Exception {
		play(GBAEmulator2.class, "g.gba", "gbxpad", 213, 2, 2, 18);
		String slot = GBAStateSlotsActivity.getSlotFileName(new File(DIR, "g.gba").getPath(), 0);
		assertEquals(new File(DIR, "gba_bios.bin").getPath(), Files.readAllLines(new File(slot).toPath()).get(2));
	}

	@Test
	public void gbc() throws Exception {
		play(GBCEmulator.class, "g.gbc", "superpad", 288, 5, 2, 128);
	}

	@Test
	public void snes() throws Exception {
		play(SNESEmulator.class, "g.smc", "gbxpad", 280, 1, 2, 1024);
	}

	@Test
	public void nes() throws Exception {
		BaseEmulator a = play(NESEmulator.class, "g.nes", "superpad", 300, 3, 1, 512);
		StandInEngine e = (StandInEngine) a.emu;
		assertEquals("superpad", e.options.get("vkeypadskin"));
		// Saves while the cell is held (slot holds 512), releases it (engine back to 0), then
		// quick load must bring 512 back from the slot.
		touch(a.view, MotionEvent.ACTION_DOWN, 300, 3, 1);
		key(a, KeyEvent.KEYCODE_S);
		touch(a.view, MotionEvent.ACTION_UP, 300, 3, 1);
		key(a, KeyEvent.KEYCODE_L);
		assertEquals(512, e.keyStates);
		// Pausing and resuming the activity must reach the engine's paused flag.
		ctl.pause();
		assertTrue(e.paused);
		ctl.resume();
		assertEquals(false, e.paused);
	}

	@Test
	public void genesis() throws Exception {
		play(GENSEmulator.class, "g.gen", "superpad", 224, 5, 1, 32);
	}

	@Test
	public void gameGear() throws Exception {
		play(GGEmulator.class, "g.gg", "gbxpad", 288, 3, 0, 36);
	}

	// Full screen and orientation apply on start; the quick slot is loaded only when the screen's
	// setting is on.
	@Test
	public void displaySettingsAndQuickLoadOnStart() throws Exception {
		DIR.mkdirs();
		// The slot exists before the screen starts, holding 64 as its key bits.
		Files.write(new File(GBAStateSlotsActivity.getSlotFileName(new File(DIR, "g.gg").getPath(), 0)).toPath(), "g\n64\n".getBytes());
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("fullScreen", true)
				.putString("orientation", "landscape").putBoolean("ggQuickLoadOnStart", true).commit();
		BaseEmulator a = start(GGEmulator.class, "g.gg", "gbxpad", true);
		assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
		assertEquals(64, ((StandInEngine) a.emu).keyStates);
		// clear drops fullScreen and orientation, so the defaults show: no full screen and
		// portrait; the slot file is still there, so keyStates 0 proves the load was skipped
		// because of the setting.
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().clear().putBoolean("ggQuickLoadOnStart", false).commit();
		a = start(GGEmulator.class, "g.gg", "gbxpad", true);
		assertEquals(0, a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
		assertEquals(0, ((StandInEngine) a.emu).keyStates);
	}

	@Test
	public void missingRomFails() throws Exception {
		for (Class<? extends BaseEmulator> c : new Class[] {GBAEmulator.class, NESEmulator.class}) {
			assertTrue(start(c, "none.gba", "gbxpad", false).isFinishing());
			assertEquals(ctx.getString(R.string.load_rom_failed), ShadowToast.getTextOfLatestToast());
			// Cleared so the next class's toast check cannot pass on this one's toast.
			ShadowToast.reset();
		}
	}
}
