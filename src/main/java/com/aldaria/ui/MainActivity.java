/*
 * Presents the ROM file picker and routes each chosen file to an emulator activity, first by its
 * file ending and then, for .bin and .zip files, by the folder it sits in or by a choice the user
 * makes in a dialog. onFileSelected saves the path under lastGame in this activity's private
 * preferences, and getInitialPath reads that value back on the next visit. When the activity was
 * opened to create a launcher shortcut, the launch intent is kept in the static emulatorIntent,
 * and the shortcut dialog turns it into the activity result. GBA launches choose between two
 * emulator classes by whether a slot-99 file exists, and they pass along the BIOS path that
 * startToLoadGBABIOS stored. The options menu opens other apps, settings, help, authentication,
 * the about screen and a device-ID dialog.
 */
package com.aldaria.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.aldaria.GBAEmulator;
import com.aldaria.GBAEmulator2;
import com.aldaria.GBCEmulator;
import com.aldaria.GENSEmulator;
import com.aldaria.GGEmulator;
import com.aldaria.NESEmulator;
import com.aldaria.SNESEmulator;
import com.aldaria.distribution.AboutDialog;
import com.aldaria.game.R;
import com.aldaria.rom.CheckNetworkStatus;
import com.aldaria.rom.RomDetailsActivity;
import com.aldaria.settings.Settings;
import com.aldaria.util.AuthData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Supplies the initial path, the file filters and the handling of a picked file to its FilePicker
 * superclass through the overridden hooks.
 */
public class MainActivity extends FilePicker {

	/**
	 * Exists only while isNetworkAvailable waits for the probe thread, and is reset to null once
	 * it is dismissed.
	 */
	private ProgressDialog mProgress;
	/**
	 * Kept in a field so its result can still be read after join returns.
	 */
	private CheckNetworkStatus checkNetworkStatus;
	public static final String LOG_TAG = "AldaRia";
	/**
	 * The values of DIALOG_SHORTCUT and DIALOG_AUTHENTICATE, together with DIALOG_ABOUT, must
	 * match the ids handled in onCreateDialog and onPrepareDialog.
	 */
	private static final int DIALOG_SHORTCUT = 1;
	private static final int DIALOG_AUTHENTICATE = 2;
	private static final int REQUEST_ROM_GBA = 1;
	/**
	 * Does nothing on purpose: cancelling the open-bin or open-zip chooser just closes it, and no
	 * emulator is started.
	 */
	private DialogInterface.OnCancelListener dialogCancelListener = new DialogInterface.OnCancelListener() {
		public void onCancel(DialogInterface dialog) {
		}
	};

	/**
	 * Each of these folders is matched with indexOf anywhere in a path and is case-sensitive, so
	 * "/mnt/sdcard/rom/Gba/x.bin" also counts as a GBA path.
	 */
	public static final String GAME_TYPE_GBA = "/sdcard/rom/Gba";
	public static final String GAME_TYPE_GENESIS = "/sdcard/rom/Genesis";
	public static final String GAME_TYPE_SNES = "/sdcard/rom/Snes";
	public static final String GAME_TYPE_NES = "/sdcard/rom/Nes";
	public static final String GAME_TYPE_GAMEGEAR = "/sdcard/rom/GameGear";
	public static final String GAME_TYPE_GBC = "/sdcard/rom/Gbc";
	/**
	 * Because this path contains GAME_TYPE_GBA, the BIOS check has to run before the GBA game
	 * check wherever both are tested.
	 */
	public static final String GAME_TYPE_GBA_BIOS = "/sdcard/rom/Gba/gba_bios.bin";
	public static final String GAME_TYPE_GBA_BIOS_ZIP  = "/sdcard/rom/Gba/gba_bios.zip";

	/**
	 * Sent both as the gametype query value to the servlet and as the game_type extra to
	 * RomDetailsActivity.
	 */
	public static final String REQUEST_ROM_TYPE_GBA = "Gba";

	/**
	 * A path that contains either prefix counts as a known ROM folder, so .bin and .zip files
	 * there are routed by sub-folder without asking the user.
	 */
	public static final String GAME_PATH = "/sdcard/rom/";
	public static final String GAME_PATH_ROMS = "/sdcard/roms/";
	/**
	 * Lowercase folders under /sdcard/roms, for example "/sdcard/roms/gba"; the toLowerCase calls
	 * at the use sites leave these values unchanged.
	 */
	public static final String GAME_TYPE_GBA_ROMS = (GAME_PATH_ROMS.toLowerCase()+"gba");
	public static final String GAME_TYPE_GBC_ROMS = (GAME_PATH_ROMS.toLowerCase()+"gbc");
	public static final String GAME_TYPE_GAMEGEAR_ROMS = (GAME_PATH_ROMS.toLowerCase()+"gamegear");
	public static final String GAME_TYPE_SNES_ROMS = (GAME_PATH_ROMS.toLowerCase()+"snes");
	public static final String GAME_TYPE_NES_ROMS = (GAME_PATH_ROMS.toLowerCase()+"nes");
	public static final String GAME_TYPE_GENESIS_ROMS = (GAME_PATH_ROMS.toLowerCase()+"genesis");

	/**
	 * Holds the lastGame and bios keys; getPreferences(MODE_PRIVATE) in startToLoadGBABIOS returns
	 * this same store.
	 */
	private SharedPreferences settings;

	/**
	 * Static, so the intent built in onFileSelected is still there when the shortcut dialog is
	 * prepared and clicked; it is set only in shortcut mode.
	 */
	private static Intent emulatorIntent;

	/**
	 * Each helper app is looked up by package first, and its store page Uri is opened only when no
	 * launch intent exists.
	 */
	private static final String ROM_GET_PACKAGE = "com.aldaria.rom";
	private static final Uri ROM_GET_URI = Uri.parse("http://market.android.com/details?id=com.aldaria.rom");

	private static final String ROM_BUDDY_PACKAGE = "com.momojo.rombud";
	private static final Uri ROM_BUDDY_URI = Uri
	.parse("http://market.android.com/details?id=com.momojo.rombud&referrer=utm_source%3Ddroidemu%26utm_medium%3Dlink%26utm_campaign%3Dcross%2520marketing");

	private static final int DIALOG_ABOUT = 7;

	/**
	 * Probe target handed to CheckNetworkStatus to test whether the network is reachable.
	 */
	private static String URI_ROM_GBA_BIOS = "http://freeroms.com/roms/gameboy_advance/gba_bios.htm";
	/**
	 * Appended to the site base returned by fetchWebSite to form the url extra.
	 */
	private static String URI_ROM_GBA_BIOS_ZIP = ("/gameboy_advance_ROMS.toLowerCase()/gba_bios.zip");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Loaded before super.onCreate, so the field is ready before any superclass code runs.
		settings = getPreferences(MODE_PRIVATE); 


		// An optional currentDir extra is handed to setGamePath before the superclass is created;
		// without extras, or without that key, the game path is left unchanged.
		final Bundle extras = getIntent().getExtras();
		if (extras != null) {
			final String currentDir = extras.getString("currentDir");
			
			if (currentDir != null) {
				super.setGamePath(currentDir);
			}
		}

		super.onCreate(savedInstanceState);

		// Makes the hardware volume keys adjust the music stream while this screen is shown.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setTitle(R.string.title_select_rom);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// Item ids 0, 1, 4, 5, 6, 7 and 8 must match the cases in onOptionsItemSelected; no item
		// uses ids 2 or 3.
		menu
		.add(0, 0, 0, R.string.rom_buddy)
		.setIcon(R.drawable.rom_buddy);
		menu.add(0, 1, 0, R.string.rom_get).setIcon(R.drawable.rom_get);

		menu.add(0, 4, 0, R.string.settings).setIcon(R.drawable.options);

		menu.add(0, 5, 0, R.string.help).setIcon(R.drawable.help);

		menu.add(0, 6, 0, R.string.authenticate).setIcon(R.drawable.authenticate);

				menu.add(0, 7, 0, R.string.about).setIcon(R.drawable.web);

		menu.add(0, 8, 0, R.string.IMEI_title).setIcon(R.drawable.imei);

		return true;
	}

	private Dialog createAuthenticateSuccessDialog() {
		// Builds and shows the already-authenticated notice right away and returns the shown
		// dialog; the Quit listener is empty, so the button only closes the alert.
		return new AlertDialog.Builder(this).setMessage(R.string.authenticate_game_message)
		.setTitle(R.string.authenticate_game_title).setNeutralButton(
				R.string.quit, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

				}
		}).show();
	}

	
	/**
	 * Opens AuthenticateActivity, passing this activity's intent data, when isAuthenticatedAll
	 * reports false; otherwise it only shows the success notice.
	 */
	private void startAuthenticate(){

			boolean isAuthenticated = false;
			isAuthenticated = isAuthenticatedAll(this);

			if(!isAuthenticated){
			
				Intent localIntent = new Intent(this,AuthenticateActivity.class);
				localIntent.setData(getIntent().getData());

				startActivity(localIntent);

			}
			else
			{
				createAuthenticateSuccessDialog();

			}
		
		
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			// Launches the installed helper app with an integer system extra, or falls back to its
			// store page; ActivityNotFoundException is swallowed, so a device with no handler
			// simply stays on the picker.
			Intent buddyIntent = getPackageManager()
			.getLaunchIntentForPackage(ROM_BUDDY_PACKAGE);

			if (buddyIntent == null) {
				buddyIntent = new Intent(Intent.ACTION_VIEW, ROM_BUDDY_URI);
			} else {
				buddyIntent.putExtra("com.momojo.rombud.system", 6);
			}
			try {
				startActivity(buddyIntent);
			} catch (final ActivityNotFoundException e) {
			}
		
			return true;
		case 1:
			// Same pattern as the item above, but the extra is keyed by the package name itself.
			Intent romGetIntent = getPackageManager().getLaunchIntentForPackage(
					ROM_GET_PACKAGE);

			if (romGetIntent == null) {
				romGetIntent = new Intent(Intent.ACTION_VIEW, ROM_GET_URI);
			} else {
				romGetIntent.putExtra("com.aldaria.rom", 6);
			}
			try {
				startActivity(romGetIntent);
			} catch (final ActivityNotFoundException e) {
			}

			return true;

		case 4:
			final Intent preferencesIntent = new Intent(this, Settings.class);
			startActivity(preferencesIntent);

			return true;

		case 5:
			final Intent helpIntent = new Intent(this, HelpActivity.class);
			startActivity(helpIntent);

			return true;

		//Authenticate system
		case 6:

			startAuthenticate();
			
			return true;

			//About dialog
		case 7:
			showCopyRightDialog();

			return true;

			//show IMEI text
		case 8:

			showIMEIDialog();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Shows a progress dialog, starts the CheckNetworkStatus thread and blocks the calling thread
	 * until that thread ends, then reads its verdict. If the check fails it shows a network alert.
	 * Any exception, including one from building the dialogs, returns false.
	 */
	private boolean isNetworkAvailable() {
		boolean retval = false;
		
		try {

				mProgress = new ProgressDialog(this);
				mProgress.setTitle("Downloading...");
				mProgress.setMessage("Connecting to ROM server...");

				mProgress.setCancelable(true);
				mProgress.show();

				checkNetworkStatus = new CheckNetworkStatus(URI_ROM_GBA_BIOS,
							getString(R.string.network_status_fail));
				checkNetworkStatus.start();
			

			// Retries join after every interrupt, so the value read below is always the one the
			// finished thread left behind.
			while (true) {
				try {
					checkNetworkStatus.join();
					break;
				} catch (final InterruptedException e) {
				}
			}
			retval = checkNetworkStatus.isNetworkAvailable();
			
			if (mProgress != null) {
				mProgress.dismiss();
			}
			mProgress = null;
			// The alert is shown only on failure, after the progress dialog is gone; its Quit
			// button just closes it.
			if(!retval){
			new AlertDialog.Builder(this).setMessage(
			R.string.network_status_fail)
			.setTitle(R.string.title_network_status).setNeutralButton(
			R.string.quit, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

		}
		}).show();
				}
		
		
		} catch (final Exception e) {

				e.printStackTrace();
				retval = false;
			
		}
		return retval;
	}


	/**
	 * Asks the servlet for the site base of a game type and reads exactly one serialized AuthData
	 * object. It returns that object's encoded bytes only when the command, trimmed, equals
	 * "success" ignoring case. Network errors, a rejected class, a failed cast or a null command
	 * all end in the catch block, which leaves the result null.
	 */
	public static byte[] fetchWebSite(String gametype) {
		//搜索位于remote server(提供check authentication 功能)上的web server 地址。
		ObjectInputStream inputFromServlet = null;
		byte[] retcode = null;



		try {
			final URL servletURL = new URL("http://romsite.example/servlet/ROMGetSiteServlet?gametype="+ 
					gametype);
			final URLConnection connection = servletURL.openConnection();
			connection.connect();
			// Overrides resolveClass so that every class named in the stream is checked by
			// isAuthDataClass before it is loaded; a name that fails the check throws
			// InvalidClassException and so ends the read.
			inputFromServlet = new ObjectInputStream(connection
					.getInputStream()) {
				@Override
				protected Class<?> resolveClass(final ObjectStreamClass desc)
						throws IOException, ClassNotFoundException {
					if (!isAuthDataClass(desc.getName())) {
						throw new InvalidClassException(desc.getName(),
								"Unexpected serialized class");
					}
					return super.resolveClass(desc);
				}
			};

			final AuthData authData = (AuthData) inputFromServlet.readObject();
			if (authData.getCommand().trim().equalsIgnoreCase("success")) {
				retcode = authData.getEncodedData();
			} else {
				retcode = null;
			}
		} catch (final Exception e) {
			e.printStackTrace();
		} finally {
			// The stream is closed in finally, so it is released on both the success path and the
			// failure path.
			try {
				if (inputFromServlet != null) {
					inputFromServlet.close();
				}
			} catch (final IOException e) {
				e.printStackTrace();
			}
		}
		return retcode;
	}

	/**
	 * Accepts AuthData itself, any class under java.lang, and two-character names starting with
	 * '[', which are JVM descriptors of one-dimensional primitive arrays, such as "[B" for byte[].
	 * For example, "java.lang.String" passes and "java.util.HashMap" is rejected.
	 */
	private static boolean isAuthDataClass(final String name) {
		return name.equals(AuthData.class.getName())
				|| name.startsWith("java.lang.")
				|| (name.length() == 2 && name.charAt(0) == '[');
	}

	/**
	 * Decodes the fetched bytes with the platform default charset as the site base, or uses the
	 * built-in base when the fetch returns null. It then opens RomDetailsActivity with the game
	 * type, the display name and the base plus the BIOS zip suffix; exceptions from starting the
	 * activity are only printed.
	 */
	private void download_load_GBABIOS() {
		final byte[] gbaBios = fetchWebSite(REQUEST_ROM_TYPE_GBA);
		String game_website;

		if (gbaBios != null) {
			game_website = new String(gbaBios);
		} else {
			game_website = "http://freeroms67.com/";
		}


		try {
			final Intent intent = new Intent(this,RomDetailsActivity.class);
			intent.putExtra("game_type", REQUEST_ROM_TYPE_GBA);
			intent.putExtra("rom_name", "GBA BIOS");
			intent.putExtra("url", (game_website+URI_ROM_GBA_BIOS_ZIP));
			startActivity(intent);
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
	}

	private void startToLoadGBABIOS(final Uri uri) {
		//This is only to make sure the choosen file name is right
		if (isRightBIOSName(uri.getPath()) == true) {
			// Saves the path under bios with a synchronous commit; later GBA launches read it back
			// as BiosPath.
			final SharedPreferences preferences = getPreferences(MODE_PRIVATE);
			final SharedPreferences.Editor editor = preferences.edit();
			editor.putString("bios", uri.getPath());
			editor.commit();
			// Builds a GBAEmulator intent with isLoadBiosNow set to true and hands it back through
			// setResult instead of starting it, so it reaches a caller only if this activity was
			// started for a result.
			final Intent intent = new Intent(Intent.ACTION_VIEW, uri, this,
					GBAEmulator.class);
			final Bundle bl = new Bundle();
			bl.putBoolean("isLoadBiosNow", true);
			bl.putString("BiosPath", uri.getPath());
			intent.putExtras(bl);
			setResult(RESULT_OK, intent);
		}
	}

	@Override
	protected Dialog onCreateDialog(final int id) {
		Dialog dialog = null;
		// The shortcut dialog is built once here and filled in onPrepareDialog each time it is
		// shown; calling create() now builds its view so that findViewById can find the name field
		// later.
		switch (id) 
		{
		case DIALOG_SHORTCUT:
			dialog = createShortcutNameDialog();
			dialog.create();
			break;

		case DIALOG_AUTHENTICATE:
			dialog = createAuthenticateSuccessDialog();
			break;

		case DIALOG_ABOUT:
			// Maps the about id to an AboutDialog, so showCopyRightDialog receives a ready dialog
			// for DIALOG_ABOUT.
			dialog = new AboutDialog(this);
			break;

		default:
			return super.onCreateDialog(id);

		}
		return dialog;
	}
	@Override
	protected void onPrepareDialog(final int id, final Dialog dialog) {
		switch (id) {
		case DIALOG_SHORTCUT:
			// Uses the file name from the saved emulator intent, with the text after its last dot
			// removed, as the default shortcut name: "/sdcard/rom/Nes/game.v1.nes" becomes
			// "game.v1". Because the test is ix > 0, a name such as ".nes" is kept whole.
			String name = emulatorIntent.getData().getPath();
			name = new File(name).getName();
			final int ix = name.lastIndexOf('.');
			if (ix > 0) {
				name = name.substring(0, ix);
			}

			final EditText v = (EditText) dialog.findViewById(R.id.name);
			v.setText(name);
			// Selects the whole default name so that typing replaces it.
			v.selectAll();
			break;
		}
	}

	@Override
	protected String getInitialPath() {
		// Returns null until a file has been picked once.
		return settings.getString("lastGame", null);
	}

	@Override
	protected String[] getFileFilter() {
		return getResources().getStringArray(R.array.file_chooser_filters);
	}

	/**
	 * OK wraps emulatorIntent, the typed name and the app icon into a shortcut result, sets
	 * RESULT_OK and finishes; Cancel has no listener and only closes the dialog.
	 */
	private Dialog createShortcutNameDialog() {
		final DialogInterface.OnClickListener l = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				final Dialog d = (Dialog) dialog;
				final String name = ((EditText) d.findViewById(R.id.name))
				.getText().toString();

				final Intent shortcut = new Intent();
				shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, emulatorIntent);
				shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);

				final Parcelable iconResource = Intent.ShortcutIconResource
				.fromContext(MainActivity.this, R.drawable.app_icon);
				shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
						iconResource);

				setResult(RESULT_OK, shortcut);
				finish();
			}
		};

		return new AlertDialog.Builder(this).setTitle(R.string.shortcut_name)
		.setView(getLayoutInflater().inflate(R.layout.shortcut, null))
		.setPositiveButton(android.R.string.ok, l).setNegativeButton(
				android.R.string.cancel, null).create();
	}


    /**
     * Builds the name of the slot-99 file for a ROM; whether that file exists decides between
     * GBAEmulator and GBAEmulator2.
     */
    private String getActivateFileName(String chosenFile) {
            return GBAStateSlotsActivity.getSlotFileName(chosenFile,99);
    }

	@Override
	protected void onFileSelected(final Uri data) {
		// The path is saved before any routing, so even a file that matches no ending becomes the
		// next initial path.
		settings.edit().putString("lastGame", data.getPath()).commit();

		Intent intent = null;

		//处理用户选择了选择文件之后的操作
		if (checkEndsWithInStringArray(data.getPath(), getResources()
				.getStringArray(R.array.fileEndingBin))) {
			// For example, "/sdcard/roms/genesis/x.bin" contains GAME_PATH_ROMS and is routed by
			// folder, while "/sdcard/Download/x.bin" makes the user choose.
			if((data.getPath().indexOf(GAME_PATH) >= 0 )||
					(data.getPath().indexOf(GAME_PATH_ROMS) >= 0)){
				openBinGame(MainActivity.this, data);
			}else{
				createOpenBinDialog(this, data);
			}

		} else if (checkEndsWithInStringArray(data.getPath(), getResources()
				.getStringArray(R.array.fileEndingGba))) {

                final String fileName = getActivateFileName(data.getPath());
                final File activateFile = new File(fileName);
                if(!activateFile.exists()){
                    intent = new Intent(Intent.ACTION_VIEW, data, this,GBAEmulator2.class);
                }
                else
                    intent = new Intent(Intent.ACTION_VIEW, data, this,GBAEmulator.class);
			

			  // isLoadBiosNow is false and BiosPath carries the stored BIOS path, which is null if
			  // no BIOS was ever chosen.
			  final Bundle bl = new Bundle();
              bl.putBoolean("isLoadBiosNow", false);
              bl.putString("BiosPath", settings.getString("bios", null));

			  intent.putExtras(bl);

		} else if (checkEndsWithInStringArray(data.getPath(), getResources()
				.getStringArray(R.array.fileEndingSnes))) {
			intent = new Intent(Intent.ACTION_VIEW, data, this, SNESEmulator.class);

		} else if (checkEndsWithInStringArray(data.getPath(), getResources()
				.getStringArray(R.array.fileEndingNes))) {
			intent = new Intent(Intent.ACTION_VIEW, data, this, NESEmulator.class);

		} else if (checkEndsWithInStringArray(data.getPath(), getResources()
				.getStringArray(R.array.fileEndingGens))) {
			intent = new Intent(Intent.ACTION_VIEW, data, this, GENSEmulator.class);

		} else if (checkEndsWithInStringArray(data.getPath(), getResources()
				.getStringArray(R.array.fileEndingGg))) {
			intent = new Intent(Intent.ACTION_VIEW, data, this, GGEmulator.class);

		} else if (checkEndsWithInStringArray(data.getPath(), getResources()
				.getStringArray(R.array.fileEndingGbc))) {
			intent = new Intent(Intent.ACTION_VIEW, data, this, GBCEmulator.class);

		}else if (checkEndsWithInStringArray(data.getPath(), getResources()
				.getStringArray(R.array.fileEndingZip))) {
			if((data.getPath().indexOf(GAME_PATH) >= 0 )||
					(data.getPath().indexOf(GAME_PATH_ROMS) >= 0)){
				openZipGame(this,data);
				
			}
			else{
				createOpenZipDialog(this, data);

			}
		}else if(checkEndsWithInStringArray(data.getPath(), getResources()
				.getStringArray(R.array.fileEnding7Z))){
			createOpen7ZipDialog(this, data);
			// Returns right away, since 7z files only get a notice and never produce an intent.
			return;
		}
		// Only types mapped directly to an emulator here can become shortcuts; in shortcut mode
		// the intent is kept and the name dialog is shown instead of starting the game.
		if (intent != null && Intent.ACTION_CREATE_SHORTCUT.equals(getIntent().getAction())) {
			emulatorIntent = intent;
			showDialog(DIALOG_SHORTCUT);
		} else if (intent != null) {
			startActivity(intent);
		}
	}
	private void openBinGame(Context context,Uri data){
		// The BIOS path is tested before the GBA folder, because the BIOS path also contains the
		// GBA folder and would otherwise be launched as a game. A .bin file in any other folder,
		// such as the SNES one, does nothing.
		if ( checkEndsWithInStringArray(data.getPath(), getResources()
				.getStringArray(R.array.fileEndingBin))){
			//This is bios file
			if (data.getPath().indexOf(GAME_TYPE_GBA_BIOS) >= 0) {
				startToLoadGBABIOS(data);
			} else if ((data.getPath().indexOf(GAME_TYPE_GBA) >= 0)||
			    //for GBA game            
					(data.getPath().indexOf(GAME_TYPE_GBA_ROMS.toLowerCase()) >= 0)) {

				// Same emulator choice and BIOS extras as in onFileSelected.
				final String fileName = getActivateFileName(data.getPath());
				final File activateFile = new File(fileName);
				Intent intent = null;
				if(!activateFile.exists()){
					intent = new Intent(Intent.ACTION_VIEW, data, context,GBAEmulator2.class);
				}
				else
					intent = new Intent(Intent.ACTION_VIEW, data, context,GBAEmulator.class);
				
				final Bundle bl = new Bundle();
				bl.putBoolean("isLoadBiosNow", false);
				bl.putString("BiosPath", settings.getString("bios", null));
				
				intent.putExtras(bl);
				startActivity(intent);
				

			} else if ((data.getPath().indexOf(GAME_TYPE_GENESIS) >= 0)
					||(data.getPath().indexOf(GAME_TYPE_GENESIS_ROMS.toLowerCase()) >= 0)) {

				final Intent intent = new Intent(Intent.ACTION_VIEW, data, context,
						GENSEmulator.class);
				startActivity(intent);

			} 
		}
	}
	/**
	 * List position 0 loads the BIOS, 1 opens Genesis and 2 opens GBA. These positions must follow
	 * the order of R.array.Open_bin_options, and any other position does nothing.
	 */
	private void createOpenBinDialog(final Context context, final Uri data) {
		final DialogInterface.OnClickListener l = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int which) {

				Intent intent = null;
				switch (which) {
				case 0:
					startToLoadGBABIOS(data);
					break;

				case 1:
					intent = new Intent(Intent.ACTION_VIEW, data, context, GENSEmulator.class);
					startActivity(intent);
					break;

				case 2:
                    final String fileName = getActivateFileName(data.getPath());
                    final File activateFile = new File(fileName);
                    if(!activateFile.exists()){
                        intent = new Intent(Intent.ACTION_VIEW, data, context,GBAEmulator2.class);
                    }
                    else
                        intent = new Intent(Intent.ACTION_VIEW, data, context,GBAEmulator.class);
					
					final Bundle bl = new Bundle();
	                bl.putBoolean("isLoadBiosNow", false);
	                bl.putString("BiosPath", settings.getString("bios", null));

				    intent.putExtras(bl);

					startActivity(intent);
					break;


				}
			}
		};
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.open_bin);
		builder.setItems(R.array.Open_bin_options, l);
		builder.setOnCancelListener(dialogCancelListener);
		builder.create();
		builder.show();

	}

	/**
	 * Returns true only for a non-null path ending in "gba_bios.bin", and the match is
	 * case-sensitive, so "/sdcard/rom/Gba/GBA_BIOS.BIN" is rejected with a name-mismatch alert. A
	 * null path returns false without any alert.
	 */
	private boolean isRightBIOSName(final String fileSelected) {

		//This is only to make sure the choosen file name is right
		if ((fileSelected != null)
				&& (fileSelected.endsWith("gba_bios.bin") == false)) {
			new AlertDialog.Builder(this)
			.setCancelable(true)
			.setTitle(R.string.load_bios_title).setMessage(
					fileSelected == null?R.string.bios_not_found:R.string.bios_name_not_match).setPositiveButton(
							android.R.string.yes, new DialogInterface.OnClickListener() {
								public void onClick(final DialogInterface dialog,
										final int whichButton) {
								}
							}).show();
			return false;
		}
		return (fileSelected != null);

	}

	private void showLoadedGBABIOSDialog() {
		// Success notice for a loaded BIOS; its button only closes it.
		new AlertDialog.Builder(this)
		.setCancelable(true)
		.setTitle(R.string.load_bios_title).setMessage(
				R.string.load_bios_success).setPositiveButton(
						android.R.string.yes, new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog,
									final int whichButton) {
							}
						}).show();
	}

	private void showCopyRightDialog() {
		// Passes DIALOG_ABOUT, the id that onCreateDialog maps to an AboutDialog.
		AboutDialog.showDialogOrStartActivity(this, DIALOG_ABOUT);
	}

	@Override
	public String getLocalMacAddress() {
		// Reads the Wi-Fi MAC address from the current connection info.
		final WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		final WifiInfo info = wifi.getConnectionInfo();

		return info.getMacAddress();
	}
	private void showIMEIDialog() {

		try{
			final TelephonyManager tmgr = (TelephonyManager)this.
			getSystemService(Context.TELEPHONY_SERVICE);
			// Falls back to the MAC address with its colons removed when there is no device ID or
			// it is blank, so "00:11:22:33:44:55" is shown as "001122334455". Any exception while
			// reading the ID, including a null MAC address, is swallowed and no dialog appears.
			String imeilocal = tmgr.getDeviceId();
			if((imeilocal == null)||(imeilocal.trim().equalsIgnoreCase(""))){
				imeilocal = getLocalMacAddress().toString().replace(":", "");
			}

			new AlertDialog.Builder(this)
			.setCancelable(true)
			.setTitle(R.string.IMEI_title).setMessage(
					imeilocal).setPositiveButton(
							android.R.string.yes, new DialogInterface.OnClickListener() {
								public void onClick(final DialogInterface dialog,
										final int whichButton) {
							}
					}).show();
		}catch(final Exception e){
		}
	}

	private void openZipGame(Context context,Uri data){
		if(checkEndsWithInStringArray(data.getPath(), getResources()
				.getStringArray(R.array.fileEndingZip))){
			Intent intent = null;
			//Unzip gba.bin to gba_bios.bin
			if (data.getPath().indexOf(GAME_TYPE_GBA_BIOS_ZIP) >= 0) {

				unzipGBA_BIOS(data.getPath());
				browseToCurrentDirectory();

			}else if ((data.getPath().indexOf(GAME_TYPE_GBA) >= 0)||
				//for GBA game ZIP file
					(data.getPath().indexOf(GAME_TYPE_GBA_ROMS.toLowerCase()) >= 0)) {
				
				final String fileName = getActivateFileName(data.getPath());
				final File activateFile = new File(fileName);
				if(!activateFile.exists()){
					intent = new Intent(Intent.ACTION_VIEW, data, context,GBAEmulator2.class);
				}
				else
					intent = new Intent(Intent.ACTION_VIEW, data, context,GBAEmulator.class);
				
				final Bundle bl = new Bundle();
				bl.putBoolean("isLoadBiosNow", false);
				bl.putString("BiosPath", settings.getString("bios", null));
				
				intent.putExtras(bl);
				startActivity(intent);

			} else if ((data.getPath().indexOf(GAME_TYPE_GENESIS) >= 0)
					||(data.getPath().indexOf(GAME_TYPE_GENESIS_ROMS.toLowerCase()) >= 0)) {
				intent = new Intent(Intent.ACTION_VIEW, data, context, GENSEmulator.class);
				startActivity(intent);
			} else if ((data.getPath().indexOf(GAME_TYPE_SNES) >= 0) 
					||(data.getPath().indexOf(GAME_TYPE_SNES_ROMS.toLowerCase()) >= 0)){
				intent = new Intent(Intent.ACTION_VIEW, data, context, SNESEmulator.class);
				startActivity(intent);

			} else if ((data.getPath().indexOf(GAME_TYPE_NES) >= 0)
					|| (data.getPath().indexOf(GAME_TYPE_NES_ROMS.toLowerCase()) >= 0)) {
				intent = new Intent(Intent.ACTION_VIEW, data, context, NESEmulator.class);
				startActivity(intent);
			} else if ((data.getPath().indexOf(GAME_TYPE_GAMEGEAR) >= 0)
					|| (data.getPath().indexOf(GAME_TYPE_GAMEGEAR_ROMS.toLowerCase()) >= 0)) {
				intent = new Intent(Intent.ACTION_VIEW, data, context, GGEmulator.class);
				startActivity(intent);
			} else if ((data.getPath().indexOf(GAME_TYPE_GBC) >= 0)||
                    (data.getPath().indexOf(GAME_TYPE_GBC_ROMS.toLowerCase()) >= 0)) {
				intent = new Intent(Intent.ACTION_VIEW, data, context, GBCEmulator.class);
				startActivity(intent);
			}

		}
	}
	/**
	 * List positions 0 to 6 open SNES, NES, Genesis, Game Gear, GBC and GBA, and the last one
	 * extracts the BIOS; they must follow the order of R.array.Open_zip_options. Case 6 runs on
	 * into default, which only breaks.
	 */
	private void createOpenZipDialog(final Context context, final Uri data) {

		final DialogInterface.OnClickListener l = new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int which) {
				Intent intent = null;
				switch (which) {
				case 0:
					intent = new Intent(Intent.ACTION_VIEW, data, context, SNESEmulator.class);
					startActivity(intent);
					break;

				case 1:
					intent = new Intent(Intent.ACTION_VIEW, data, context, NESEmulator.class);
					startActivity(intent);
					break;

				case 2:
					intent = new Intent(Intent.ACTION_VIEW, data, context, GENSEmulator.class);
					startActivity(intent);
					break;

				case 3:
					intent = new Intent(Intent.ACTION_VIEW, data, context, GGEmulator.class);
					startActivity(intent);
					break;


				case 4:
					intent = new Intent(Intent.ACTION_VIEW, data, context, GBCEmulator.class);
					startActivity(intent);
					break;

				case 5:
                    final String fileName = getActivateFileName(data.getPath());
                    final File activateFile = new File(fileName);
                    if(!activateFile.exists()){
                        intent = new Intent(Intent.ACTION_VIEW, data, context,GBAEmulator2.class);
                    }
                    else
                        intent = new Intent(Intent.ACTION_VIEW, data, context,GBAEmulator.class);
                           
                    final Bundle bl = new Bundle();
                    bl.putBoolean("isLoadBiosNow", false);
                    bl.putString("BiosPath", settings.getString("bios", null));

                    intent.putExtras(bl);

					startActivity(intent);
					break;
				case 6:
					//Extract GBA_BIOS
						unzipGBA_BIOS(data.getPath());
						browseToCurrentDirectory();

				default:
					break;
				}
			}
		};
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.open_zip);
		builder.setItems(R.array.Open_zip_options, l);
		builder.setOnCancelListener(dialogCancelListener);
		builder.create();
		builder.show();

	}

	/**
	 * Cuts off the last "/" and everything after it, so "/sdcard/rom/Gba/gba_bios.zip" gives
	 * "/sdcard/rom/Gba". A path with no slash is returned unchanged, and null gives null.
	 */
	public String getFilePath(String filePath) {
		if (filePath == null) {
			return null;
		}
		int position = filePath.lastIndexOf("/");
		if (position != -1) {
			filePath = filePath.substring(0, position);
		}

		return filePath;
	}

	/**
	 * Public overrides that only forward to FilePicker, so the navigation methods can be reached
	 * from this class.
	 */
	@Override
	public void browseToCurrentDirectory() {
		super.browseToCurrentDirectory();

	}
	@Override
	public void browseTo(final File dir) {
		super.browseTo(dir);
	}

	/**
	 * Acts only when the path ends with one of the BIOS zip endings. It looks for a root entry
	 * named exactly "gba.bin" and then one named "gba_bios.bin", and copies the first it finds to
	 * gba_bios.bin in the zip's own folder, overwriting any file already there. Errors are
	 * printed, and nothing is reported back to the caller.
	 */
	private void unzipGBA_BIOS(final String fileSelected) {
		ZipFile fZipFile = null;
		ZipEntry fZipEntry = null;
		InputStream fis = null;
		String gba_biosFile = "";
		OutputStream fos = null;
		try {

			int i = 0;
			final byte[] buf = new byte[8092];

			if (checkEndsWithInStringArray(fileSelected, getResources()
					.getStringArray(R.array.fileEndingGBA_BIOS))) {
				//Open ZIP file
				fZipFile = new ZipFile(fileSelected);

				fZipEntry = fZipFile.getEntry("gba.bin");
				if (fZipEntry != null) {
					gba_biosFile = getFilePath(fileSelected) + File.separator + "gba_bios.bin";
					fis = fZipFile.getInputStream(fZipEntry);
					fos = new FileOutputStream(new File(gba_biosFile));
					// Copies in chunks of up to buf.length bytes until read returns zero or -1.
					while ((i = fis.read(buf)) > 0) {
						fos.write(buf, 0, i);
					}
					fos.close();
					fis.close();

				}else{
                    fZipEntry = fZipFile.getEntry("gba_bios.bin");
                    if (fZipEntry != null) {
                        gba_biosFile = getFilePath(fileSelected) + File.separator + "gba_bios.bin";
                        fis = fZipFile.getInputStream(fZipEntry);
                        fos = new FileOutputStream(new File(gba_biosFile));
                        while ((i = fis.read(buf)) > 0) {
                            fos.write(buf, 0, i);
                        }
                        fos.close();
                        fis.close();

                    }
                }
			}
		} catch (final Exception e) {
			e.printStackTrace();
		} finally {
			// Closes the streams and the zip again, which also covers a copy that threw partway
			// through.
			try {
				if (fos != null) {
					fos.close();
				}
				if (fis != null) {
					fis.close();
				}
				if (fZipFile != null) {
					fZipFile.close();
				}
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
	}
	private void createOpen7ZipDialog(final Context context, final Uri data) {
		// Only tells the user that 7z archives are not opened; nothing is launched.
		new AlertDialog.Builder(this).setMessage(
				R.string.message_7zip).setTitle(
						R.string.title_7zip).setNeutralButton(R.string.quit, 
								null).show();
		
	}

	/**
	 * Compares suffixes ignoring case, so "Game.GBA" matches ".gba"; an empty endings array gives
	 * false, and a null path throws NullPointerException.
	 */
	private boolean checkEndsWithInStringArray(final String checkItsEnd,
			final String[] fileEndings) {
		for (final String aEnd : fileEndings) {
			if (checkItsEnd.toLowerCase().endsWith(aEnd.toLowerCase())) {
				return true;
			}
		}
		return false;
	}
}
