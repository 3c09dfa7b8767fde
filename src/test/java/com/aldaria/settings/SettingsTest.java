/*
 * Robolectric tests of the preference screens. Settings lists eleven screens with icons and opens
 * each one. DPadAndKeyboardSettings defaults its virtual keypad by device, captures quick keys
 * from a key press, and falls back on an unknown skin. Every system screen stores what its
 * checkboxes and lists are set to, and the About entries open web pages. The helpers tap, which
 * finds a preference's row and clicks it, and pick, which chooses a dialog entry, drive every
 * screen as a user does. Values are read back from default SharedPreferences.
 */
package com.aldaria.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.os.Looper;
import android.preference.PreferenceScreen;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.aldaria.game.R;
import com.aldaria.nes.input.NesPreferences;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * setup takes the activity through create, start and resume, so its preference list is built.
	 */
	private static <T extends PreferenceActivity> T start(Class<T> c) {
		return Robolectric.buildActivity(c).setup().get();
	}

	/** Taps the row of preference p, as a user does. */
	private static void tap(PreferenceActivity a, Preference p) {
		ListView l = a.getListView();
		// Rows are matched by identity against p, and every matching row is clicked. If p is not a
		// row of this list, nothing happens.
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			if (l.getAdapter().getItem(i) == p) {
				l.performItemClick(null, i, i);
			}
		}
	}

	/** Picks entry i in the open list dialog; the host never runs the dismissal it posts. */
	private static void pick(int i) {
		// The latest dialog is the one the preceding tap opened.
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(d).clickOnItem(i);
		d.dismiss();
		// Runs the work the click and the dismissal posted, such as change listeners, before the
		// caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void listShowsElevenScreensWithIconsAndOpensEach() {
		Settings a = Robolectric.buildActivity(Settings.class).setup().get();
		ListView l = a.getListView();
		Class<?>[] screens = { DPadAndKeyboardSettings.class, SoundAndDisplaySettings.class,
				NetplaySettings.class, AdvancedSettings.class, com.aldaria.snes.SnesSettings.class,
				com.aldaria.nes.NesSettings.class, com.aldaria.gens.GensSettings.class,
				com.aldaria.gba.GbaSettings.class, com.aldaria.gbc.GbcSettings.class,
				com.aldaria.gg.GgSettings.class, AboutSettings.class };
		// Eleven rows, in the same order as screens.
		assertEquals(11, l.getAdapter().getCount());
		for (int i = 0; i < 11; i++) {
			TextView row = (TextView) l.getAdapter().getView(i, null, l);
			// Index 0 of the compound drawables is the left one, where each row's icon sits.
			assertNotNull(row.getCompoundDrawables()[0]);
			l.performItemClick(row, i, i);
			assertEquals(screens[i].getName(),
					shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void keypadDefaultsPerDeviceAndNotesMissingMultitouch() {
		// A trackball device without multitouch. Here the keypad defaults to enabled, and the
		// summary says the superpad is unsupported.
		RuntimeEnvironment.setQualifiers("+trackball");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH, false);
		DPadAndKeyboardSettings a = start(DPadAndKeyboardSettings.class);
		assertTrue(NesPreferences.getVKeypadEnabled(a));
		Preference p = a.findPreference("enableVKeypad");
		assertTrue(((CheckBoxPreference) p).isChecked());
		assertEquals(a.getString(R.string.superpad_unsupported), p.getSummary());

		// A stored choice is kept.
		PreferenceManager.getDefaultSharedPreferences(a).edit().putBoolean("enableVKeypad", false).commit();
		a = start(DPadAndKeyboardSettings.class);
		assertFalse(((CheckBoxPreference) a.findPreference("enableVKeypad")).isChecked());
	}

	@Test
	public void quickKeysTakeThePressedKey() {
		DPadAndKeyboardSettings a = start(DPadAndKeyboardSettings.class);
		int code = KeyEvent.KEYCODE_X;
		for (String key : new String[] { "quickLoad", "quickSave" }) {
			Preference p = a.findPreference(key);
			// The tap opens a dialog that waits for a key. Pressing the key must close it and
			// store the key code as an int under the preference's own key. The second round uses
			// Y.
			tap(a, p);
			AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
			d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
			assertFalse(d.isShowing());
			assertEquals(code, PreferenceManager.getDefaultSharedPreferences(a).getInt(key, -1));
			// The host lacks key names (it gives the number); a device says "X".
			assertEquals(KeyEvent.keyCodeToString(code).replace("KEYCODE_", ""), p.getSummary());
			code = KeyEvent.KEYCODE_Y;
		}
	}

	@Test
	public void skinSummaryFallsBackAndChangeAsksForRestart() {
		// An unknown stored skin value: the summary falls back to the "GBX pad" entry rather than
		// failing.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("vkeypadskin", "bogus").commit();
		DPadAndKeyboardSettings a = start(DPadAndKeyboardSettings.class);
		Preference p = a.findPreference("vkeypadskin");
		assertEquals("GBX pad", p.getSummary());
		tap(a, p);
		// Entry 1 stores "superpad", updates the summary and shows a toast asking for a restart.
		pick(1);
		assertEquals("Super pad", p.getSummary());
		assertEquals("superpad", PreferenceManager.getDefaultSharedPreferences(a).getString("vkeypadskin", null));
		assertEquals(a.getString(R.string.restart_game_prompt), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void systemScreensShowAndStoreTheirPreferences() {
		Class<?>[] screens = { SoundAndDisplaySettings.class, NetplaySettings.class,
				AdvancedSettings.class, com.aldaria.snes.SnesSettings.class,
				com.aldaria.nes.NesSettings.class, com.aldaria.gens.GensSettings.class,
				com.aldaria.gba.GbaSettings.class, com.aldaria.gbc.GbcSettings.class,
				com.aldaria.gg.GgSettings.class };
		for (Class<?> c : screens) {
			PreferenceActivity a = start(c.asSubclass(PreferenceActivity.class));
			PreferenceScreen s = a.getPreferenceScreen();
			// The class name is the failure message, so a screen with fewer than two preferences
			// is named.
			assertTrue(c.getName(), s.getPreferenceCount() >= 2);
			for (int i = 0; i < s.getPreferenceCount(); i++) {
				Preference p = s.getPreference(i);
				Object stored;
				// A tap toggles a checkbox, so the expected stored value is the opposite of its
				// current state.
				if (p instanceof CheckBoxPreference) {
					stored = !((CheckBoxPreference) p).isChecked();
					tap(a, p);
				} else {
					// Every top-level preference that is not a checkbox is cast to ListPreference.
					// The last entry value is the expected value, and it is chosen through the
					// dialog.
					CharSequence[] values = ((ListPreference) p).getEntryValues();
					stored = values[values.length - 1];
					tap(a, p);
					pick(values.length - 1);
				}
				// Both sides are compared as strings because stored values may be Boolean or
				// String.
				assertEquals(p.getKey(), stored.toString(),
						PreferenceManager.getDefaultSharedPreferences(a).getAll().get(p.getKey()).toString());
			}
		}
	}

	@Test
	public void aboutEntriesOpenTheirPages() {
		AboutSettings a = start(AboutSettings.class);
		// Each About key opens an ACTION_VIEW intent for the page at the same index.
		String[] pages = { "http://market.android.com/details?id=com.aldaria.game.lite",
				"http://www.romsearch.example/snes-roms.html?sid=partner", AboutSettings.ALDARIA_URI };
		String[] keys = { "appAbout", "searchRoms", "buyAldaria" };
		for (int i = 0; i < 3; i++) {
			tap(a, a.findPreference(keys[i]));
			Intent intent = shadowOf(a).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertEquals(pages[i], intent.getDataString());
		}
	}
}
