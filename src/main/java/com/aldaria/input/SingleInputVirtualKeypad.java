/*
 * Turns touches on one image-based on-screen pad into a key bitmask and reports changes to a
 * listener. resize reads preferences, then has each control decode its resource, keep the top half
 * as the drawn bitmap scaled to the full width and to the height below r.bottom, and place it at
 * r.bottom. onTouch maps each pointer into that scaled space, finds the control under it and looks
 * up the pixel's mask through skin; the masks are OR-ed and passed to setKeyStates, which vibrates
 * on newly pressed bits and notifies the listener. setSkin must come before touches land on a
 * loaded pad, because CheckPad reads the skin's colors.
 */
package com.aldaria.input;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import com.aldaria.PadSkin;
import com.aldaria.wrapper.Wrapper;

import java.util.ArrayList;

public class SingleInputVirtualKeypad implements InputVirtualKeypad {
	/**
	 * One pad built from a single resource: the full decoded image is kept for color lookups, and
	 * a scaled copy of its top half is what gets drawn and hit-tested.
	 */
	private class Control {
		Canvas canvas;
		Paint paint;
		/**
		 * Ratios from the unscaled half-image to its on-screen size; CheckPad divides by them to
		 * go from screen pixels back to image pixels.
		 */
		float sx, sy;
		
		private RectF bounds = new RectF();
		private Bitmap mPadHAllImage;
		private Bitmap bitmap;
		private int resId;
		private boolean disabled;
		private boolean hide_dpad;
		/**
		 * Screen position of the pad's top-left corner, subtracted from a touch before scaling in
		 * CheckPad.
		 */
		int move_x=0, move_y=0;
		private boolean hidden;

		Control(int resourceId) {
			resId = resourceId;
		}
		
		public Bitmap getBitmap(){
			return bitmap;
		}
		
		// The lower half of the pad image is a color map; each color maps to a key mask of the skin.
		public long CheckPad(int x,int y) {
			if (x >= 0 && y >= 0){
				if ((x - move_x >= 0) && (y - move_y >= 0)){
					if (mPadHAllImage != null){
						// The touch is shifted by the pad offset, divided by the scale, then
						// pushed down by half the image height into the color map. E.g. a 200x400
						// image drawn 400x300 below r.bottom=100 gives sx=2, sy=1.5; a touch at
						// (100,250) reads pixel (50, 100+200=300).
						int dwColor = mPadHAllImage.getPixel((int)((x - move_x)/sx), (int)((y - move_y)/sy + mPadHAllImage.getHeight()/2));
						for (int i=0;i < skin.getiNumberOfColors();i++) {
							// Colors must match exactly, alpha included; the first entry with that
							// color wins, and no match yields 0.
							if (dwColor == skin.getColors(i)) return skin.getMask(i);
						}
					}
				}
			}
			return 0;
		}
		
		final float getX() {
			return bounds.left;
		}

		final float getY() {
			return bounds.top;
		}
		
		final int getWidth() {
			return bitmap.getWidth();
		}
		
		final int getHeight() {
			return bitmap.getHeight();
		}
		
		final boolean isEnabled() {
			return !disabled; 
		}
		
		final void hide_dpad(boolean hide) {
			hide_dpad = hide;
		}
		
		final void hide(boolean hide) {
			hidden = hide;
		}

		final void disable(boolean disable) {
			disabled = disable;
		}
		
		final boolean hitTest(float x, float y) {
			return bounds.contains(x, y);
		}

		final void move(float x, float y) {
			// Bounds use the scaled bitmap size, so this must run after bitmap is replaced by its
			// scaled copy.
			bounds.set(x, y, x + bitmap.getWidth(), y + bitmap.getHeight());
		}

		final void free() {
			bitmap = null;
			mPadHAllImage = null;
		}

		final void load(Resources res, float sx, float sy, int width, int height, Rect r) {
			mPadHAllImage = BitmapFactory.decodeResource(res, resId);
			// Only the top half becomes the drawn bitmap; mPadHAllImage keeps both halves for
			// CheckPad.
			bitmap = Bitmap.createBitmap(mPadHAllImage, 0, 0, mPadHAllImage.getWidth(), mPadHAllImage.getHeight()/2);
			
			// Scale factors are the target size over the half-image size, where the target height
			// is what lies below r.bottom.
			this.sx = (float) width / (float) bitmap.getWidth();
			this.sy = (float) (height - r.bottom) / (float) bitmap.getHeight();
			
			// With no room below r.bottom or a zero width, the pad is neither scaled nor moved, so
			// its bounds are not updated, and draw skips it.
			if ((height - r.bottom > 0) && (width > 0)) {
				hide_dpad(false);
			
				bitmap = Bitmap.createScaledBitmap(bitmap, width, height - r.bottom, true);
				move_x = 0;
				move_y = r.bottom;
				move(move_x,move_y);
			} else {
				hide_dpad(true);
			}
		}
	
		final void draw(Canvas canvas, Paint paint) {
			// hidden follows the enableVKeypad preference, while hide_dpad follows the size check
			// in load.
			if (!hidden && !hide_dpad){
				canvas.drawBitmap(bitmap, bounds.left, bounds.top, paint);
				this.paint = paint;
				this.canvas = canvas;
			}
		}
	}

	private View view;
	private Context context;
	private float scaleX, scaleY;
	/**
	 * Every control created is loaded on resize, drawn and hit-tested in insertion order.
	 */
	private ArrayList<Control> controls = new ArrayList<Control>();

	private GameKeyListener gameKeyListener;
	/**
	 * Bitmask of pressed keys, built from the skin masks OR-ed across pointers.
	 */
	private int keyStates;
	private Vibrator vibrator;
	private boolean vibratorEnabled;
	private int transparency;
	private Control dpad;
	PadSkin skin = null;
	PadSkin dpadSkin = null;
	PadSkin buttonSkin = null;

	public SingleInputVirtualKeypad(View v, GameKeyListener l, int dPadResId) {
		view = v;
		context = view.getContext();
		gameKeyListener = l;
		vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
		dpad = createControl(dPadResId);
	}

	public PadSkin getSkin() {
		return skin;
	}

	public void setSkin(PadSkin skin) {
		this.skin = skin;
	}
	
	public PadSkin getDpadSkin() {
		return dpadSkin;
	}
	
	public void setDpadSkin(PadSkin dpadSkin) {
		this.dpadSkin = dpadSkin;
	}
	
	public PadSkin getButtonSkin() {
		return buttonSkin;
	}
	
	public void setButtonSkin(PadSkin buttonSkin) {
		this.buttonSkin = buttonSkin;
	}

	public int getKeyStates() {
		return keyStates;
	}

	public void reset() {
		keyStates = 0;
	}

	public void destroy() {

	}

	public void resize(int width, int height, Rect r) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		vibratorEnabled = prefs.getBoolean("enableVibrator", true);
		boolean hide = false;
		// Without a stored enableVKeypad value the pad shows; with one, it shows only when that
		// value is true.
		if (prefs.contains("enableVKeypad")) {
			hide = !prefs.getBoolean("enableVKeypad", false);
		}
		
		dpad.hide(hide);
		
		// Ratios from view pixels to the drawing area; getEventX and getEventY multiply touches by
		// them so they land in the same space as the control bounds.
		scaleX = (float)width / (float)view.getWidth();
		scaleY = (float)height / (float)view.getHeight();

		float scale = getControlScale(prefs);
		float sx = scaleX * scale;
		float sy = scaleY * scale;

		Resources res = context.getResources();
		for (Control c : controls) {
			c.load(res, sx, sy, width, height,r);
		}
		reposition(width, height, prefs);
		transparency = prefs.getInt("vkeypadTransparency", 50);
	}

	public void draw(Canvas canvas) {
		Paint paint = new Paint();
		// Alpha is 30 plus twice the transparency setting, so the default of 50 gives 130.
		paint.setAlpha(30 + transparency * 2);
		for (Control c : controls) {
			c.draw(canvas, paint);
		}
	}

	private static float getControlScale(SharedPreferences prefs) {
		return 1.0f;
	}

	private Control createControl(int resId) {
		Control c = new Control(resId);
		controls.add(c);
		return c;
	}

	private void reposition(int width, int height, SharedPreferences prefs) {
		prefs.getString("vkeypadLayout", "top_bottom");
	}

	private boolean shouldVibrate(int oldState, int newState) {
		// True only when some bit is set in newState that was clear in oldState, so releasing keys
		// never vibrates. E.g. old 0101, new 0110: XOR gives 0011, AND new gives 0010, so it
		// vibrates.
		return (((oldState ^ newState) & newState) != 0);
	}

	private void setKeyStates(int k) {
		// The listener is told only when the mask actually changes, and vibration lasts 33 ms.
		if (keyStates != k) {
			if (vibratorEnabled && shouldVibrate(keyStates, k)) {
				vibrator.vibrate(33);
			}
			keyStates = k;
			gameKeyListener.onGameKeyChanged();
		}
	}

	private int getDpadStates(Control c, float x, float y) {
		// Coordinates are truncated to int, and the long mask is narrowed to int, keeping only its
		// low 32 bits.
		return (int) c.CheckPad((int)x, (int)y);
	}

	private float getEventX(MotionEvent event, int i, boolean flip) {
		float x = Wrapper.MotionEvent_getX(event, i);
		// flip mirrors the coordinate within the view before it is scaled.
		if (flip) {
			x = view.getWidth() - x;
		}
		return x * scaleX;
	}

	private float getEventY(MotionEvent event, int i, boolean flip) {
		float y = Wrapper.MotionEvent_getY(event, i);
		if (flip) {
			y = view.getHeight() - y;
		}
		return y * scaleY;
	}

	private Control findControl(float x, float y) {
		// The first control in list order that contains the point wins.
		for (Control c : controls) {
			if (c.hitTest(x, y)) return c;
		}
		return null;
	}

	private int getControlStates(Control c, float x, float y, float s) {
		// Only the dpad control yields keys; any other control adds 0.
		if (c == dpad) {
			return getDpadStates(c, x, y);
		} else {
			return 0;
		}
	}

	public boolean onTouch(MotionEvent event, boolean flip) {
		boolean result = false;
		// ACTION_MASK strips the pointer index bits so that multi-touch actions match these cases.
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		switch (action) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_OUTSIDE:
			case MotionEvent.ACTION_POINTER_DOWN:
			case MotionEvent.ACTION_POINTER_UP:
				int k = 0;
				int n = Wrapper.MotionEvent_getPointerCount(event);
				// Keys from every pointer are OR-ed together, so several fingers can hold several
				// keys. A pointer outside all controls, or the one being lifted, adds nothing.
				for (int i = 0; i < n; ++i) {
					// The bits above ACTION_POINTER_INDEX_SHIFT in the raw action hold the index
					// of the pointer going up.
					if (action == MotionEvent.ACTION_POINTER_UP
							&& i == event.getAction() >> MotionEvent.ACTION_POINTER_INDEX_SHIFT) continue;
					float x = getEventX(event, i, flip);
					float y = getEventY(event, i, flip);
					Control c = findControl(x, y);
					if (c != null) {
						k |= getControlStates(c, x, y, Wrapper.MotionEvent_getSize(event, i));
					}	 
				}
				setKeyStates(k);
				result = true;
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Any full release or cancel clears every key. Other actions leave the state
				// unchanged and return false.
				setKeyStates(0);
				result = true;
				break;
		}
		return result;
	}
}
