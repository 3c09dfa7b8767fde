/*
 * Shows the NES preferences from nes_settings under the shared settings title; changes go to the
 * default shared preferences.
 */
package com.aldaria.nes;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.aldaria.game.R;

/**
 * NES settings.
 */
public class NesSettings extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.settings_title);
		addPreferencesFromResource(R.xml.nes_settings);
	}
}
