/*
 * Shows the Genesis preferences from gens_settings under the shared settings title; changes go to
 * the default shared preferences.
 */
package com.aldaria.gens;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.aldaria.game.R;

/**
 * Genesis settings.
 */
public class GensSettings extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.settings_title);
		addPreferencesFromResource(R.xml.gens_settings);
	}
}
