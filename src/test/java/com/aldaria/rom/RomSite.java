/*
 * Static helpers shared by the ROM tests. waitFor drains the main looper while it polls a
 * condition; text and icon read IconifiedText rows; started pops the next started activity and
 * checks its class. clean deletes the known ROM downloads and their ".part" files. It then removes
 * /sdcard/rom and /sdcard only if they were absent when the class loaded, so it leaves directories
 * a test did not create.
 */
package com.aldaria.rom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ListView;

import com.aldaria.FileManager.IconifiedText;

import java.io.File;
import java.util.function.BooleanSupplier;

/** Test helpers: waiting on worker threads, list rows, started activities, and /sdcard clean-up. */
public class RomSite {
	/**
	 * Folder that clean empties and removes; SNES downloads are expected here.
	 */
	public static final File SNES = new File("/sdcard/rom/Snes");
	public static final String SMW = "http://freeroms.com/snes_roms/super_mario_world.zip";
	/**
	 * Evaluated once, when RomSite first loads, before any test creates these directories.
	 */
	private static final boolean HAD_SDCARD = new File("/sdcard").exists(), HAD_ROM = new File("/sdcard/rom").exists();

	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Up to 1000 rounds of 10 ms, about ten seconds. Each round runs main-looper tasks that
		// worker threads have posted.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// One last idle runs callbacks posted after the final check. The assertion then fails if
		// the condition still does not hold.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(done.getAsBoolean());
	}

	public static String text(ListView l, int i) {
		return ((IconifiedText) l.getAdapter().getItem(i)).getText();
	}

	/**
	 * Resource id the drawable was built from, so rows can be compared with R.drawable ids.
	 */
	public static int icon(Drawable d) {
		return shadowOf(d).getCreatedFromResId();
	}

	public static int icon(ListView l, int i) {
		return icon(((IconifiedText) l.getAdapter().getItem(i)).getIcon());
	}

	public static Intent started(Activity a, Class<?> c) {
		// The call consumes the intent, so each call sees the next started activity. If none was
		// started, i is null and this line throws.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	public static void clean() {
		// A missing file's delete just returns false, so files that were never downloaded do no
		// harm.
		for (String n : new String[] { "super_mario_world.zip", "super_metroid.7z", "donkey_kong_country.zip", "abc" }) {
			new File(SNES, n).delete();
			new File(SNES, n + ".part").delete();
		}
		// A directory delete succeeds only when it is empty, so the files are deleted first and
		// then each level from the inside out.
		SNES.delete();
		if (!HAD_ROM)
			new File("/sdcard/rom").delete();
		if (!HAD_SDCARD)
			new File("/sdcard").delete();
	}
}
