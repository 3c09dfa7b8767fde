/*
 * Shows the netplay preferences from netplay_settings under the shared settings title; changes go
 * to the default shared preferences.
 */
package com.aldaria.settings;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.aldaria.game.R;

/**
 * Netplay settings.
 */
public class NetplaySettings extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.settings_title);
		addPreferencesFromResource(R.xml.netplay_settings);
	}
}
