package com.aldaria.input;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.aldaria.PadSkin;

/**
 * Key states are one int bitmask; each skin color region maps to a mask that may set several bits.
 */
public interface InputVirtualKeypad {

	/**
	 * Return buttons states bitmask
	 */
	public abstract int getKeyStates();

	/**
	 * Clear buttons pressed indicator
	 */
	public abstract void reset();

	/**
	 * Dispose of resources used by this.
	 */
	public abstract void destroy();

	public abstract void resize(int width, int height, Rect surfaceRegion);

	/**
	 * Handle touch event.
	 */
	public abstract boolean onTouch(MotionEvent event, boolean flip);

	public abstract void draw(Canvas canvas);

	public abstract PadSkin getSkin();

	public abstract void setSkin(PadSkin padSkin);

    /**
     * In the VirtualKeypad classes, a single-input base uses setSkin, and a multi-input base uses
     * the d-pad and button pair.
     */
    public PadSkin getDpadSkin();

    public void setDpadSkin(PadSkin dpadSkin);

    public PadSkin getButtonSkin();

    public void setButtonSkin(PadSkin buttonSkin);
}
