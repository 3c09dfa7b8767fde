/*
 * Shows the GBC preferences from gbc_settings under the shared settings title; changes go to the
 * default shared preferences.
 */
package com.aldaria.gbc;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.aldaria.game.R;

/**
 * GBC settings.
 */
public class GbcSettings extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.settings_title);
		addPreferencesFromResource(R.xml.gbc_settings);
	}
}
