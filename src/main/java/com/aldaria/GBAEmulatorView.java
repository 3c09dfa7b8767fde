package com.aldaria;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.aldaria.input.InputVirtualKeypad;

/**
 * The view an engine renders into. The screen region is at the top, of the system's aspect: as
 * wide as the view when that fits, else as high as the view and centred. The virtual keypad is
 * laid out below it, drawn over the view and given every touch.
 */
public class GBAEmulatorView extends View {
	private InputVirtualKeypad keypad;
	private int videoWidth, videoHeight;
	private final Rect screenRegion = new Rect();

	public GBAEmulatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setKeypad(InputVirtualKeypad keypad, int videoWidth, int videoHeight) {
		this.keypad = keypad;
		this.videoWidth = videoWidth;
		this.videoHeight = videoHeight;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		int regionHeight = w * videoHeight / videoWidth;
		if (regionHeight <= h) {
			screenRegion.set(0, 0, w, regionHeight);
		} else {
			int regionWidth = h * videoWidth / videoHeight;
			int left = (w - regionWidth) / 2;
			screenRegion.set(left, 0, left + regionWidth, h);
		}
		keypad.resize(w, h, screenRegion);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		keypad.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return keypad.onTouch(event, false);
	}
}
