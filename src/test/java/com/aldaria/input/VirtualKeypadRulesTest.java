/*
 * Tests the SNES, GBA and Genesis on-screen keypads on a bare View with no emulator. fit sizes
 * each keypad to a 320x480 view whose top 180 pixels are the screen region, and the tests place a
 * 6x3 grid of cells below it with rows centred at y 230, 330 and 430. getKeyStates gives the OR of
 * the keys of all held pointers, and the listener passed in counts every change of those bits.
 */
package com.aldaria.input;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import com.aldaria.PadSkin;
import com.aldaria.game.R;
import com.aldaria.snes.input.VirtualKeypad;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
public class VirtualKeypadRulesTest {
	// Keys of the 6x3 pad cells below the screen region (d-pad columns 0-2, buttons 3-5).
	private static final int[] SNES = {640, 2048, 384, 32, 64, 16, 512, 0, 256, 16384, 0, 128, 33280, 1024, 33024, 8192, 32768, 4096};
	/**
	 * Same cell order for the Genesis keypad; its cells 7 and 16 give no key, as do the SNES cells
	 * 7 and 10.
	 */
	private static final int[] GENS = {68, 1, 72, 1024, 512, 256, 4, 0, 8, 64, 16, 32, 20, 2, 24, 2048, 0, 128};
	private static final String[] SKINS = {"gbxpad", "superpad"};
	private final Context ctx = RuntimeEnvironment.getApplication();
	private final View view = new View(ctx);
	/**
	 * Bumped by every keypad's change listener; the pointer test resets it for each skin.
	 */
	private int changes;

	private InputVirtualKeypad fit(InputVirtualKeypad k) {
		view.layout(0, 0, 320, 480);
		k.resize(320, 480, new Rect(0, 0, 320, 180));
		return k;
	}

	private InputVirtualKeypad snes(String skin) {
		return fit(new VirtualKeypad(view, skin, () -> changes++));
	}

	// One pointer at the centre of each given cell.
	private static MotionEvent ev(int action, int... cells) {
		int n = cells.length;
		MotionEvent.PointerProperties[] p = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] c = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			p[i] = new MotionEvent.PointerProperties();
			p[i].id = i;
			c[i] = new MotionEvent.PointerCoords();
			// E.g. cell 11: column 11 % 6 = 5, x = 320*5.5/6 ≈ 293.3; row 11 / 6 = 1, y = 330.
			c[i].x = 320 * (cells[i] % 6 + .5f) / 6;
			c[i].y = 230 + 100 * (cells[i] / 6);
		}
		return MotionEvent.obtain(0, 0, action, n, p, c, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	private static void check(InputVirtualKeypad k, int[] keys) {
		for (int i = 0; i < keys.length; i++) {
			// Each cell is pressed alone and then released, and the release must clear every key.
			k.onTouch(ev(MotionEvent.ACTION_DOWN, i), false);
			assertEquals("cell " + i, keys[i], k.getKeyStates());
			k.onTouch(ev(MotionEvent.ACTION_UP, i), false);
			assertEquals(0, k.getKeyStates());
		}
	}

	@Test
	public void colourMapsGiveTheSkinKeys() {
		// the A button's block in the buttons image is the exact skin colour
		assertEquals(0xFFFF0000, BitmapFactory.decodeResource(ctx.getResources(), R.drawable.snes_button).getPixel(200, 360));
		// Both skins must give the same SNES table; the Genesis keypad takes no skin name.
		for (String skin : SKINS) check(snes(skin), SNES);
		check(fit(new com.aldaria.gens.input.VirtualKeypad(view, () -> changes++)), GENS);
	}

	@Test
	public void skinsSetOnTheWrapperReachTheKeypad() {
		for (String skin : SKINS) {
			// GBA keypad with each skin name: after empty PadSkins replace the button and d-pad
			// skins, cell 1 must give no key.
			InputVirtualKeypad k = fit(new com.aldaria.gba.input.VirtualKeypad(view, skin, () -> changes++));
			// a skin that maps no colour gives no key
			k.setSkin(new PadSkin());
			k.setDpadSkin(new PadSkin());
			k.onTouch(ev(MotionEvent.ACTION_DOWN, 1), false);
			assertEquals(skin, 0, k.getKeyStates());
		}
	}

	@Test
	public void pointersOredListenerAndVibrationOnNewPressOnly() {
		ShadowVibrator v = shadowOf((Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE));
		// Each row is an action, then the held cells: cell 1 gives 2048, adding cell 11 gives
		// 2048|128 = 2176, the same MOVE changes nothing and calls no listener, lifting cell 1
		// leaves 128, CANCEL gives 0.
		int[][] steps = {{MotionEvent.ACTION_DOWN, 1}, {MotionEvent.ACTION_POINTER_DOWN, 1, 11},
				{MotionEvent.ACTION_MOVE, 1, 11}, {MotionEvent.ACTION_MOVE, 11}, {MotionEvent.ACTION_CANCEL, 11}};
		int[] keys = {2048, 2048 | 128, 2048 | 128, 128, 0};
		int[] calls = {1, 2, 2, 3, 4};
		// Vibration lasts 33 ms only on steps that press a new key; reset before each step so
		// getMilliseconds reads that step alone.
		long[] buzz = {33, 33, 0, 0, 0};
		for (String skin : SKINS) {
			changes = 0;
			InputVirtualKeypad k = snes(skin);
			for (int i = 0; i < steps.length; i++) {
				ShadowVibrator.reset();
				k.onTouch(ev(steps[i][0], java.util.Arrays.copyOfRange(steps[i], 1, steps[i].length)), false);
				assertEquals(keys[i], k.getKeyStates());
				assertEquals(calls[i], changes);
				assertEquals(skin + i, buzz[i], v.getMilliseconds());
			}
		}
	}

	@Test
	public void hiddenKeypadDrawsNothing() {
		for (String skin : SKINS) {
			for (boolean shown : new boolean[] {false, true}) {
				// A new keypad is built after each write, so it sees the enableVKeypad value just
				// set.
				PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("enableVKeypad", shown).commit();
				Bitmap b = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
				snes(skin).draw(new Canvas(b));
				// the UP control's shape
				assertEquals(skin, shown, b.getPixel(80, 230) != 0);
			}
		}
	}
}
