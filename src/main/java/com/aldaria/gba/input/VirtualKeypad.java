/*
 * Wraps one of two shared keypad implementations, chosen by a skin name, and forwards every
 * InputVirtualKeypad call to it while keeping its own copy of each skin it forwards. The
 * constructor builds a single-input keypad for "gbxpad" or a multi-input keypad for "superpad",
 * creates the default skin or skins for it, and pushes them through the setters. Those setters
 * forward to the wrapped keypad, so they only work once baseVirtualKeypad is assigned. Touch,
 * drawing, resizing, reset, key-state and destroy calls pass straight through, so the wrapped
 * keypad holds all input and drawing state.
 */
package com.aldaria.gba.input;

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

public class VirtualKeypad implements InputVirtualKeypad{
	/**
	 * Assigned only in the constructor and left null when the skin name matches neither case;
	 * every delegating method then throws NullPointerException.
	 */
	InputVirtualKeypad baseVirtualKeypad = null;
	
	/**
	 * Only the "gbxpad" branch fills this, so with "superpad" getSkin returns null.
	 */
	PadSkin skin = null;
	
	//for multi input virtual keypads
	PadSkin dpadSkin = null;
	/**
	 * Filled only by the "superpad" branch, together with dpadSkin; both stay null for "gbxpad".
	 */
	PadSkin buttonSkin = null;
    
    public VirtualKeypad(View v, String vkeypadskin, GameKeyListener l)
    {
    	// Calling equals on the literal means a null skin name falls through both branches instead
    	// of throwing here.
    	if ("gbxpad".equals(vkeypadskin))
    	{
			baseVirtualKeypad = new SingleInputVirtualKeypad(v, l,R.drawable.skinpad);
			
			//Default Skin
			PadSkin skin = new PadSkin();
			skin.SetAuthor("AldaRia");
			skin.SetName("AldaRia GBA");
			skin.SetType("All");
			// Each AddColor call pairs a packed ARGB color int with a second int; the GBC variant
			// pairs the same colors with different second values.
			skin.AddColor(-6513508, 64);
			skin.AddColor(-15597313, 128);
			skin.AddColor(-65536, 32);
			skin.AddColor(-261889, 16);
			skin.AddColor(-16711900, 33);
			skin.AddColor(-16712449, 17);
			skin.AddColor(-2560, 34);
			skin.AddColor(-15896576, 18);

			skin.AddColor(-16514044, 2);
			skin.AddColor(-20913, 1);
			skin.AddColor(-16683152, 131072);
			skin.AddColor(-11520231, 65536);
			skin.AddColor(-16775056, 512);
			skin.AddColor(-9437184, 256);

			skin.AddColor(-9699216, 8);
			skin.AddColor(-9474048, 4);
			// Must follow the keypad assignment above. setSkin stores into the field, which the
			// local skin shadows, and then forwards to the wrapped keypad.
			setSkin(skin);
    	}
    	
    	else if ("superpad".equals(vkeypadskin))
    	{
			// This branch splits its default colors across a d-pad skin and a button skin instead
			// of one combined skin.
			baseVirtualKeypad = new MultiInputVirtualKeypad(v, l,R.drawable.snes_button);
			
			//Default Skin
			PadSkin skin = new PadSkin();
			skin.SetAuthor("AldaRia");
			skin.SetName("AldaRia SNES");
			skin.SetType("All");
			skin.AddColor(-6513508, 64);
			skin.AddColor(-15728385, 128);
			skin.AddColor(-65536, 32);
			skin.AddColor(-65281, 16);
			skin.AddColor(-16711903, 33);
			skin.AddColor(-16711681, 17);
			skin.AddColor(-2304, 34);
			skin.AddColor(-15699200, 18);
			setDpadSkin(skin);
			
			PadSkin skin1 = new PadSkin();
			skin1.SetAuthor("AldaRia");
			skin1.SetName("AldaRia SNES");
			skin1.SetType("All");
			skin1.AddColor(-4352, 2);
			skin1.AddColor(-65536, 1);
			skin1.AddColor(-16711936, 131072);
			skin1.AddColor(-16776961, 65536);

			skin1.AddColor(-13568, 512);
			skin1.AddColor(-65281, 256);
			skin1.AddColor(-8126332, 8);
			skin1.AddColor(-16745093, 4);
			setButtonSkin(skin1);
    	}

    }
        
	/*
	 * (non-Javadoc)
	 * @see com.aldaria.input.InputVirtualKeypad#getKeyStates()
	 */
	@Override
	public int getKeyStates() {
		// Returns the wrapped keypad's state int unchanged; no mapping happens in this class.
		return baseVirtualKeypad.getKeyStates();
	}

	@Override
	public void reset() {
		baseVirtualKeypad.reset();
	}
	
	@Override
	public final void destroy() {
		// Declared final, so subclasses cannot override it and the wrapped keypad is always the
		// one released.
		baseVirtualKeypad.destroy();
	}
    
    /**
     * Resize the surface region.
     * @param width - screen width
     * @param height - screen height
     * @param surfaceRegion - region to be drawn
     */
	@Override
	public void resize(int width, int height, Rect surfaceRegion) {
		baseVirtualKeypad.resize(width, height, surfaceRegion);
	}

    @Override
    public boolean onTouch(MotionEvent event, boolean flip)
    {
		// The flip flag is passed through unchanged; this class does no hit-testing itself.
		return baseVirtualKeypad.onTouch(event, flip);
    }
		
	@Override
	public void draw(Canvas canvas) {
		baseVirtualKeypad.draw(canvas);
	}

	/*
	 * (non-Javadoc)
	 * @see com.aldaria.input.InputVirtualKeypad#getSkin()
	 */
	@Override
	public PadSkin getSkin() {
		return skin;
	}

	/*
	 * (non-Javadoc)
	 * @see com.aldaria.input.InputVirtualKeypad#setSkin(com.aldaria.PadSkin)
	 */
	@Override
	public void setSkin(PadSkin skin) {
		this.skin = skin;
		// The field is updated before forwarding, so getSkin returns the new skin even if the
		// wrapped keypad rejects or ignores it.
		baseVirtualKeypad.setSkin(skin);
	}

	/*
	 * (non-Javadoc)
	 * @see com.aldaria.input.InputVirtualKeypad#getDpadSkin()
	 */
	@Override
	public PadSkin getDpadSkin() {
		return dpadSkin;
	}

	/*
	 * (non-Javadoc)
	 * @see com.aldaria.input.InputVirtualKeypad#setDpadSkin(com.aldaria.PadSkin)
	 */
	@Override
	public void setDpadSkin(PadSkin dpadSkin) {
		this.dpadSkin = dpadSkin;
		baseVirtualKeypad.setDpadSkin(dpadSkin);
	}

	/*
	 * (non-Javadoc)
	 * @see com.aldaria.input.InputVirtualKeypad#getButtonSkin()
	 */
	@Override
	public PadSkin getButtonSkin() {
		return buttonSkin;
	}

	/*
	 * (non-Javadoc)
	 * @see com.aldaria.input.InputVirtualKeypad#setButtonSkin(com.aldaria.PadSkin)
	 */
	@Override
	public void setButtonSkin(PadSkin buttonSkin) {
		this.buttonSkin = buttonSkin;
		baseVirtualKeypad.setButtonSkin(buttonSkin);
	}

}
