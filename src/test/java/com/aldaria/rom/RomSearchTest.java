/*
 * Robolectric tests of the ROM-site screens. RomSettings lists six systems, and tapping one opens
 * GamesList with ROM_URI and ROM_TYPE extras, or shows a network-failure dialog when StandInServer
 * is down. GamesList lists games and index rows; index rows reopen GamesList, and game rows open
 * RomDetailsActivity. The search path goes from SearchRomSettings to GameListDB, whose field
 * suggests names and whose buttons clear the field or open details. StandInServer runs for the
 * whole class, and RomSite.clean runs once at the end.
 */
package com.aldaria.rom;

import static com.aldaria.rom.RomSite.icon;
import static com.aldaria.rom.RomSite.started;
import static com.aldaria.rom.RomSite.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldaria.game.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RomSearchTest {
	/**
	 * Every test needs StandInServer answering. The first test stops it on purpose and restarts it
	 * itself.
	 */
	@BeforeClass
	public static void server() {
		StandInServer.ensureStarted();
	}

	/**
	 * Runs once after all tests. It deletes the known ROM files and the rom directories the
	 * screens may have left on /sdcard.
	 */
	@AfterClass
	public static void clean() {
		RomSite.clean();
	}

	@Test
	public void romSitesOpenTheSystemPageOrSayTheServerIsDown() {
		RomSettings a = Robolectric.buildActivity(RomSettings.class).setup().get();
		ListView l = a.getListView();
		// Six system rows. Row 5 carries the rom_gg string, and row 3 carries the gba icon and is
		// the row opened next.
		assertEquals(6, l.getCount());
		assertEquals(a.getString(R.string.rom_gg), text(l, 5));
		assertEquals(R.drawable.gba, icon(l, 3));
		// The clicked view may be null here; position and id are both 3.
		l.performItemClick(null, 3, 3);
		Intent i = started(a, GamesList.class);
		assertEquals("http://freeroms.com/gameboy_advance.htm", i.getStringExtra("ROM_URI"));
		assertEquals("Gba", i.getStringExtra("ROM_TYPE"));
		// With the server stopped, the next tap must end in the failure dialog and start nothing.
		// The finally block restarts the server so later tests still find it.
		StandInServer.stop();
		try {
			l.performItemClick(null, 0, 0);
			assertEquals(a.getString(R.string.network_status_fail),
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
			assertNull(shadowOf(a).getNextStartedActivity());
		} finally {
			StandInServer.ensureStarted();
		}
	}

	@Test
	public void gamesListShowsGamesAndIndexesAndOpensThem() {
		RomSettings s = Robolectric.buildActivity(RomSettings.class).setup().get();
		// Row 0 is the Snes system, as the ROM_TYPE checked later shows. The started intent is
		// handed to buildActivity so GamesList gets the same extras.
		s.getListView().performItemClick(null, 0, 0);
		GamesList g = Robolectric.buildActivity(GamesList.class, started(s, GamesList.class)).setup().get();
		ListView l = g.getListView();
		// The seven rows mix game rows (download icon), index letters such as "A" and a "Most
		// Popular" row with the web icon.
		assertEquals(7, l.getCount());
		assertEquals("Donkey Kong Country", text(l, 2));
		assertEquals(R.drawable.download, icon(l, 2));
		assertEquals("A", text(l, 4));
		assertEquals("Most Popular", text(l, 6));
		assertEquals(R.drawable.web, icon(l, 6));
		// An index row reopens GamesList with the letter appended as an index query and the same
		// ROM_TYPE.
		l.performItemClick(null, 4, 4);
		Intent i = started(g, GamesList.class);
		assertEquals("http://freeroms.com/snes.htm?index=a", i.getStringExtra("ROM_URI"));
		assertEquals("Snes", i.getStringExtra("ROM_TYPE"));
		// A game row opens details, passing the ROM's URL, its display name and the system type.
		l.performItemClick(null, 1, 1);
		i = started(g, RomDetailsActivity.class);
		assertEquals("http://freeroms.com/snes_roms/super_metroid.7z", i.getStringExtra("url"));
		assertEquals("Super Metroid", i.getStringExtra("rom_name"));
		assertEquals("Snes", i.getStringExtra("game_type"));
	}

	@Test
	public void searchListsTheDatabaseSuggestsClearsAndOpensDetails() {
		SearchRomSettings s = Robolectric.buildActivity(SearchRomSettings.class).setup().get();
		assertEquals(6, s.getListView().getCount());
		s.getListView().performItemClick(null, 0, 0);
		GameListDB g = Robolectric.buildActivity(GameListDB.class, started(s, GameListDB.class)).setup().get();
		// Three rows are read from the database; row 1 is Super Metroid and row 0 points at
		// RomSite.SMW.
		assertEquals(3, g.getListView().getCount());
		assertEquals("Super Metroid", text(g.getListView(), 1));
		AutoCompleteTextView w = g.findViewById(R.id.actvWord);
		// "metro" finds "Super Metroid", so suggestions match part of a name whatever its case.
		// The adapter is a CursorAdapter whose row view is a TextView.
		w.setText("metro");
		assertEquals(1, w.getAdapter().getCount());
		assertEquals("Super Metroid", ((TextView) ((android.widget.CursorAdapter) w.getAdapter()).getView(0, null, null)).getText().toString());
		g.findViewById(R.id.clear_word).performClick();
		assertEquals("", w.getText().toString());
		w.setText("Super Metroid");
		// The download button takes the exact name in the field and opens that game's details.
		g.findViewById(R.id.download_word).performClick();
		assertEquals("http://freeroms.com/snes_roms/super_metroid.7z", started(g, RomDetailsActivity.class).getStringExtra("url"));
		g.getListView().performItemClick(null, 0, 0);
		assertEquals(RomSite.SMW, started(g, RomDetailsActivity.class).getStringExtra("url"));
	}
}
