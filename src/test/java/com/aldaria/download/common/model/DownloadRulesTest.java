/*
 * Tests of the download model against the pages the server from StandInServer serves. They cover
 * FileManager's limit on downloads, aborting and the skip of files already on disk; DownloadWorker
 * ending on a lasting error; and Pref reading download.properties, whose proxy the worker copies
 * into the JVM's HTTP proxy properties. RomSite.clean runs after each test, and Pref's shared
 * singleton is put back after being swapped.
 */
package com.aldaria.download.common.model;

import static com.aldaria.rom.RomSite.SMW;
import static com.aldaria.rom.RomSite.SNES;
import static com.aldaria.rom.RomSite.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.aldaria.download.common.util.Pref;
import com.aldaria.download.net.io.DownloadWorker;
import com.aldaria.rom.RomSite;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadRulesTest {
	@BeforeClass
	public static void server() {
		StandInServer.ensureStarted();
	}

	@After
	public void clean() {
		RomSite.clean();
	}

	@Test
	public void fileManagerKeepsItsLimitAbortsAndSkipsFilesThatExist() throws Exception {
		List<String> infos = new ArrayList<>();
		DownloadHandler h = new DownloadHandler() {
			@Override
			public void sendInfo(String info) {
				infos.add(info);
			}
		};
		FileManager fm = FileManager.getInstance();
		fm.clearAllFiles();
		// With a limit of 1, the second addDownload is not queued, so one entry remains.
		Pref.getInstance().setMaxDownloads(1);
		try {
			fm.addDownload(h, SMW, "Snes");
			fm.addDownload(h, "http://freeroms.com/snes_roms/donkey_kong_country.zip", "Snes");
			assertEquals(1, fm.getDownloadsFile().size());
			fm.abortDownload(fm.getDownloadsFile().get(0).getID());
			assertTrue(fm.getDownloadsFile().isEmpty());
			File zip = new File(SNES, "super_mario_world.zip"), part = new File(SNES, "super_mario_world.zip.part");
			// Two reads 500 ms apart: an unchanged .part length shows the aborted transfer
			// stopped, and no zip shows it never finished.
			Thread.sleep(500);
			long got = part.length();
			Thread.sleep(500);
			assertEquals(got, part.length());
			assertFalse(zip.exists());
			// An empty zip in the target folder makes the next add skip the file and report it
			// through sendInfo.
			zip.createNewFile();
			fm.addDownload(h, SMW, "Snes");
			assertTrue(fm.getDownloadsFile().isEmpty());
			assertEquals(zip.getPath() + "already exists! ", infos.get(infos.size() - 1));
		} finally {
			// Set back in finally because Pref is one shared instance for every later test in the
			// JVM.
			Pref.getInstance().setMaxDownloads(20);
		}
	}

	@Test
	public void workerEndsOnAnErrorThatPersists() throws Exception {
		FileObject fo = new FileObject();
		fo.setID("0");
		fo.setDownloadURL(SMW);
		fo.setName("super_mario_world.zip");
		// A folder that does not exist makes every attempt to write the file fail.
		fo.setTargetFolder("/sdcard/rom/no-such-folder");
		DownloadWorker w = new DownloadWorker(fo, new DownloadHandler());
		w.start();
		// join waits at most 5 s; stopDownload then ends the worker if it is still going, and it
		// must be dead with state 99.
		w.join(5000);
		w.stopDownload();
		assertFalse(w.isAlive());
		assertEquals(99, fo.getState());
	}

	@Test
	public void prefReadsDownloadPropertiesAndTheWorkerUsesItsProxy() throws Exception {
		// Reflection reaches Pref's static instance; the old one is kept and restored in finally.
		Field instance = Pref.class.getDeclaredField("instance");
		instance.setAccessible(true);
		Object kept = instance.get(null);
		File props = new File("/sdcard/rom/download.properties");
		props.getParentFile().mkdirs();
		Files.write(props.toPath(), "proxy-url=http://127.0.0.1:80\nmaximum-simultaneous-downloads=3\n".getBytes());
		try {
			// Null forces getInstance to build a new Pref, which reads the file written above and
			// gets 3.
			instance.set(null, null);
			assertEquals(3, Pref.getInstance().getMaxDownloads());
			assertTrue(ShadowLog.getLogsForTag("AldaRia").stream().anyMatch(l -> l.type == Log.INFO && l.msg.contains("<Pref> <load> <Preferences loaded>")));
			FileObject fo = new FileObject();
			fo.setID("0");
			fo.setDownloadURL("http://freeroms.com/none.zip");
			fo.setName("none.zip");
			fo.setTargetFolder("/sdcard/rom");
			// run() works on this thread, so the proxy properties are already set when it returns:
			// proxy-url's host and port go into http.proxyHost and http.proxyPort.
			new DownloadWorker(fo, new DownloadHandler()).run();
			assertEquals("127.0.0.1", System.getProperty("http.proxyHost"));
			assertEquals("80", System.getProperty("http.proxyPort"));
		} finally {
			instance.set(null, kept);
			props.delete();
			// Cleared so later HTTP calls in this JVM do not go through the proxy.
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}
}
