/*
 * Wraps a keypad chosen by skin name and forwards every InputVirtualKeypad call to it. The
 * constructor builds the pad and its color-to-mask skins: gbxpad gets a single-image pad with one
 * skin, and superpad gets a multi-input pad with separate d-pad and button skins. Only these two
 * names are handled. Each setter both keeps the skin here and passes it on to the wrapped pad.
 */
package com.aldaria.nes.input;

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

public class VirtualKeypad implements InputVirtualKeypad {
     /**
      * Receives every forwarded call; it is set only in the constructor.
      */
     InputVirtualKeypad baseVirtualKeypad = null;
	PadSkin skin = null;
	PadSkin dpadSkin = null;
	PadSkin buttonSkin = null;

	public VirtualKeypad(View v,String vkeypadskin, GameKeyListener l) {
	    if ("gbxpad".equals(vkeypadskin)) {
	        baseVirtualKeypad = new SingleInputVirtualKeypad(v, l, R.drawable.skinpad);
			// This local shadows the field; setSkin below stores it both in the field and in the
			// wrapped pad.
			PadSkin skin = new PadSkin();
			skin.SetAuthor("AldaRia");
			skin.SetName("AldaRia NES");
			skin.SetType("All");
			
			// Each entry pairs an ARGB color from the pad image's color map with a key mask. Masks
			// such as 65 (64|1), 129 (128|1), 66 and 130 combine two bits, so one region presses
			// two keys at once.
			skin.AddColor(-6513508,16);
			skin.AddColor(-15597313,32);
			skin.AddColor(-65536,64);
			skin.AddColor(-261889,128);

			skin.AddColor(-16711900,65);
			skin.AddColor(-16712449,129);
			skin.AddColor(-2560,66 );
			skin.AddColor(-15896576,130);

			// These repeat masks 65 and 129 under other colors, so several regions of the image
			// can press the same pair.
			skin.AddColor(-16775056,65);
			skin.AddColor(-9437184,129);
			skin.AddColor(-16514044,2);
			skin.AddColor(-20913,1);

			skin.AddColor(-16683152,512);
			skin.AddColor(-11520231,256);
			skin.AddColor(-9699216,8);
			skin.AddColor(-9474048,4);
			setSkin(skin);


	    }  else if ("superpad".equals(vkeypadskin)) {
	    	baseVirtualKeypad = new MultiInputVirtualKeypad(v, l, R.drawable.snes_button);
			PadSkin skin = new PadSkin();
			skin.SetAuthor("AldaRia");
			skin.SetName("AldaRia NES");
			skin.SetType("All");
			skin.AddColor(-6513508,16);
			skin.AddColor(-15728385,32);
			skin.AddColor(-65536,64);
			skin.AddColor(-65281,128);
			skin.AddColor(-16711903,65);
			skin.AddColor(-16711681,129);
			skin.AddColor(-2304,66);
			skin.AddColor(-15699200,130);
			// This goes through setDpadSkin, not setSkin, so getSkin stays null for this pad.
			setDpadSkin(skin);

			PadSkin skin1 = new PadSkin();
			skin1.SetAuthor("AldaRia");
			skin1.SetName("AldaRia NES");
			skin1.SetType("All");

			skin1.AddColor(-4352,2);
			skin1.AddColor(-65536,1);
			skin1.AddColor(-16711936,512);
			skin1.AddColor(-16776961,256);

			skin1.AddColor(-13568,65);
			skin1.AddColor(-65281,129);
			skin1.AddColor(-8126332,8);
			skin1.AddColor(-16745093,4);
			setButtonSkin(skin1);
	    } 

	}

	public int getKeyStates() {
		return baseVirtualKeypad.getKeyStates();
	}

	public void reset() {
		baseVirtualKeypad.reset();
	}
	
	public final void destroy() {
		baseVirtualKeypad.destroy();
	}

	public void resize(int width, int height, Rect r) {
		baseVirtualKeypad.resize(width, height, r);
	}

	public boolean onTouch(MotionEvent event, boolean flip) {
		return baseVirtualKeypad.onTouch(event,flip);
	}

	public void draw(Canvas canvas) {
		baseVirtualKeypad.draw(canvas);
	}
	
	public PadSkin getSkin() {
		return skin;
	}

	public void setSkin(PadSkin skin) {
		// The field and the wrapped pad are kept in step, so getSkin reports the skin the pad
		// uses.
		this.skin = skin;
		baseVirtualKeypad.setSkin(skin);
	}
	
	public PadSkin getDpadSkin() {
		return dpadSkin;
	}
	
	public void setDpadSkin(PadSkin dpadSkin) {
		this.dpadSkin = dpadSkin;
		baseVirtualKeypad.setDpadSkin(dpadSkin);
	}
	
	public PadSkin getButtonSkin() {
		return buttonSkin;
	}
	
	public void setButtonSkin(PadSkin buttonSkin) {
		this.buttonSkin = buttonSkin;
		baseVirtualKeypad.setButtonSkin(buttonSkin);
	}

}
