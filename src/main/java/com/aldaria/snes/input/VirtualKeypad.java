/*
 * Wraps one of two keypad implementations, chosen once in the constructor, and routes key-state,
 * reset, resize, touch and draw calls to it. Each skin is a color-to-mask table that the setters
 * cache in a field and also pass to the wrapped keypad, so the getters return what was last set
 * here. Each branch creates the wrapped keypad before calling a setter, because the setters
 * dereference it.
 */
package com.aldaria.snes.input;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.aldaria.PadSkin;
import com.aldaria.game.R;
import com.aldaria.input.GameKeyListener;
import com.aldaria.input.InputVirtualKeypad;
import com.aldaria.input.MultiInputVirtualKeypad;
import com.aldaria.input.SingleInputVirtualKeypad;

/**
 * Picks a single-touch or multi-touch keypad by the skin name and forwards input, sizing and
 * drawing calls to it.
 */
public class VirtualKeypad implements InputVirtualKeypad {

	/**
	 * Assigned only in the constructor; every interface call lands on this object.
	 */
	InputVirtualKeypad baseVirtualKeypad = null;
	PadSkin skin = null;

	PadSkin dpadSkin = null;

	PadSkin buttonSkin = null;

	public VirtualKeypad(View view, String vkeypadskin, GameKeyListener gameKeyListener) {
		// Only "gbxpad" and "superpad" set baseVirtualKeypad; any other skin name leaves it null, and
		// every delegating method dereferences it.
		if ("gbxpad".equals(vkeypadskin)) {

			// This branch fills only skin, so dpadSkin and buttonSkin stay null.
			baseVirtualKeypad = new SingleInputVirtualKeypad(view,
					gameKeyListener, R.drawable.skinpad);

			// Maps skin pixel colors to key bit masks
			PadSkin padSkin = new PadSkin();
			padSkin.SetAuthor("AldaRia");
			padSkin.SetName("AldaRia SNES");
			padSkin.SetType("All");
			padSkin.AddColor(0xFF9C9C9C, 2048);
			padSkin.AddColor(0xFF1200FF, 1024);
			padSkin.AddColor(0xFFFF0000, 512);

			padSkin.AddColor(0xFFFC00FF, 256);

			// Some masks are sums of single-bit masks: for example, 640 is 512 + 128 and 33280 is
			// 32768 + 512. Touching such a color reports both bits at once.
			padSkin.AddColor(0xFF00FF24, 640);
			padSkin.AddColor(0xFF00FCFF, 384);
			padSkin.AddColor(0xFFFFF600, 33280);
			padSkin.AddColor(0xFF0D7000, 33024);
			padSkin.AddColor(0xFF040404, 32768);
			padSkin.AddColor(0xFFFFAE4F, 128);

			padSkin.AddColor(0xFF016F70, 16384);
			padSkin.AddColor(0xFF503719, 64);

			padSkin.AddColor(0xFF000870, 32);

			padSkin.AddColor(0xFF700000, 16);

			padSkin.AddColor(0xFF6C0070, 4096);

			padSkin.AddColor(0xFF6F7000, 8192);

			setSkin(padSkin);
		} else if ("superpad".equals(vkeypadskin)) {
			// This branch fills separate directional and button tables and never calls setSkin, so
			// skin stays null.
			baseVirtualKeypad = new MultiInputVirtualKeypad(view,
					gameKeyListener, R.drawable.snes_button);

			PadSkin padSkin = new PadSkin();
			padSkin.SetAuthor("AldaRia");
			padSkin.SetName("AldaRia SNES");
			padSkin.SetType("All");
			padSkin.AddColor(0xFF9C9C9C, 2048);
			padSkin.AddColor(0xFF1000FF, 1024);
			padSkin.AddColor(0xFFFF0000, 512);

			padSkin.AddColor(0xFFFF00FF, 256);

			padSkin.AddColor(0xFF00FF21, 640);
			padSkin.AddColor(0xFF00FFFF, 384);
			padSkin.AddColor(0xFFFFF700, 33280);
			padSkin.AddColor(0xFF107300, 33024);


			setDpadSkin(padSkin);

			// A new PadSkin is needed because dpadSkin still holds the first one. Reusing it would
			// add the button colors to that table, and 0xFFFF00FF would then map to both 256 and
			// 16.
			padSkin = new PadSkin();
			padSkin.SetAuthor("AldaRia");
			padSkin.SetName("AldaRia SNES");
			padSkin.SetType("All");

			padSkin.AddColor(0xFFFFEF00, 32768);

			padSkin.AddColor(0xFFFF0000, 128);

			padSkin.AddColor(0xFF00FF00, 16384);

			padSkin.AddColor(0xFF0000FF, 64);
			padSkin.AddColor(0xFFFFCB00, 32);

			padSkin.AddColor(0xFFFF00FF, 16);
			padSkin.AddColor(0xFF840084, 4096);

			padSkin.AddColor(0xFF007D7B, 8192);

			setButtonSkin(padSkin);

		}
	}

	@Override
	public int getKeyStates() {
		return baseVirtualKeypad.getKeyStates();
	}

	@Override
	public void reset() {
		baseVirtualKeypad.reset();
	}

	@Override
	public final void destroy() {
		baseVirtualKeypad.destroy();
	}

	@Override
	public void resize(int w, int h, Rect surfaceRegion) {
		baseVirtualKeypad.resize(w, h, surfaceRegion);
	}

	@Override
	public boolean onTouch(MotionEvent motionEvent, boolean flip) {
		return baseVirtualKeypad.onTouch(motionEvent, flip);
	}

	@Override
	public void draw(Canvas canvas) {
		baseVirtualKeypad.draw(canvas);
	}

	@Override
	public PadSkin getSkin() {
		return skin;
	}

	@Override
	public void setSkin(PadSkin skin) {
		// Stored here so getSkin answers without asking the wrapped keypad.
		this.skin = skin;
		baseVirtualKeypad.setSkin(skin);
	}

	@Override
	public PadSkin getDpadSkin() {
		return dpadSkin;
	}

	@Override
	public void setDpadSkin(PadSkin dpadSkin) {
		this.dpadSkin = dpadSkin;
		baseVirtualKeypad.setDpadSkin(dpadSkin);
	}

	@Override
	public PadSkin getButtonSkin() {
		return buttonSkin;
	}

	@Override
	public void setButtonSkin(PadSkin buttonSkin) {
		this.buttonSkin = buttonSkin;
		baseVirtualKeypad.setButtonSkin(buttonSkin);
	}

}
