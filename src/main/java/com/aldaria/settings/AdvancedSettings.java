/*
 * Shows the advanced preferences from advance_settings under the shared settings title; changes go
 * to the default shared preferences.
 */
package com.aldaria.settings;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.aldaria.game.R;

/**
 * Advanced emulation settings.
 */
public class AdvancedSettings extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.settings_title);
		addPreferencesFromResource(R.xml.advance_settings);
	}
}
