/*
 * Shows the about preference screen and attaches a view intent to three of its entries, so tapping
 * an entry opens the matching web page. The two static intent builders are public, so other code
 * can call them without an instance of this activity.
 */
package com.aldaria.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.aldaria.game.R;

public class AboutSettings extends PreferenceActivity implements Preference.OnPreferenceChangeListener {

	public static final String ALDARIA_URI = "http://www.store.example/purchase";
  private static final String MARKET_SEARCH_URI = "http://market.android.com/details?id=com.aldaria.game.lite";
	private static final String SEARCH_ROM_URI = "http://www.romsearch.example/snes-roms.html?sid=partner";

	private SharedPreferences sharedPref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.settings_title);
		addPreferencesFromResource(R.xml.about);

		sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		
		Intent marketIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri
				.parse(MARKET_SEARCH_URI));

		// These keys must exist in R.xml.about, since findPreference returns null for an unknown
		// key and the chained call would then fail.
		findPreference("appAbout").setIntent(marketIntent);
		findPreference("searchRoms").setIntent(getSearchROMIntent());
		findPreference("buyAldaria").setIntent(getAldaRiaROMIntent());

	}
	
	public static Intent getSearchROMIntent() {
		// FLAG_ACTIVITY_NEW_TASK lets this intent be started from a context that is not an
		// activity.
		return new Intent(android.content.Intent.ACTION_VIEW, Uri
				.parse(AboutSettings.SEARCH_ROM_URI)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}
	
	public static Intent getAldaRiaROMIntent() {
		return new Intent(android.content.Intent.ACTION_VIEW, Uri
				.parse(AboutSettings.ALDARIA_URI)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	@Override
	public boolean onPreferenceChange(Preference pref, Object newValue) {
		// Accepts every change as is; onCreate never registers this activity as a listener.
		return true;
	}
}
