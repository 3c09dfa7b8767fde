/*
 * Tests of download helpers that run with no screen: RomUtils' URL builders, HttpDownloader,
 * Util.MD5, ConnectionPool's reuse and capacity, and TaskStatus labels. Files go to RomSite.SNES,
 * the server starts once for the class, and clean runs once after all tests rather than after
 * each.
 */
package com.aldaria.rom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Log;

import com.aldaria.download.common.util.Util;
import com.aldaria.download.net.io.ConnectionObject;
import com.aldaria.download.net.io.ConnectionPool;
import com.aldaria.game.R;
import com.aldaria.rom.downlaod.ds.view.adapter.TaskStatus;

import java.io.File;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RomRulesTest {
	@BeforeClass
	public static void server() {
		StandInServer.ensureStarted();
	}

	@AfterClass
	public static void clean() {
		RomSite.clean();
	}

	@Test
	public void downloadUrlsAreBuiltFromTheScriptAndTheMirror() {
		// Each name in the + expression is looked up in the ';'-separated assignments and the
		// values joined: a gives srv1, b gives /dir.
		assertEquals("srv1/dir", RomUtils.makeAbsoluteUrl("a+b", "a=srv1;b=/dir"));
		// unknown names are skipped, quotes dropped, a value holding '=' ignored
		assertEquals("http://h/f.zip", RomUtils.makeAbsoluteUrl("x('+ s +y+f+')", "s=\"http://h/\"; f = \"f.zip\"; y=a=b"));
		assertNull(RomUtils.makeAbsoluteUrl("a", null));
		// Keeps the scheme and host of the second URL with the path of the first.
		assertEquals("http://mirror.example/snes_roms/x.zip",
				RomUtils.makeRightUrl("http://freeroms.com/snes_roms/x.zip", "http://mirror.example/other/y.zip"));
		assertNull(RomUtils.makeRightUrl("http://a/b", null));
	}

	@Test
	public void publicCallsNoScreenUses() throws Exception {
		File local = new File(RomSite.SNES, "donkey_kong_country.zip");
		RomSite.SNES.mkdirs();
		// run() works on this thread, so the file is complete at 1168 bytes and its .part file is
		// already gone.
		new HttpDownloader("http://freeroms.com/snes_roms/donkey_kong_country.zip", local.getPath()).run();
		assertEquals(1168, local.length());
		assertFalse(new File(local.getPath() + ".part").exists());
		// a lasting error ends the download
		HttpDownloader failing = new HttpDownloader("http://freeroms.com/snes_roms/donkey_kong_country.zip", "/sdcard/rom/no-such-folder/d.zip");
		failing.start();
		failing.join(5000);
		assertFalse(failing.isAlive());

		File abc = new File(RomSite.SNES, "abc");
		Files.write(abc.toPath(), "abc".getBytes());
		// The digest of the three bytes "abc", as lower-case hex.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", Util.MD5(abc));
		assertNull(Util.MD5(new File(RomSite.SNES, "none")));
		assertTrue(ShadowLog.getLogsForTag("AldaRia").stream().anyMatch(l -> l.type == Log.ERROR && l.msg.contains("<Util> <MD5>")));

		String page = "http://freeroms.com/snes.htm";
		ConnectionPool pool = ConnectionPool.getInstance();
		// While co is out, the same URL gets another object; once released, co comes back, and the
		// next request gets a new one again.
		ConnectionObject co = pool.getConnectionObject(page);
		assertNotSame(co, pool.getConnectionObject(page));
		pool.releaseConnectionObject(co);
		assertSame(co, pool.getConnectionObject(page));
		assertNotSame(co, pool.getConnectionObject(page));
		// co's connection fetches the page with HTTP 200.
		assertEquals(200, co.getConnection().getResponseCode());
		// Eight more URLs fill the pool, so a request for a new URL gets null.
		for (int i = 0; i < 8; i++)
			pool.getConnectionObject(page + i);
		assertNull(pool.getConnectionObject(page + "?full"));
		// a released object makes room for another URL
		pool.releaseConnectionObject(co);
		assertNotNull(pool.getConnectionObject(page + "?new"));

		Context c = RuntimeEnvironment.getApplication();
		// Status "3" maps to the paused label; an unknown status such as "5" gives an empty
		// string.
		assertEquals(c.getString(R.string.detail_status_paused), TaskStatus.getLabel(c, "3"));
		assertEquals("", TaskStatus.getLabel(c, "5"));
	}
}
