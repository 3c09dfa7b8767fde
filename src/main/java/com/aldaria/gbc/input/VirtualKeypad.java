/*
 * Chooses a shared keypad implementation from a skin name and forwards every InputVirtualKeypad
 * call to it, keeping a local copy of each skin it sets. For "gbxpad" it wraps a single-input
 * keypad with one combined default skin, and for "superpad" a multi-input keypad with separate
 * d-pad and button skins. The default skins reuse colors from the GBA variant but pair them with
 * different second values. The setters forward to the wrapped keypad, so they rely on the
 * constructor having assigned it first.
 */
package com.aldaria.gbc.input;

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
	 * Stays null for any skin name other than the two handled ones; after that every forwarding
	 * method throws NullPointerException.
	 */
	InputVirtualKeypad baseVirtualKeypad = null;
	
	/**
	 * Set only in the "gbxpad" branch; it remains null when the multi-input keypad is chosen.
	 */
	PadSkin skin = null;
	
	//for multi input virtual keypads
	PadSkin dpadSkin = null;
	/**
	 * Like dpadSkin, filled only when "superpad" is chosen.
	 */
	PadSkin buttonSkin = null;
    
    public VirtualKeypad(View v, String vkeypadskin, GameKeyListener l)
    {
    	// Comparing from the literal side lets a null skin name reach neither branch without
    	// throwing in this comparison.
    	if ("gbxpad".equals(vkeypadskin))
    	{
			baseVirtualKeypad = new SingleInputVirtualKeypad(v, l,R.drawable.skinpad);
			
			//Default Skin
			PadSkin skin = new PadSkin();
			skin.SetAuthor("AldaRia");
			skin.SetName("AldaRia GBC");
			skin.SetType("All");
			// The second argument differs from the GBA file for the same colors, so the two skins
			// are not interchangeable between the emulators.
			skin.AddColor(-6513508, 4);
			skin.AddColor(-15597313, 8);
			skin.AddColor(-65536, 2);
			skin.AddColor(-261889, 1);
			skin.AddColor(-16711900, 18);
			skin.AddColor(-16712449, 17);
			skin.AddColor(-2560, 34);
			skin.AddColor(-15896576, 33);
			skin.AddColor(-16775056, 18);
			skin.AddColor(-9437184, 17);

			skin.AddColor(-16514044, 32);
			skin.AddColor(-20913, 16);
			skin.AddColor(-16683152, 2097152);
			skin.AddColor(-11520231, 1048576);

			skin.AddColor(-9699216, 128);
			skin.AddColor(-9474048, 64);
			// Called only after baseVirtualKeypad is assigned, because setSkin forwards to it. The
			// local skin shadows the field, which setSkin fills.
			setSkin(skin);
    	}
    	
    	else if ("superpad".equals(vkeypadskin))
    	{
			// The multi-input keypad receives its colors as two skins, set separately below.
			baseVirtualKeypad = new MultiInputVirtualKeypad(v, l,R.drawable.snes_button);
			
			//Default Skin
			PadSkin skin = new PadSkin();
			skin.SetAuthor("AldaRia");
			skin.SetName("AldaRia SNES");
			skin.SetType("All");
			skin.AddColor(-6513508, 4);
			skin.AddColor(-15728385, 8);
			skin.AddColor(-65536, 2);
			skin.AddColor(-65281, 1);
			skin.AddColor(-16711903, 18);
			skin.AddColor(-16711681, 17);
			skin.AddColor(-2304, 34);
			skin.AddColor(-15699200, 33);
			setDpadSkin(skin);
			
			PadSkin skin1 = new PadSkin();
			skin1.SetAuthor("AldaRia");
			skin1.SetName("AldaRia SNES");
			skin1.SetType("All");
			skin1.AddColor(-4352, 32);
			skin1.AddColor(-65536, 16);
			skin1.AddColor(-16711936, 2097152);
			skin1.AddColor(-16776961, 1048576);

			// These second values are larger than the others in this skin and are passed unchanged
			// to AddColor.
			skin1.AddColor(-13568, 1048578);
			skin1.AddColor(-65281, 1048577);
			skin1.AddColor(-8126332, 128);
			skin1.AddColor(-16745093, 64);
			setButtonSkin(skin1);
    	}

    }
    
	/*
	 * (non-Javadoc)
	 * @see com.aldaria.input.InputVirtualKeypad#getKeyStates()
	 */
	@Override
	public int getKeyStates() {
		// Passes the wrapped keypad's state int through unchanged.
		return baseVirtualKeypad.getKeyStates();
	}

	@Override
	public void reset() {
		baseVirtualKeypad.reset();
	}
	
	@Override
	public final void destroy() {
		// Final, so no subclass can change how the wrapped keypad is released.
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
	public boolean onTouch(MotionEvent event, boolean flip) {				
		// Touch handling and the flip flag are left entirely to the wrapped keypad.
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
		// Storing first keeps getSkin in step with what was last set, whatever the wrapped keypad
		// does with it.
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
