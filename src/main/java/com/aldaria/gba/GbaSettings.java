/*
 * Shows the GBA preferences from gba_settings under the shared settings title; changes go to the
 * default shared preferences.
 */
package com.aldaria.gba;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.aldaria.game.R;

/**
 * GBA settings.
 */
public class GbaSettings extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.settings_title);
		addPreferencesFromResource(R.xml.gba_settings);
	}
}
