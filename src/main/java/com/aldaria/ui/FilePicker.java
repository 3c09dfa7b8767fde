/*
 * Browses the file system as a list. Each folder shows an up-one-level row when it has a parent,
 * then its subfolders, then the files whose names end, ignoring case, with one of
 * getFileFilter()'s endings. The entries list runs parallel to the adapter's rows, so a tap maps
 * back to its File: a folder opens in place, and a file goes to the subclass's onFileSelected as a
 * file URI. The first folder is the one given to setGamePath, else the parent of getInitialPath(),
 * else /sdcard.
 */
package com.aldaria.ui;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;

import com.aldaria.FileManager.IconifiedText;
import com.aldaria.FileManager.IconifiedTextListAdapter;
import com.aldaria.game.R;
import com.aldaria.rom.DownloadActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists the folders and the files with one of getFileFilter()'s endings; a tapped file goes to
 * onFileSelected.
 */
public abstract class FilePicker extends ListActivity {

	private static final String SDCARD = "/sdcard";

	private String gamePath;

	private File currentDirectory;

	/** The file of each list row; null for a row that opens nothing. */
	private final List<File> entries = new ArrayList<File>();

	private IconifiedTextListAdapter adapter;

	protected abstract String getInitialPath();

	protected abstract String[] getFileFilter();

	protected abstract void onFileSelected(Uri uri);

	public abstract String getLocalMacAddress();

	/**
	 * The folder to open first; call before onCreate.
	 */
	public void setGamePath(String path) {
		gamePath = path;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		adapter = new IconifiedTextListAdapter(this);
		setListAdapter(adapter);

		File dir = new File(SDCARD);
		if (gamePath != null) {
			dir = new File(gamePath);
		} else if (getInitialPath() != null) {
			// The folder holding the initial path is opened; for example, /sdcard/roms/game.nes
			// opens /sdcard/roms.
			dir = new File(getInitialPath()).getParentFile();
		}
		browseTo(dir);
	}

	public void browseToCurrentDirectory() {
		browseTo(currentDirectory);
	}

	public void browseTo(File dir) {
		currentDirectory = dir;

		final List<IconifiedText> items = new ArrayList<IconifiedText>();
		// entries is rebuilt together with items, so index i of both names the same row.
		entries.clear();

		if (dir.getParentFile() != null) {
			items.add(new IconifiedText(getString(R.string.up_one_level),
					getResources().getDrawable(R.drawable.upleveldir)));
			entries.add(dir.getParentFile());
		}

		final int first = items.size();
		File[] files = dir.listFiles();
		// listFiles gives null for a path that can't be read or isn't a folder; the empty array
		// then leads to the empty-folder row.
		if (files == null) {
			files = new File[0];
		}
		// Files compare by path name, so folders and files each come out in name order.
		Arrays.sort(files);

		for (final File file : files) {
			if (file.isDirectory()) {
				items.add(new IconifiedText(file.getName(),
						getResources().getDrawable(R.drawable.folder)));
				entries.add(file);
			}
		}
		for (final File file : files) {
			if (!file.isDirectory() && matchesFilter(file.getName())) {
				items.add(new IconifiedText(file.getName(),
						getResources().getDrawable(R.drawable.text)));
				entries.add(file);
			}
		}

		// first counts the up row, so only a subfolder or a matching file prevents the notice; its
		// null entry makes a tap on it do nothing.
		if (items.size() == first) {
			items.add(new IconifiedText(getString(R.string.no_files_in_folder), null));
			entries.add(null);
		}

		adapter.setListItems(items);
	}

	private boolean matchesFilter(String name) {
		for (final String ending : getFileFilter()) {
			if (name.toLowerCase().endsWith(ending.toLowerCase())) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		final File file = entries.get(position);
		if (file == null) {
			return;
		}
		if (file.isDirectory()) {
			browseTo(file);
		} else {
			onFileSelected(Uri.fromFile(file));
		}
	}

	/**
	 * Asks the licence server about this device: the device id, else the Wi-Fi MAC address
	 * without colons, as DownloadActivity does.
	 */
	public boolean isAuthenticatedAll(Activity activity) {
		try {
			final TelephonyManager tmgr = (TelephonyManager) activity
					.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tmgr.getDeviceId();
			if ((imei == null) || (imei.trim().equalsIgnoreCase(""))) {
				// The subclass supplies the MAC address used when the device id is null or blank.
				imei = getLocalMacAddress().toString().replace(":", "");
			}
			return DownloadActivity.isAuthenticatedFromServer(imei);
		} catch (final Exception e) {
			return false;
		}
	}
}
