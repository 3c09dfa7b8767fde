/*
 * Checks that a scan asked for while MediaScanner's connection is down is held and sent once the
 * connection comes up, and only once. Media is registered under the MediaStore authority and
 * records the argument of each call into scanned, a static queue the test polls with timeouts.
 */
package com.aldaria.ui;

import static org.junit.Assert.*;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.lang.reflect.Field;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MediaScannerTest {
	static final LinkedBlockingQueue<String> scanned = new LinkedBlockingQueue<String>();

	public static class Media extends ContentProvider {
		public Bundle call(String method, String arg, Bundle extras) {
			scanned.add(arg);
			return new Bundle();
		}
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void scanQueuedBeforeConnectingRunsOnceConnected() throws Exception {
		MediaScanner s = new MediaScanner(RuntimeEnvironment.getApplication());
		// conn is private, so reflection reaches it; disconnecting first forces scanFile to queue
		// the path.
		Field f = MediaScanner.class.getDeclaredField("conn");
		f.setAccessible(true);
		MediaScannerConnection c = (MediaScannerConnection) f.get(s);
		c.disconnect();
		s.scanFile("/sdcard/rom/a.gba", null);
		// The provider is registered before connect, so the queued scan reaches Media.call.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		c.connect();
		assertEquals("/sdcard/rom/a.gba", scanned.poll(5, TimeUnit.SECONDS));
		// A second connected callback sends nothing more; the held path is sent only once.
		s.onMediaScannerConnected();
		assertNull(scanned.poll(300, TimeUnit.MILLISECONDS));
	}
}
