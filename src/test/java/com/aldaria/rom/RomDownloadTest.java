/*
 * Screen tests of the ROM details, download task and page list activities against the pages the
 * server from StandInServer serves. details opens RomDetailsActivity and waits for its page to be
 * parsed, and asksBeforeOverwriting holds the overwrite rule that both the details button and the
 * page list must keep. A download is followed through FileObject states 2, 3 and 4, with 3 shown
 * as paused, and through its .part file, which is gone once the zip is complete.
 */
package com.aldaria.rom;

import static com.aldaria.rom.RomSite.SMW;
import static com.aldaria.rom.RomSite.SNES;
import static com.aldaria.rom.RomSite.icon;
import static com.aldaria.rom.RomSite.started;
import static com.aldaria.rom.RomSite.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.admob.android.ads.AdView;
import com.aldaria.download.common.model.FileManager;
import com.aldaria.download.common.model.FileObject;
import com.aldaria.game.R;
import com.aldaria.ui.MainActivity;

import java.io.File;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RomDownloadTest {
	@BeforeClass
	public static void server() {
		StandInServer.ensureStarted();
	}

	@After
	public void clean() {
		RomSite.clean();
	}

	static RomDetailsActivity details(String game) throws Exception {
		// The URL comes from the name: "Super Mario World" lower-cased with underscores gives
		// super_mario_world.zip, the same URL as RomSite.SMW.
		Intent i = new Intent().putExtra("game_type", "Snes").putExtra("rom_name", game)
				.putExtra("url", "http://freeroms.com/snes_roms/" + game.toLowerCase().replace(' ', '_') + ".zip");
		RomDetailsActivity a = Robolectric.buildActivity(RomDetailsActivity.class, i).setup().get();
		// The page is parsed off the main thread, so this waits until the file line has text.
		waitFor(() -> text(a, R.id.id_rom_file).length() > 0);
		return a;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps with no file there start the download; with the file there they ask first. */
	static void asksBeforeOverwriting(Activity a, Runnable tap) throws Exception {
		tap.run();
		assertEquals(SMW, started(a, DownloadActivity.class).getStringExtra("ROM_URI"));
		File f = new File(SNES, "super_mario_world.zip");
		assertTrue(f.createNewFile());
		tap.run();
		// With the file there, the second tap starts nothing and only shows the dialog.
		assertNull(shadowOf(a).getNextStartedActivity());
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.download_file_found), shadowOf(d).getMessage());
		// The positive button deletes the existing file and then starts the download; idle runs
		// the posted work first.
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(f.exists());
		assertEquals(SMW, started(a, DownloadActivity.class).getStringExtra("ROM_URI"));
	}

	@Test
	public void detailsShowTheGameAndDownloadAsksBeforeOverwriting() throws Exception {
		RomDetailsActivity a = details("Super Mario World");
		// A 7.50 out of 10 rating shows as half of it, 3.75, on the rating bar.
		assertEquals("Rating 7.50/10", text(a, R.id.id_rating));
		assertEquals(3.75f, ((RatingBar) a.findViewById(R.id.id_ratingbar)).getRating(), 0.01f);
		// 8332 bytes / 1024 = 8.137, shown as 8.14 kB after five spaces.
		assertEquals("super_mario_world.zip     8.14 kB", text(a, R.id.id_rom_file));
		assertEquals("/sdcard/rom/Snes", text(a, R.id.id_localrom_path));
		asksBeforeOverwriting(a, () -> a.findViewById(R.id.id_download_button).performClick());
	}

	/** The details parser: a game without a page takes the system's page, with its own file. */
	@Test
	public void detailsOfAGameWithoutAPageUseTheSystemPage() throws Exception {
		RomDetailsActivity a = details("Donkey Kong Country");
		assertEquals("Rating 7.50/10", text(a, R.id.id_rating));
		// 1168 bytes / 1024 = 1.14 kB.
		assertEquals("donkey_kong_country.zip     1.14 kB", text(a, R.id.id_rom_file));
	}

	@Test
	public void downloadShowsTheTaskPausesResumesAndOpensTheFolder() throws Exception {
		// Empties FileManager's shared list, so item 0 is this activity's download.
		FileManager.getInstance().clearAllFiles();
		DownloadActivity a = Robolectric.buildActivity(DownloadActivity.class,
				new Intent().putExtra("ROM_URI", SMW).putExtra("ROM_TYPE", "Snes")).setup().get();
		assertTrue(a.findViewById(R.id.adview) instanceof AdView);
		ListView l = a.findViewById(R.id.id_task_list);
		FileObject fo = (FileObject) l.getAdapter().getItem(0);
		waitFor(() -> fo.getState() == 2);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Added download"));
		// Clicking a running row pauses it: transferred bytes stay the same over 400 ms and the
		// state turns 3.
		l.performItemClick(null, 0, 0);
		Thread.sleep(200);
		long got = fo.getTransferred();
		Thread.sleep(400);
		assertEquals(got, fo.getTransferred());
		assertEquals(3, fo.getState());
		File zip = new File(SNES, "super_mario_world.zip"), part = new File(SNES, "super_mario_world.zip.part");
		assertTrue(part.exists() && !zip.exists());
		View row = l.getAdapter().getView(0, null, l);
		assertEquals(R.drawable.dl_paused, icon(((ImageView) row.findViewById(R.id.id_download_icon)).getDrawable()));
		assertEquals("super_mario_world.zip", ((TextView) row.findViewById(R.id.id_download_name)).getText().toString());
		assertEquals("/sdcard/rom/Snes", ((TextView) row.findViewById(R.id.id_download_folder)).getText().toString());
		assertEquals("8.14 kB", ((TextView) row.findViewById(R.id.id_download_total_size)).getText().toString());
		ProgressBar bar = row.findViewById(R.id.id_download_progress);
		assertTrue(bar.getVisibility() == View.VISIBLE && bar.getProgress() > 0 && bar.getProgress() < 100);
		assertTrue(((TextView) row.findViewById(R.id.id_download_eta)).getText().toString().matches("Elapsed \\d+s   Remaining \\d+s"));
		assertTrue(((TextView) row.findViewById(R.id.id_download_speed)).getText().toString().endsWith(" kB/s"));
		// A second click resumes; when the zip appears, the .part file is gone and the state is 4.
		l.performItemClick(null, 0, 0);
		waitFor(() -> zip.exists());
		assertEquals(8332, zip.length());
		assertFalse(part.exists());
		assertEquals(4, fo.getState());
		// Menu item 0 opens MainActivity at the download folder through the currentDir extra.
		shadowOf(a).clickMenuItem(0);
		assertEquals("/sdcard/rom/Snes", started(a, MainActivity.class).getStringExtra("currentDir"));
	}

	@Test
	public void pageDownloadsListRomLinksAndAskBeforeOverwriting() throws Exception {
		DownloadGameList a = Robolectric.buildActivity(DownloadGameList.class, new Intent()
				.putExtra("ROM_URI", "http://freeroms.com/snes_roms/index.htm").putExtra("ROM_TYPE", "Snes")).setup().get();
		ListView l = a.getListView();
		// Three ROM links: row 0 super_mario_world.zip, row 1 the Super Metroid .7z, row 2 the
		// Donkey Kong Country zip.
		assertEquals(3, l.getCount());
		assertEquals("Super Metroid", RomSite.text(l, 1));
		assertEquals(R.drawable.snes, icon(l, 1));
		// two rows with one text still download their own files
		l.performItemClick(null, 1, 1);
		assertEquals("http://freeroms.com/snes_roms/super_metroid.7z", started(a, DownloadActivity.class).getStringExtra("ROM_URI"));
		l.performItemClick(null, 2, 2);
		assertEquals("http://freeroms.com/snes_roms/donkey_kong_country.zip", started(a, DownloadActivity.class).getStringExtra("ROM_URI"));
		asksBeforeOverwriting(a, () -> l.performItemClick(null, 0, 0));
		// a page that fails to load leaves no loading dialog up
		Robolectric.buildActivity(DownloadGameList.class, new Intent()
				.putExtra("ROM_URI", "http://freeroms.com/snes_roms/none.htm").putExtra("ROM_TYPE", "Snes")).setup();
		// The latest dialog is the loading dialog of that failed page.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
