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
import com.aldaria.game.R;
import com.aldaria.wrapper.Wrapper;

/**
 * Draws a d-pad image and a buttons image side by side below the screen region, the d-pad in
 * the left half and the buttons in the right half. As in SingleInputVirtualKeypad, the top half
 * of each resource is drawn and the bottom half is a color map sampled on touch: the d-pad's
 * against the d-pad skin, the buttons' against the button skin.
 */
public class MultiInputVirtualKeypad implements InputVirtualKeypad {
	private class Control {
		private RectF bounds = new RectF();
		private Bitmap mPadHAllImage;
		private Bitmap bitmap;
		private int resId;
		private float sx, sy;

		Control(int resourceId) {
			resId = resourceId;
		}

		// Undoes the placement and the scale, then reads the color-map half; the first skin
		// color equal to the pixel gives the mask, none gives 0.
		long CheckPad(PadSkin padSkin, float x, float y) {
			int dwColor = mPadHAllImage.getPixel((int)((x - bounds.left)/sx),
					(int)((y - bounds.top)/sy) + mPadHAllImage.getHeight()/2);
			for (int i = 0; i < padSkin.getiNumberOfColors(); i++) {
				if (dwColor == padSkin.getColors(i)) return padSkin.getMask(i);
			}
			return 0;
		}

		final void load(Resources res, int left, int top, int right, int bottom) {
			mPadHAllImage = BitmapFactory.decodeResource(res, resId);
			bitmap = Bitmap.createBitmap(mPadHAllImage, 0, 0, mPadHAllImage.getWidth(), mPadHAllImage.getHeight()/2);
			// With no room left below the screen region the control is neither drawn nor hit.
			if (right > left && bottom > top) {
				sx = (float) (right - left) / (float) bitmap.getWidth();
				sy = (float) (bottom - top) / (float) bitmap.getHeight();
				bitmap = Bitmap.createScaledBitmap(bitmap, right - left, bottom - top, true);
				bounds.set(left, top, right, bottom);
			} else {
				bounds.setEmpty();
			}
		}

		final void draw(Canvas canvas, Paint paint) {
			if (!bounds.isEmpty()) {
				canvas.drawBitmap(bitmap, bounds.left, bounds.top, paint);
			}
		}
	}

	private View view;
	private Context context;
	private float scaleX, scaleY;
	private Control dpad;
	private Control buttons;

	private GameKeyListener gameKeyListener;
	private int keyStates;
	private Vibrator vibrator;
	private boolean vibratorEnabled;
	private boolean hidden;
	private int transparency;
	PadSkin skin = null;
	PadSkin dpadSkin = null;
	PadSkin buttonSkin = null;

	public MultiInputVirtualKeypad(View v, GameKeyListener l, int buttonsResId) {
		view = v;
		context = view.getContext();
		gameKeyListener = l;
		vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
		dpad = new Control(R.drawable.dpad_button);
		buttons = new Control(buttonsResId);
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
		// As in SingleInputVirtualKeypad, hidden only when the preference exists and is false.
		hidden = prefs.contains("enableVKeypad") && !prefs.getBoolean("enableVKeypad", false);

		scaleX = (float)width / (float)view.getWidth();
		scaleY = (float)height / (float)view.getHeight();

		Resources res = context.getResources();
		dpad.load(res, 0, r.bottom, width / 2, height);
		buttons.load(res, width / 2, r.bottom, width, height);
		transparency = prefs.getInt("vkeypadTransparency", 50);
	}

	public void draw(Canvas canvas) {
		if (hidden) return;
		Paint paint = new Paint();
		paint.setAlpha(30 + transparency * 2);
		dpad.draw(canvas, paint);
		buttons.draw(canvas, paint);
	}

	private void setKeyStates(int k) {
		if (keyStates != k) {
			// Vibrates only when some key is newly pressed.
			if (vibratorEnabled && ((keyStates ^ k) & k) != 0) {
				vibrator.vibrate(33);
			}
			keyStates = k;
			gameKeyListener.onGameKeyChanged();
		}
	}

	private float getEventX(MotionEvent event, int i, boolean flip) {
		float x = Wrapper.MotionEvent_getX(event, i);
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

	public boolean onTouch(MotionEvent event, boolean flip) {
		boolean result = false;
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		switch (action) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_OUTSIDE:
			case MotionEvent.ACTION_POINTER_DOWN:
			case MotionEvent.ACTION_POINTER_UP:
				int k = 0;
				int n = Wrapper.MotionEvent_getPointerCount(event);
				// Keys from every pointer but the one being lifted are OR-ed together.
				for (int i = 0; i < n; ++i) {
					if (action == MotionEvent.ACTION_POINTER_UP
							&& i == event.getAction() >> MotionEvent.ACTION_POINTER_INDEX_SHIFT) continue;
					float x = getEventX(event, i, flip);
					float y = getEventY(event, i, flip);
					if (dpad.bounds.contains(x, y)) {
						k |= (int) dpad.CheckPad(dpadSkin, x, y);
					} else if (buttons.bounds.contains(x, y)) {
						k |= (int) buttons.CheckPad(buttonSkin, x, y);
					}
				}
				setKeyStates(k);
				result = true;
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				setKeyStates(0);
				result = true;
				break;
		}
		return result;
	}
}
