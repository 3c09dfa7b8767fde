/*
 * Robolectric tests of MainActivity as a file browser. It lists folders and ROMs, opens the
 * emulator picked by extension or folder, handles BIOS .bin files and archives, builds home-screen
 * shortcuts, and serves the options menu items. Every file or folder made through make, dir or zip
 * is recorded in made. The @After method deletes them in reverse order, so files go before their
 * folders. Each test builds its activity through start with its own intent; rows and tap then read
 * and click list rows by their text.
 */
package com.aldaria.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.aldaria.*;
import com.aldaria.FileManager.IconifiedText;
import com.aldaria.distribution.AboutDialog;
import com.aldaria.distribution.AboutMiniIntents;
import com.aldaria.game.R;
import com.aldaria.settings.AboutSettings;
import com.aldaria.settings.Settings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowWifiInfo;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * T is a scratch folder outside the system folders; GBA is the folder whose .bin and archive
	 * files get GBA handling.
	 */
	static final String T = "/sdcard/roms-test", GBA = "/sdcard/rom/Gba";
	/**
	 * Bytes written into every test archive entry and compared after extraction.
	 */
	static final byte[] BIOS = {1, 2, 3};
	final Context ctx = RuntimeEnvironment.getApplication();
	final List<File> made = new ArrayList<File>();

	@After
	public void clean() {
		// Reverse order deletes children before the parents recorded ahead of them. A folder's
		// delete fails while it still holds files.
		for (int i = made.size() - 1; i >= 0; i--)
			made.get(i).delete();
	}

	File make(String path) throws IOException {
		File f = new File(path);
		// Missing parents are made first, so they are recorded in made ahead of the file.
		dir(f.getParentFile());
		f.createNewFile();
		made.add(f);
		return f;
	}

	/**
	 * Recursion stops at the first existing ancestor, so only folders this test created are
	 * recorded and later deleted.
	 */
	void dir(File d) {
		if (d.exists())
			return;
		dir(d.getParentFile());
		d.mkdir();
		made.add(d);
	}

	void zip(String path, String entry) throws IOException {
		// The archive path is recorded through make. The stream is closed before any read, so the
		// single entry holding BIOS is complete on disk.
		try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(make(path)))) {
			z.putNextEntry(new ZipEntry(entry));
			z.write(BIOS);
		}
	}

	MainActivity start(Intent i) {
		return Robolectric.buildActivity(MainActivity.class, i).setup().get();
	}

	MainActivity launch() {
		return start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
	}

	MainActivity open(String dir) {
		return start(new Intent(ctx, MainActivity.class).putExtra("currentDir", dir));
	}

	List<String> rows(Activity a) {
		ListAdapter ad = ((MainActivity) a).getListAdapter();
		List<String> r = new ArrayList<String>();
		for (int i = 0; i < ad.getCount(); i++)
			r.add(((IconifiedText) ad.getItem(i)).getText());
		return r;
	}

	void tap(MainActivity a, String name) {
		// The row is found by its text; the failure message names the missing row.
		int i = rows(a).indexOf(name);
		assertTrue(name, i >= 0);
		a.getListView().performItemClick(null, i, i);
	}

	Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	void assertStarts(Class<?> c, Intent i) {
		assertEquals(c.getName(), i.getComponent().getClassName());
	}

	AlertDialog alert() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	String message() {
		return shadowOf(alert()).getMessage().toString();
	}

	@Test
	public void browsesFromExtraLastGameOrSdcard() throws Exception {
		// Without a currentDir extra or an opened game, launch lists /sdcard, which holds
		// roms-test.
		make(T + "/sub/notes.txt");
		make(T + "/a.GBA");
		make(T + "/readme.txt");
		assertTrue(rows(launch()).containsAll(Arrays.asList("..", "roms-test")));

		MainActivity a = open(T);
		// ".." comes first and folders come before files. readme.txt is hidden while a.GBA is
		// shown, so extensions match whatever their case.
		assertEquals(Arrays.asList("..", "sub", "a.GBA"), rows(a));
		tap(a, "sub");
		// An empty folder shows ".." plus the no_files_in_folder row.
		assertEquals(Arrays.asList("..", ctx.getString(R.string.no_files_in_folder)), rows(a));
		tap(a, "..");
		tap(a, "a.GBA");
		assertStarts(GBAEmulator2.class, next(a));
		// Opening a ROM makes its folder the one a plain launch shows next.
		assertEquals(Arrays.asList("..", "sub", "a.GBA"), rows(launch()));
	}

	@Test
	public void eachRomOpensItsEmulator() throws Exception {
		// Each extension paired with the emulator activity it must open; the data URI is the ROM
		// file.
		Object[][] roms = {{"a.gba", GBAEmulator2.class}, {"b.smc", SNESEmulator.class},
				{"c.nes", NESEmulator.class}, {"d.gen", GENSEmulator.class},
				{"e.gg", GGEmulator.class}, {"f.gbc", GBCEmulator.class}};
		for (Object[] r : roms)
			make(T + "/" + r[0]);
		MainActivity a = open(T);
		for (Object[] r : roms) {
			tap(a, (String) r[0]);
			Intent i = next(a);
			assertStarts((Class<?>) r[1], i);
			assertEquals(Uri.fromFile(new File(T, (String) r[0])), i.getData());
		}
		// Once a state slot file exists for a.gba, opening it goes to GBAEmulator with
		// isLoadBiosNow false instead of GBAEmulator2.
		make(GBAStateSlotsActivity.getSlotFileName(T + "/a.gba", 99));
		tap(a, "a.gba");
		Intent i = next(a);
		assertStarts(GBAEmulator.class, i);
		assertFalse(i.getBooleanExtra("isLoadBiosNow", true));
	}

	@Test
	public void binLoadsBiosOrOpensFolderEmulatorOrAsks() throws Exception {
		// .bin files are handled by folder and name. gba_bios.bin in the Gba folder is stored as
		// the bios preference and returned as a result. Any other .bin there opens GBAEmulator2
		// with BiosPath. A .bin in the Genesis folder opens GENSEmulator, and a .bin elsewhere
		// asks with three choices.
		make(GBA + "/gba_bios.bin");
		make(GBA + "/g.bin");
		make("/sdcard/rom/Genesis/s.bin");
		make(T + "/b.bin");
		MainActivity a = open(GBA);
		tap(a, "gba_bios.bin");
		assertEquals(GBA + "/gba_bios.bin", a.getPreferences(0).getString("bios", null));
		// The bios case sets a result, a GBAEmulator intent with isLoadBiosNow true, rather than
		// starting an activity.
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		Intent r = shadowOf(a).getResultIntent();
		assertStarts(GBAEmulator.class, r);
		assertTrue(r.getBooleanExtra("isLoadBiosNow", false));
		tap(a, "g.bin");
		Intent i = next(a);
		assertStarts(GBAEmulator2.class, i);
		assertEquals(GBA + "/gba_bios.bin", i.getStringExtra("BiosPath"));

		a = open("/sdcard/rom/Genesis");
		tap(a, "s.bin");
		assertStarts(GENSEmulator.class, next(a));

		a = open(T);
		tap(a, "b.bin");
		assertEquals(3, shadowOf(alert()).getItems().length);
		// Choice 0 on a file whose name does not match shows bios_name_not_match, sets no result
		// and keeps the stored bios path.
		shadowOf(alert()).clickOnItem(0);
		assertEquals(ctx.getString(R.string.bios_name_not_match), message());
		assertNull(shadowOf(a).getResultIntent());
		assertEquals(GBA + "/gba_bios.bin", a.getPreferences(0).getString("bios", null));
	}

	@Test
	public void archivesExtractBiosOpenFolderEmulatorOrAsk() throws Exception {
		// Inside the Gba folder, gba_bios.zip is extracted as gba_bios.bin even though its entry
		// is named gba.bin. An archive in the Snes folder opens SNESEmulator instead.
		zip(GBA + "/gba_bios.zip", "gba.bin");
		make("/sdcard/rom/Snes/s.zip");
		zip(T + "/gba_bios.zip", "gba_bios.bin");
		make(T + "/c.7z");
		// The extracted files are not made through make. Recording them last lets @After delete
		// them before their folders.
		made.add(new File(GBA + "/gba_bios.bin"));
		made.add(new File(T + "/gba_bios.bin"));
		MainActivity a = open(GBA);
		tap(a, "gba_bios.zip");
		assertArrayEquals(BIOS, Files.readAllBytes(new File(GBA + "/gba_bios.bin").toPath()));
		assertTrue(rows(a).contains("gba_bios.bin"));

		a = open("/sdcard/rom/Snes");
		tap(a, "s.zip");
		assertStarts(SNESEmulator.class, next(a));

		a = open(T);
		tap(a, "gba_bios.zip");
		// Outside system folders an archive offers seven choices; choice 6 extracts it, and the
		// list then shows the extracted file.
		assertEquals(7, shadowOf(alert()).getItems().length);
		shadowOf(alert()).clickOnItem(6);
		assertArrayEquals(BIOS, Files.readAllBytes(new File(T + "/gba_bios.bin").toPath()));
		assertTrue(rows(a).contains("gba_bios.bin"));

		// A .7z file shows message_7zip and starts nothing.
		tap(a, "c.7z");
		assertEquals(ctx.getString(R.string.message_7zip), message());
		assertNull(next(a));
	}

	@Test
	public void shortcutReturnsNamedEmulatorIntent() throws Exception {
		make(T + "/My Game.smc");
		// Under ACTION_CREATE_SHORTCUT, tapping a ROM starts nothing. It opens a name dialog
		// prefilled with the file name minus its extension.
		MainActivity a = start(new Intent(Intent.ACTION_CREATE_SHORTCUT));
		tap(a, "roms-test");
		tap(a, "My Game.smc");
		assertNull(next(a));
		EditText name = alert().findViewById(R.id.name);
		assertEquals("My Game", name.getText().toString());
		name.setText("Mario");
		alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the button click posted, so the result is set before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent r = shadowOf(a).getResultIntent();
		Intent e = r.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertStarts(SNESEmulator.class, e);
		assertEquals(Uri.fromFile(new File(T, "My Game.smc")), e.getData());
		assertEquals("Mario", r.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		// Confirming returns the emulator intent and the typed name as a shortcut result, then
		// finishes the activity.
		assertTrue(a.isFinishing());
	}

	/**
	 * Registers an activity named pkg + ".Main" with filter f in the shadow package manager, so
	 * intent resolution finds it.
	 */
	void install(String pkg, IntentFilter f) throws Exception {
		ShadowPackageManager pm = shadowOf(ctx.getPackageManager());
		ComponentName c = new ComponentName(pkg, pkg + ".Main");
		pm.addActivityIfNotPresent(c);
		pm.addIntentFilterForActivity(c, f);
	}

	@Test
	public void menuOpensMarketLinksOrInstalledApp() throws Exception {
		MainActivity a = launch();
		shadowOf(a).clickMenuItem(0);
		assertTrue(next(a).getDataString().startsWith("http://market.android.com/details?id=com.momojo.rombud&"));
		shadowOf(a).clickMenuItem(1);
		assertEquals("http://market.android.com/details?id=com.aldaria.rom", next(a).getDataString());
		IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
		f.addCategory(Intent.CATEGORY_LAUNCHER);
		install("com.momojo.rombud", f);
		shadowOf(a).clickMenuItem(0);
		Intent i = next(a);
		assertEquals("com.momojo.rombud.Main", i.getComponent().getClassName());
		assertEquals(6, i.getIntExtra("com.momojo.rombud.system", 0));
	}

	@Test
	public void menuOpensSettingsAndHelp() throws Exception {
		MainActivity a = launch();
		shadowOf(a).clickMenuItem(4);
		assertStarts(Settings.class, next(a));
		shadowOf(a).clickMenuItem(5);
		Intent i = next(a);
		assertStarts(HelpActivity.class, i);
		HelpActivity h = Robolectric.buildActivity(HelpActivity.class, i).setup().get();
		WebView w = (WebView) ((ViewGroup) h.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("file:///android_asset/help.html", shadowOf(w).getLastLoadedUrl());
		// open throws if help.html is not among the assets, failing the test.
		h.getAssets().open("help.html").close();
	}

	@Test
	public void refusedLicenceOpensBuyScreen() throws Exception {
		// Item 6, with the server running, shows no alert and starts AuthenticateActivity.
		StandInServer.ensureStarted();
		MainActivity a = launch();
		shadowOf(a).clickMenuItem(6);
		assertNull(alert());
		Intent i = next(a);
		assertStarts(AuthenticateActivity.class, i);

		var c = Robolectric.buildActivity(AuthenticateActivity.class, i);
		// The device id is set on the created activity's TelephonyManager before setup, because
		// the first child's text ends with it.
		shadowOf((TelephonyManager) c.get().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("35123");
		ViewGroup v = (ViewGroup) ((ViewGroup) c.setup().get().findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(ctx.getString(R.string.buy_message) + "\n35123", ((TextView) v.getChildAt(0)).getText().toString());
		// The first button opens the same data as AboutSettings.getAldaRiaROMIntent; the second
		// finishes the screen.
		v.getChildAt(1).performClick();
		assertEquals(AboutSettings.getAldaRiaROMIntent().getData(), next(c.get()).getData());
		v.getChildAt(2).performClick();
		assertTrue(c.get().isFinishing());
	}

	@Test
	public void aboutShowsDialogUnlessAnAppHandlesIt() throws Exception {
		MainActivity a = launch();
		// Item 7 shows an AboutDialog while no app handles the about action. Once one is
		// installed, the item starts that action with this package's name instead.
		shadowOf(a).clickMenuItem(7);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof AboutDialog && d.isShowing());
		assertTrue(shadowOf((AlertDialog) d).getTitle().toString().endsWith(" 1.0"));
		assertTrue(message().endsWith(ctx.getString(R.string.copyright_message)));

		IntentFilter f = new IntentFilter(AboutMiniIntents.ACTION_SHOW_ABOUT_DIALOG);
		f.addCategory(Intent.CATEGORY_DEFAULT);
		install("org.example.about", f);
		shadowOf(a).clickMenuItem(7);
		Intent i = next(a);
		assertEquals(AboutMiniIntents.ACTION_SHOW_ABOUT_DIALOG, i.getAction());
		assertEquals(a.getPackageName(), i.getStringExtra(AboutMiniIntents.EXTRA_PACKAGE_NAME));
	}

	@Test
	public void imeiShowsDeviceIdElseMacWithoutColons() {
		MainActivity a = launch();
		shadowOf((TelephonyManager) a.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("35123");
		shadowOf(a).clickMenuItem(8);
		assertEquals("35123", message());

		shadowOf((TelephonyManager) a.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(null);
		WifiInfo w = ShadowWifiInfo.newInstance();
		shadowOf(w).setMacAddress("00:11:22:aa:bb:cc");
		shadowOf((WifiManager) a.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(w);
		shadowOf(a).clickMenuItem(8);
		assertEquals("001122aabbcc", message());
	}
}
