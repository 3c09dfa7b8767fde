/*
 * Builds a touch keypad for the emulation screen that hands drawing, touch handling, resizing and
 * key-state reads to a MultiInputVirtualKeypad drawn from the gens_button image. The constructor
 * builds two colour-to-bitmask skins, one for the d-pad and one for the buttons. It installs each
 * through its setter, so both this object and the base keypad hold it.
 */
package com.aldaria.gens.input;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.aldaria.PadSkin;
import com.aldaria.game.R;
import com.aldaria.input.GameKeyListener;
import com.aldaria.input.InputVirtualKeypad;
import com.aldaria.input.MultiInputVirtualKeypad;

/**
 * Handle touch input on the emulation screen
 */
public class VirtualKeypad implements InputVirtualKeypad {
    /**
     * Assigned first in the constructor, because setDpadSkin and setButtonSkin forward to it.
     */
    MultiInputVirtualKeypad baseVirtualKeypad = null;
    /**
     * Used only by getSkin and setSkin, and unlike the d-pad and button skins it is not passed to
     * the base keypad.
     */
    PadSkin skin = new PadSkin();
    PadSkin dpadSkin = null;
    PadSkin buttonSkin = null;

	public VirtualKeypad(View view, GameKeyListener vkeypadListener) {
		baseVirtualKeypad = new MultiInputVirtualKeypad(view,
				vkeypadListener, R.drawable.gens_button);

		// This local shadows the field, which is filled only when setDpadSkin runs below.
		PadSkin dpadSkin = new PadSkin();
		dpadSkin.SetAuthor("AldaRia");
		dpadSkin.SetName("AldaRia GENS");
		dpadSkin.SetType("All");

		// D-pad regions: skin color mapped to key bitmask
		dpadSkin.AddColor(0xff9c9c9c, 1);
		dpadSkin.AddColor(0xff1000ff, 2);
		dpadSkin.AddColor(0xffff0000, 4);
		dpadSkin.AddColor(0xffff00ff, 8);
		// Values that are not single bits combine two: 68 is 64|4, 72 is 64|8, 20 is 16|4 and 24
		// is 16|8, so touching such a region sets both bits.
		dpadSkin.AddColor(0xff00ff21, 68);
		dpadSkin.AddColor(0xff00ffff, 72);
		dpadSkin.AddColor(0xfffff700, 20);
		dpadSkin.AddColor(0xff107300, 24);
		setDpadSkin(dpadSkin);
		
		// Each button colour maps to one distinct single bit, from 16 up to 2048.
		PadSkin buttonSkin = new PadSkin();
		buttonSkin.SetAuthor("AldaRia");
		buttonSkin.SetName("AldaRia SNES");
		buttonSkin.SetType("All");		
		// Button regions: skin color mapped to key bitmask
		buttonSkin.AddColor(0xffff0000, 64);
		buttonSkin.AddColor(0xff00ff00, 16);
		buttonSkin.AddColor(0xff0000ff, 32);
		buttonSkin.AddColor(0xffffff00, 1024);
		buttonSkin.AddColor(0xff00ffff, 512);
		buttonSkin.AddColor(0xffff00ff, 256);
		buttonSkin.AddColor(0xff840000, 128);
		buttonSkin.AddColor(0xff008200, 2048);
		setButtonSkin(buttonSkin);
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
	}

    @Override
    public PadSkin getDpadSkin() {
        return dpadSkin;
    }

    @Override
    public void setDpadSkin(PadSkin dpadSkin) {
        this.dpadSkin = dpadSkin;
        // Forwarding keeps the base keypad's hit-testing in step with the value getDpadSkin
        // returns.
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
