/*
 * Shows the sound and display preferences from sound_and_display_settings under the shared
 * settings title; changes go to the default shared preferences.
 */
package com.aldaria.settings;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.aldaria.game.R;

/**
 * Sound and display settings.
 */
public class SoundAndDisplaySettings extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.settings_title);
		addPreferencesFromResource(R.xml.sound_and_display_settings);
	}
}
