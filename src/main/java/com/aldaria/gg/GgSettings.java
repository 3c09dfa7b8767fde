/*
 * Shows the Game Gear preferences from gg_settings under the shared settings title; changes go to
 * the default shared preferences.
 */
package com.aldaria.gg;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.aldaria.game.R;

/**
 * Game Gear settings.
 */
public class GgSettings extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.settings_title);
		addPreferencesFromResource(R.xml.gg_settings);
	}
}
