/*
 * Builds a touch keypad for the emulation screen from a skin name, choosing its base
 * implementation and colour-to-bitmask skins at construction. The name "gbxpad" gives a
 * SingleInputVirtualKeypad with one combined skin, and "superpad" gives a MultiInputVirtualKeypad
 * with separate d-pad and button skins. All other methods forward to that base keypad, and each
 * skin setter both stores the skin here and passes it on.
 */
package com.aldaria.gg.input;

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
 * Handle touch input on the emulation screen
 */
public class VirtualKeypad implements InputVirtualKeypad {
	/**
	 * Typed as the interface so either branch can fill it; any other skin name leaves it null, and
	 * every forwarding method then throws NullPointerException.
	 */
	InputVirtualKeypad baseVirtualKeypad = null;
    /**
     * Only the gbxpad branch sets this, so under superpad getSkin returns null, and under gbxpad
     * the d-pad and button getters return null.
     */
    PadSkin skin = null;
    PadSkin dpadSkin = null;
    PadSkin buttonSkin = null;

	/**
	 * Builds the keypad for the given skin name ("gbxpad" or "superpad").
	 */
	public VirtualKeypad(View view, String vkeypadskin, GameKeyListener vkeypadListener) {
		if ("gbxpad".equals(vkeypadskin)) {
			baseVirtualKeypad = new SingleInputVirtualKeypad(view,
					vkeypadListener, R.drawable.skinpad);

			// Shadows the field; setSkin stores it there and hands it to the base keypad, which
			// must already be created above.
			PadSkin skin = new PadSkin();
			skin.SetAuthor("AldaRia");
			skin.SetName("AldaRia GG");
			skin.SetType("All");

			// Pad regions: skin color mapped to key bitmask
			skin.AddColor(0xff9c9c9c, 1);
			skin.AddColor(0xff1200ff, 2);
			skin.AddColor(0xffff0000, 4);
			skin.AddColor(0xfffc00ff, 8);
			// Combined masks set two bits: 20 is 16|4, 24 is 16|8, 36 is 32|4 and 40 is 32|8.
			// Several colours share one mask, such as 36 for both 0xfffff600 and 0xff000870, so
			// distinct regions give the same key state.
			skin.AddColor(0xff00ff24, 20);
			skin.AddColor(0xff00fcff, 24);
			skin.AddColor(0xfffff600, 36);
			skin.AddColor(0xff0d7000, 40);
			skin.AddColor(0xff000870, 36);
			skin.AddColor(0xff700000, 40);
			skin.AddColor(0xff040404, 32);
			skin.AddColor(0xffffae4f, 16);
			skin.AddColor(0xff016f70, 20);
			skin.AddColor(0xff503719, 24);
			skin.AddColor(0xff6c0070, 128);

			setSkin(skin);
		} else if ("superpad".equals(vkeypadskin)) {
			baseVirtualKeypad = new MultiInputVirtualKeypad(view,
					vkeypadListener, R.drawable.snes_button);

			PadSkin dpadSkin = new PadSkin();
			dpadSkin.SetAuthor("AldaRia");
			dpadSkin.SetName("AldaRia GG");
			dpadSkin.SetType("All");

			// D-pad regions: skin color mapped to key bitmask
			dpadSkin.AddColor(0xff9c9c9c, 1);
			dpadSkin.AddColor(0xff1000ff, 2);
			dpadSkin.AddColor(0xffff0000, 4);
			dpadSkin.AddColor(0xffff00ff, 8);
			// As in the gbxpad skin, 20, 24, 36 and 40 each combine a 16 or 32 bit with a 4 or 8
			// bit.
			dpadSkin.AddColor(0xff00ff21, 20);
			dpadSkin.AddColor(0xff00ffff, 24);
			dpadSkin.AddColor(0xfffff700, 36);
			dpadSkin.AddColor(0xff107300, 40);
			setDpadSkin(dpadSkin);
			
			PadSkin buttonSkin = new PadSkin();
			buttonSkin.SetAuthor("AldaRia");
			buttonSkin.SetName("AldaRia SNES");
			buttonSkin.SetType("All");		
			// Button regions: skin color mapped to key bitmask
			buttonSkin.AddColor(0xffffef00, 32);
			buttonSkin.AddColor(0xffff0000, 16);
			// The button skin also holds the combined masks 20, 24, 36 and 40, so some button
			// regions report two bits, while 0xff007d7b alone sets 128.
			buttonSkin.AddColor(0xff00ff00, 20);
			buttonSkin.AddColor(0xff0000ff, 24);
			buttonSkin.AddColor(0xffffcb00, 36);
			buttonSkin.AddColor(0xffff00ff, 40);
			buttonSkin.AddColor(0xff007d7b, 128);
			setButtonSkin(buttonSkin);
		}
	}

	/**
	 * Return buttons states bitmask
	 */
	@Override
	public int getKeyStates() {
		return baseVirtualKeypad.getKeyStates();
	}

	/**
	 * Clear buttons pressed indicator
	 */
	@Override
	public void reset() {
		baseVirtualKeypad.reset();
	}

	/**
	 * Dispose of resources used by this.
	 */
	@Override
	public final void destroy() {
		baseVirtualKeypad.destroy();
	}

	@Override
	public void resize(int width, int height, Rect surfaceRegion) {
		baseVirtualKeypad.resize(width, height, surfaceRegion);
	}

	/**
	 * Handle touch event.
	 */
	@Override
	public boolean onTouch(MotionEvent event, boolean flip) {
		return baseVirtualKeypad.onTouch(event, flip);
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
	public void setSkin(PadSkin padSkin) {
		this.skin = padSkin;
		// Forwarding here is what installs the gbxpad skin on the base keypad; under superpad the
		// constructor never calls this method.
		baseVirtualKeypad.setSkin(padSkin);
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
