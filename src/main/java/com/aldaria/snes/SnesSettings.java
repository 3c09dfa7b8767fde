/*
 * Shows the SNES preferences from snes_settings under the shared settings title; changes go to the
 * default shared preferences.
 */
package com.aldaria.snes;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.aldaria.game.R;

/**
 * SNES settings.
 */
public class SnesSettings extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.settings_title);
		addPreferencesFromResource(R.xml.snes_settings);
	}
}
