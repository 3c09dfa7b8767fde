/*
 * Shows the d-pad and keyboard preference screen and seeds entries that have no stored value with
 * defaults from NesPreferences. It also keeps the skin list's summary in step with the chosen
 * value. onCreate loads the XML first because every findPreference below depends on it.
 * setListSummary then registers this activity as the change listener for the skin list.
 */
package com.aldaria.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.aldaria.game.R;
import com.aldaria.nes.input.NesPreferences;
import com.aldaria.ui.KeyPreference;
import com.aldaria.wrapper.Wrapper;

public class DPadAndKeyboardSettings extends PreferenceActivity implements Preference.OnPreferenceChangeListener{

	private SharedPreferences sharedPref;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.settings_title);
		addPreferencesFromResource(R.xml.dpad_and_keyboard_settings);
		
		sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		
		// Fill in default values for preferences that are not stored yet.
		boolean keypadEnabled = NesPreferences.getVKeypadEnabled(this);
		// Applies the default only when nothing is stored, so a choice the user already saved is
		// never overwritten.
		if(!sharedPref.contains("enableVKeypad")) {
			CheckBoxPreference c = (CheckBoxPreference) findPreference("enableVKeypad");
			c.setChecked(keypadEnabled); 
		}

		if(!Wrapper.supportsMultitouch(this)) {
			// Without multitouch, the entry remains but its summary reports that the virtual pad
			// is unsupported.
			findPreference("enableVKeypad").setSummary(R.string.superpad_unsupported);
		}

		if(!sharedPref.contains("quickLoad")) {
			KeyPreference c = (KeyPreference) findPreference("quickLoad");
			c.setKey(NesPreferences.getQuickLoadKey(this));
		}
		
		if(!sharedPref.contains("quickSave")) {
			KeyPreference c = (KeyPreference) findPreference("quickSave");
			c.setKey(NesPreferences.getQuickSaveKey(this));
		}
		
		setListSummary("vkeypadskin", "gbxpad");
	}
	
	private void setListSummary(String key, String defaultValue) {
		Preference pref = findPreference(key);
		pref.setOnPreferenceChangeListener(this);
		updateListSummary(pref, sharedPref.getString(key, defaultValue));
	}
	
	private void updateListSummary(Preference pref, Object newValue) {
		ListPreference lp = (ListPreference) pref;
		// Finds the index of newValue among the stored values so the matching readable entry
		// becomes the summary; if newValue equals values[2], entries[2] is shown.
		CharSequence [] values = lp.getEntryValues(); 
		int i;
		for(i = 0; i < values.length; i++) {
			if(values[i].equals(newValue)) {
				break;
			}
		}
		
		// An unknown value leaves i equal to the array length, so it falls back to the first entry
		// instead of indexing past the end.
		if(i >= values.length) {
			i = 0;
		}
		
		lp.setSummary(lp.getEntries()[i]);
	}

	@Override
	public boolean onPreferenceChange(Preference pref, Object newValue) {
		String key = pref.getKey();
		if(key.equals("vkeypadskin")) {
			updateListSummary(pref, newValue);
			// Notify the user to restart.
			Toast.makeText(this, R.string.restart_game_prompt, Toast.LENGTH_SHORT).show();
		}
		// Returning true lets the new value be saved; the summary is updated from newValue because
		// the stored preference does not yet hold it.
		return true;
	}
}
