package com.aldaria.rom;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.aldaria.download.common.model.FileManager;
import com.aldaria.download.common.model.FileObject;
import com.aldaria.download.common.util.Pref;
import com.aldaria.game.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Displays ROM information and allows downloading a ROM.
 *
 */
public class RomDetailsActivity extends Activity implements View.OnClickListener {
	private static final String LOG_TAG = "RomDetailsActivity";

	/** The URL of the ROM. */
	public static final String KEY_URL = "url";

	/** The title of the ROM. */
	public static final String KEY_ROM = "rom";

	/** The emulator this ROM belongs to. */
	public static final String KEY_EMULATOR = "game_type";

	class RomInfo {
		public String rating;
		public String download;
		public String[] screenshots = new String[2];
	}

	private static String DEFAULT_URI_ROM_SNES = "http://freeroms.com/roms/snes/super_mario_world.htm";
	private static String DEFAULT_URI_ROM_NES = "http://freeroms.com/roms/nes/contra.htm";
	private static String DEFAULT_URI_ROM_GENESIS = "http://freeroms.com/roms/genesis/sonic_3.htm";
	private static String DEFAULT_URI_ROM_GBA = "http://freeroms.com/roms/gameboy_advance/golden_sun.htm";
	private static String DEFAULT_URI_ROM_GBC = "http://freeroms.com/roms/gameboy_color/super_mario_4.htm";
	private static String DEFAULT_URI_ROM_GG = "http://freeroms.com/roms/game_gear/aladdin.htm";
	private static String DEFAULT_URI_ROM_AMIGA = "http://freeroms.com/roms/amiga/alien_breed.htm";
	private static String DEFAULT_URI_ROM_ATARI = "http://freeroms.com/roms/atari/asteroids.htm";
	private static String DEFAULT_URI_ROM_CPS2 = "http://freeroms.com/roms/cps2/aliens_vs_predator.htm";
	private static String DEFAULT_URI_ROM_MAME = "http://freeroms.com/roms/mame/metal_slug_3.htm";
	private static String DEFAULT_URI_ROM_PSX = "http://";
	private static String DEFAULT_URI_ROM_SMS = "http://freeroms.com/roms/sega_master_system/sonic_the_hedgehog.htm";
	
	private static String URI_ROM_SNES = "http://freeroms.com/roms/snes/";
	private static String URI_ROM_NES = "http://freeroms.com/roms/nes/";
	private static String URI_ROM_GENESIS = "http://freeroms.com/roms/genesis/";
	private static String URI_ROM_GBA = "http://freeroms.com/roms/gameboy_advance/";
	private static String URI_ROM_GBC = "http://freeroms.com/roms/gameboy_color/";
	private static String URI_ROM_GG = "http://freeroms.com/roms/game_gear/";
	private static String URI_ROM_AMIGA = "http://freeroms.com/roms/amiga/";
	private static String URI_ROM_ATARI = "http://freeroms.com/roms/atari/";
	private static String URI_ROM_CPS2 = "http://freeroms.com/roms/cps2/";
	private static String URI_ROM_MAME = "http://freeroms.com/roms/mame/";
	private static String URI_ROM_PSX = "http://";
	private static String URI_ROM_SMS = "http://freeroms.com/roms/sega_master_system/";

	private RatingBar ratingBar;
	private TextView filenameView;
	private TextView ratingText;
	private TextView downloadDirView;
	private Button downloadButton;

	private ParserTask parser;

	private String url;
	private String url_default;
	private RomInfo details;
	private String game_type;
	private String rom;
	private String rom_name;
	
	HashMap<String, String> roms_map = new HashMap<String, String>();
	HashMap<String, String> default_roms_map = new HashMap<String, String>();
	
	String currentFileName = "";

	private class ParserTask extends AsyncTask<String, Integer, RomInfo> {
		private RomInfo parseRomDetails(InputStream in) {
			RomInfo result = new RomInfo();				
			InputStreamReader inputStreamReader = new InputStreamReader(in);
			BufferedReader reader = new BufferedReader(inputStreamReader);

			boolean found_download = false;
			boolean found_rating = false;
			boolean found_script = false;
			int linedownload = -1, linescript= -1;
			String line, line_local = "", line_script = "";
			Pattern ratingPattern = Pattern.compile(">([\\d]{1,2}\\.[\\d]{2})<");				

			try {
				while((line = reader.readLine()) != null) {

					// The download link is the first line with both 'Download' and 'a href'
					if (!found_download && line.indexOf("Download") >= 0 && line.indexOf("a href") >= 0) {
						linedownload = line.indexOf("Download");
						if (linedownload >= 0) {
							found_download = true;
							line_local = line;
						}
					}

					if (!found_rating) {
						Matcher m = ratingPattern.matcher(line);					
						if (m.find()) {
							result.rating = m.toMatchResult().group(1);
							found_rating = true;
						}
					}

					if(!found_script) {
						linescript = line.indexOf("function download()");
						if (linescript >= 0) {
							found_script = true;
							line_script = line;
						}
					}


					if (found_download && found_script && found_rating)
						break;

				}

				// The download URL is only resolved when everything was found before the end of the page
				if (found_download && found_script && found_rating) {
					result.download = RomUtils.makeAbsoluteUrl(line_local, line_script);
				}	            	

			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}

			return result;
		}

		@Override
		protected RomInfo doInBackground(String... args) {
			// Download the ROM's details page.
			publishProgress(0);		
			RomInfo result = null;
			InputStream in = RomUtils.getInputStream(RomDetailsActivity.this.url);
			if (in != null) {
				publishProgress(2500);		
				result = parseRomDetails(in);
				publishProgress(7500);	           
				RomUtils.closeInputStream(in);
			} else {
				// Changing default URL for ROM's details.
				RomDetailsActivity.this.url = getDefaultBaseURL(RomDetailsActivity.this.game_type, RomDetailsActivity.this.rom);
				in = RomUtils.getInputStream(RomDetailsActivity.this.url);
				if (in != null) {
					publishProgress(2500);		
					result = parseRomDetails(in);
					if (result != null) {
						result.download = RomUtils.makeRightUrl(RomDetailsActivity.this.url_default, result.download);
					}
					publishProgress(7500);	           
					RomUtils.closeInputStream(in);
				}
			}
			publishProgress(10000);

			publishProgress(10001);		
			return result;
		}

		@Override
		protected void onPostExecute(RomInfo result) {
			setRomDetails(result);
			parser = null;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			updateProgress(progress[0].intValue());
		}
	}

	/**
	 * Initializes views for the Activity and registers various listeners for the views.
	 */
	private void initViews() {
		ratingText = (TextView) findViewById(R.id.id_rating);
		ratingBar = (RatingBar) findViewById(R.id.id_ratingbar);

		filenameView = (TextView) findViewById(R.id.id_rom_file);
		filenameView.setText(getString(R.id.id_localrom_path));

		downloadDirView = (TextView) findViewById(R.id.id_localrom_path);

		downloadButton = (Button) findViewById(R.id.id_download_button);
		downloadButton.setOnClickListener(this);
	}

	/**
	 * Sets the ROM details retrieved from the web site.
	 * 
	 * @param romDetails the details to set.
	 */
	private void setRomDetails(RomInfo romDetails) {
		details = romDetails; 
		if (details != null) {
			ratingText.setText("Rating " + details.rating + "/10");
			try {
				ratingBar.setRating(Float.valueOf(details.rating) / 2);				

				if (details.download != null) {
					downloadButton.setEnabled(true);

					StringBuilder fileSize = new StringBuilder(getString(R.id.id_rom_file)).append(" ");
					String basename=RomUtils.getBasename(details.download);
					int[] fSize = new int[1];

					InputStream in = RomUtils.getInputStreamAndSize(details.download, fSize);
					RomUtils.closeInputStream(in);										        

					if (fSize[0]>0) 
						filenameView.setText(basename+"     "+FileObject.formatSize(fSize[0]));
					else
						filenameView.setText(basename);

				}
			} catch (Exception e) {
				e.printStackTrace();
			}			
		}
	}

	/**
	 * Is called when a button is clicked.
	 * 
	 * @param view the button that is clicked.
	 */
	public void onClick(View view) {		
		switch (view.getId()) {
		case R.id.id_download_button:
			download();
			break;
		}
	}

	/**
	 * Picks the download URL and starts the download, asking first when the file already exists.
	 */
	protected void download() {

		String downloadURL = url_default;

		if ((details!=null) && (details.download!=null))  
			downloadURL = details.download;
		else
			downloadURL = url_default;

		int[] fSize = new int[1];

		InputStream in = RomUtils.getInputStreamAndSize(downloadURL, fSize);
		RomUtils.closeInputStream(in);

		// Fall back to the default URL when the parsed one has no content
		if (fSize[0]<=0)
			downloadURL = url_default;

		final String game_url = downloadURL;

		if (isExist(downloadURL, game_type))
		{
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int button) {
					switch (button) {
					case DialogInterface.BUTTON1:
						startDownload(game_url);
						break;
					}
				}
			};
			new AlertDialog.Builder(RomDetailsActivity.this).setCancelable(true)
			.setTitle(R.string.title_remove_download_file).setMessage(R.string.download_file_found)
			.setPositiveButton(R.string.overwrite_download_file_option, listener)
			.setNegativeButton(R.string.quit, listener)
			.show();
		}
		else{
			startDownload(downloadURL);


		}
	}


	/**
	 * Sets the download folder for the game type and checks whether the file is already there.
	 * 
	 * @param downloadURL URL of the file to download
	 * @param game_type_path sub folder named after the game type
	 * @return true if the file already exists
	 */
	private boolean isExist(String downloadURL, String game_type_path) {


		Pref pref =  Pref.getInstance();
		pref.setDownloadFolder(pref.getDefaultDownloadFolder()+File.separator+game_type_path);

		currentFileName =  pref.getDownloadFolder()+File.separator+FileManager.getInstance().getFileName(downloadURL);

		File file =  new File(currentFileName);

		return file.exists();
	}

	/**
	 * Deletes an existing copy of the file and starts a whole new Activity to show download
	 * progress and to perform a download.
	 * 
	 * @param game_url Url of the requested rom download.
	 */
	protected void startDownload(String game_url) {
		File file = new File(currentFileName);
		if (file.exists() && isInsideFolder(Pref.getInstance().getDefaultDownloadFolder(), file)) file.delete();

		Intent intent = new Intent(this, DownloadActivity.class);
		intent.setData(getIntent().getData());
		intent.putExtra("ROM_URI", game_url);
		intent.putExtra("ROM_TYPE", game_type);

		startActivityForResult(intent, 0);
	}

	/**
	 * Checks whether a file lies inside the given folder.
	 * 
	 * @param folder the folder
	 * @param file the file to check
	 * @return true if the file is inside the folder
	 */
	private static boolean isInsideFolder(String folder, File file) {
		try {
			String base = new File(folder == null ? "" : folder).getCanonicalPath();
			if (!base.endsWith(File.separator)) base = base + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/** 
	 * Sets up the views and URL maps and starts loading the ROM details.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Enable the progress bar features.
		requestWindowFeature(Window.FEATURE_PROGRESS);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		setContentView(R.layout.rom_details);

		initViews();

		roms_map.put("Snes",URI_ROM_SNES);
		roms_map.put("Nes",URI_ROM_NES);
		roms_map.put("Genesis",URI_ROM_GENESIS);
		roms_map.put("Gba",URI_ROM_GBA);
		roms_map.put("Gbc",URI_ROM_GBC);
		roms_map.put("GameGear",URI_ROM_GG);
		
		default_roms_map.put("Snes", DEFAULT_URI_ROM_SNES);
		default_roms_map.put("Nes", DEFAULT_URI_ROM_NES);
		default_roms_map.put("Genesis", DEFAULT_URI_ROM_GENESIS);
		default_roms_map.put("Gba", DEFAULT_URI_ROM_GBA);
		default_roms_map.put("Gbc", DEFAULT_URI_ROM_GBC);
		default_roms_map.put("GameGear", DEFAULT_URI_ROM_GG);

		Intent intent = getIntent();
		game_type = intent.getStringExtra(KEY_EMULATOR);
		rom = intent.getStringExtra("rom_name");
		setTitle(rom);
		url_default = intent.getStringExtra(KEY_URL);
		//get filename
		rom_name = FileManager.getInstance().getFileName(url_default);

		url = getBaseURL(game_type,rom);

		downloadDirView.setText(RomUtils.getLocalRomDir(game_type));

		asyncGetRomDetails();
	}

	/**
	 * Starts the asynchronous task to retrieve the ROM details.
	 */
	private void asyncGetRomDetails() {
		parser = new ParserTask();
		parser.execute(url);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		return null;
	}

	@Override
	public void onDestroy() {
		// Cancel pending ROM parser task.
		if (parser != null) {
			parser.cancel(true);
		}

		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * @return base url follow game type
	 */
	private String getBaseURL(String type,String rom)
	{
		String rom_name = rom.toLowerCase().trim().replace(" ","_");
		return roms_map.get(type)+rom_name+".htm";
	}
	
	/**
	 * @return base url follow game type
	 */
	private String getDefaultBaseURL(String type,String rom)
	{
		return default_roms_map.get(type);
	}

	/**
	 * Updates the progress bar with the new progress.
	 * 
	 * @param progress the new progress. This can be a number between 0 and 10000, or 10001 or
	 * 10002, which leave the progress bar unchanged.
	 */
	protected void updateProgress(int progress) {
		switch (progress) {
		case 10001:
			break;
		case 10002:
			break;
		default:
			setProgress(progress);
			break;
		}
	}
}
