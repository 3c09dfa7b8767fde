/*
 * Builds the intent from system properties, lets the main looper run pending work, then walks the
 * window's view tree and any dialog still showing to print their visible texts. It reports an
 * activity the screen started and draws the decor view into the PNG. findActivity resolves a name
 * without a dot by trying fixed packages in order.
 */
package com.aldaria;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StandInServer;

/**
 * The README's start command: starts the stand-in server, launches an activity under Robolectric
 * (-Dactivity, MainActivity by default; -Ddata a file for the intent's data; -Dextra.NAME=VALUE
 * string extras), prints the text on its screen and writes a PNG of it (-Dpng).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		StandInServer.ensureStarted();
		String name = System.getProperty("activity", "com.aldaria.ui.MainActivity");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), findActivity(name));
		// The action comes from -Daction, ACTION_MAIN if unset.
		intent.setAction(System.getProperty("action", Intent.ACTION_MAIN));
		if (System.getProperty("data") != null) {
			intent.setData(Uri.fromFile(new File(System.getProperty("data"))));
		}
		for (String key : System.getProperties().stringPropertyNames()) {
			if (key.startsWith("extra.")) {
				// substring(6) strips the six characters of "extra.", so -Dextra.rom_name=X
				// becomes the string extra rom_name.
				intent.putExtra(key.substring(6), System.getProperty(key));
			}
		}
		Activity activity = Robolectric.buildActivity(findActivity(name), intent).setup().get();
		// Runs work posted during setup, so the printed texts and picture show what that work set.
		shadowOf(Looper.getMainLooper()).idle();

		View root = activity.getWindow().getDecorView();
		System.out.println("== " + activity.getClass().getName() + ": " + activity.getTitle());
		print(root);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The latest dialog may already be closed, so it is printed only while showing.
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== dialog");
			print(dialog.getWindow().getDecorView());
		}
		Intent next = shadowOf(activity).getNextStartedActivity();
		if (next != null) {
			System.out.println("== started " + next);
		}

		// createBitmap rejects a zero width or height, so an unmeasured view still gets a 1x1
		// picture.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File(System.getProperty("png", "target/screen.png")).getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== picture: " + png);
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> findActivity(String name) throws ClassNotFoundException {
		// A name with a dot is taken as fully qualified; otherwise the first of these packages
		// holding the class wins, the bare com.aldaria. last.
		if (name.indexOf('.') >= 0) {
			return (Class<? extends Activity>) Class.forName(name);
		}
		for (String pkg : new String[] { "com.aldaria.ui.", "com.aldaria.rom.", "com.aldaria.settings.", "com.aldaria." }) {
			try {
				return (Class<? extends Activity>) Class.forName(pkg + name);
			} catch (ClassNotFoundException e) {
				// try the next package
			}
		}
		throw new ClassNotFoundException(name);
	}

	private static void print(View view) {
		// A view that is not VISIBLE is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}
}
