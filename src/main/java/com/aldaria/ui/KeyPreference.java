package com.aldaria.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.aldaria.game.R;

/**
 * A key binding: stores a key code as an int and shows the key's name as its summary.
 */
public class KeyPreference extends Preference implements DialogInterface.OnKeyListener {

	public KeyPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Stores keyCode (0 means no key) and shows its name.
	 */
	public void setKey(int keyCode) {
		persistInt(keyCode);
		setSummary(keyCode == 0 ? getContext().getString(R.string.key_none)
				: KeyEvent.keyCodeToString(keyCode).replace("KEYCODE_", ""));
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
		if (restorePersistedValue) {
			setKey(getPersistedInt(0));
		}
	}

	@Override
	protected void onClick() {
		new AlertDialog.Builder(getContext())
				.setTitle(getTitle())
				.setMessage(R.string.press_key_prompt)
				.setOnKeyListener(this)
				.show();
	}

	/**
	 * The first key pressed in the dialog is the new binding.
	 */
	@Override
	public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (callChangeListener(keyCode)) {
				setKey(keyCode);
			}
			d.dismiss();
		}
		return true;
	}
}
