/*
 * Shows the links found on one web page as a tappable list, and lets the user open a linked
 * listing page or a game's detail screen. onCreate opens a local SQLite database and passes the
 * intent's page address to queryURL. queryURL sorts every link by its text and fills two
 * structures: romsEntries, for display, with the game and paging links, and romsEntriesURL, for
 * lookup by link text. A tap either starts another GamesList on the linked page or, for a game,
 * lets browse_rom_details read the game's download path from the table named after game_type. That
 * path is joined to a site base from fetchWebSite or a fixed fallback, and RomDetailsActivity is
 * opened.
 */
package com.aldaria.rom;

import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.aldaria.FileManager.IconifiedText;
import com.aldaria.FileManager.IconifiedTextListAdapter;
import com.aldaria.download.common.model.FileManager;
import com.aldaria.download.common.util.Pref;
import com.aldaria.game.R;
import com.aldaria.util.AuthData;
import com.aldaria.util.DatabaseHelper;

import java.io.File;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.htmlparser.Node;
import org.htmlparser.NodeFilter;
import org.htmlparser.Parser;
import org.htmlparser.tags.LinkTag;
import org.htmlparser.util.NodeList;

public class GamesList extends ListActivity implements View.OnClickListener,
		View.OnKeyListener {

	/**
	 * EXTRA_ROM_URI carries the page to parse; EXTRA_ROM_TYPE carries the game type, which also
	 * names the table queried in browse_rom_details.
	 */
	public static final String EXTRA_ROM_URI  = "ROM_URI";
	public static final String EXTRA_ROM_TYPE = "ROM_TYPE";

	/**
	 * Request code for every nested GamesList started from a tap.
	 */
	private static final int REQUEST_ROM_SNES  = 1;
	/**
	 * Fallback bases used when fetchWebSite returns null; the SNES one is chosen only when
	 * game_type equals "Snes" ignoring case, and every other type gets the NES one.
	 */
	private static String    URI_ROM_SNES      = "http://freeroms10.freeroms.com/";
	private static String    URI_ROM_NES       = "http://freeroms67.freeroms.com/";
	private static String    TAG_LOG           = "AldaRia";

	private static final int      DIALOG2_KEY       = 1;

	/**
	 * Link texts that mark a link as a platform directory; queryURL compares them exactly against
	 * the trimmed link text.
	 */
	public  static final String[] gameDirectoryPref = {
		"Amiga",
		"Amstrad CPC",
		"Atari",
		"Atari Jaguar",
		"Atari Lynx",
		"ColecoVision",
		"CPS2",
		"Flash Arcade",
		"Game Gear",
		"Genesis",
		"Gameboy/Color (GBC)",
		"Gameboy Advance (GBA)",
		"Intellivision",
		"MAME",
		"Nintendo 64 (N64)",
		"NeoGeo",
		"NeoGeo Pocket",
		"NES",
		"Raine",
		"Sega CD",
		"Sega Master System",
		"Sega Genesis 32X",
		"Super Nintendo (SNES)",
		"Turbo Grafx 16",
		"Wonderswan",
		"Links"
		};
	
	/**
	 * Link texts for ranking and alphabet paging; queryURL also counts any trimmed text of at most
	 * 6 characters with a hyphen after its first character as paging, e.g. "A-C" (length 3, hyphen
	 * at index 1).
	 */
	public  static final String[] gameMorePref = {
		"Most Votes",
		"Highest Rated",
		"Most Popular",
		"#",
		"A",
		"B",
		"C",
		"D",
		"E",
		"F",
		"G",
		"H",
		"I",
		"J",
		"K",
		"L",
		"M",
		"N",
		"O",
		"P",
		"Q",
		"R",
		"S",
		"T",
		"U",
		"V",
		"W",
		"X",
		"Y",
		"Z"
		};

	/**
	 * Taken from the intent in onCreate and passed on to nested lists and the details screen; if
	 * the extra is absent it is null, and browse_rom_details then throws inside its own try and
	 * opens nothing.
	 */
	public String game_type = "";
	
	String currentFileName = "";
	
	String game_url = "";
	
	private SQLiteDatabase database;

	/**
	 * Row order here matches list positions, so onListItemClick can index it with the tapped
	 * position.
	 */
	private List<IconifiedText> romsEntries = new ArrayList<IconifiedText>();

	/**
	 * Keyed by trimmed link text, so when two links share a text both rows show, but only the last
	 * GameROMFile is kept and both rows open it.
	 */
	private HashMap<String, GameROMFile> romsEntriesURL = new HashMap<String, GameROMFile>();

	DatabaseHelper dbHelper = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
        setTitle(R.string.search_rom_online);

		Intent intent   = getIntent();
		String urlToUse = intent.getStringExtra(EXTRA_ROM_URI);
		
		game_type = intent.getStringExtra(EXTRA_ROM_TYPE);
		
		try{
			// The database lives in the app-private "data" directory; any failure here skips
			// queryURL, so the list stays empty.
			File datadir = this.getDir("data", Context.MODE_PRIVATE);
			dbHelper = new DatabaseHelper(getApplicationContext(),  datadir.getAbsolutePath());
			database = dbHelper.getMyDataBase();

			queryURL(urlToUse);
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Asks a servlet for the site base of gametype, which is appended to the query unencoded.
	 * Reads one serialized AuthData and returns its encoded bytes only when its command, trimmed,
	 * equals "success" ignoring case; any other command or any exception gives null.
	 */
	public static byte[] fetchWebSite(String gametype) {
		byte[] bs = null;
		ObjectInputStream ois = null;
		
		try {
		URL url = new URL("http://romsite.example/servlet/ROMGetSiteServlet?gametype=" + gametype);
		URLConnection urlcon = url.openConnection();
		urlcon.connect();
		AuthData authData = null;
        ois = new ObjectInputStream(urlcon.getInputStream()) {
			// Limits deserialization to AuthData, byte arrays and String; any other class in the
			// stream throws InvalidClassException, which the outer catch turns into a null result.
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc)
					throws IOException, ClassNotFoundException {
				String name = desc.getName();
				if (!name.equals(AuthData.class.getName())
						&& !name.equals(byte[].class.getName())
						&& !name.equals(String.class.getName())) {
					throw new InvalidClassException(name, "Unexpected serialized class");
				}
				return super.resolveClass(desc);
			}
		};

        authData = (AuthData) ois.readObject();
        if (authData.getCommand().trim().equalsIgnoreCase("success")) {
        	bs = authData.getEncodedData();
        }
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (ois != null)
					ois.close();
			} catch (IOException e) {
			}
		}
		return bs;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The text of the tapped row is the key into romsEntriesURL.
		String selectedFileString = romsEntries.get(position).getText();
		GameROMFile selectedROMFile = romsEntriesURL
				.get(selectedFileString);
		// Links ending in .7z or .zip are opened as another listing, like paging entries; queryURL
		// keeps such URLs out of the game bucket, but a paging link can still end this way.
		if (selectedROMFile.getUrl().endsWith(".7z")
				|| selectedROMFile.getUrl().endsWith(".zip")) {
			Intent intent = new Intent(this, GamesList.class);
			intent.setData(getIntent().getData());
			intent.putExtra(GamesList.EXTRA_ROM_URI, selectedROMFile.getUrl());
			intent.putExtra(GamesList.EXTRA_ROM_TYPE, game_type);
			startActivityForResult(intent, REQUEST_ROM_SNES);
		} else {
			// Paging entries are stored as TYPE_DIRECTORY; the nested list gets the same
			// game_type, so its games query the same table.
			if (selectedROMFile.getType() == GameROMFile.TYPE_GAME) {
				browse_rom_details(selectedROMFile.getName().trim());
			} else if (selectedROMFile.getType() == GameROMFile.TYPE_DIRECTORY) {
				Intent intent = new Intent(this, GamesList.class);
				intent.setData(getIntent().getData());
				intent.putExtra(GamesList.EXTRA_ROM_URI, selectedROMFile
						.getUrl());
				intent.putExtra(GamesList.EXTRA_ROM_TYPE, game_type);
				startActivityForResult(intent, REQUEST_ROM_SNES);
			}
		}
	}
	
	private void browse_rom_details(String gamename) {
		try {
			// the table name cannot be bound, so it is quoted as an identifier
			String tmp_sql = "select downloadUrl from \"" + game_type.replace("\"", "\"\"") + "\" where name=?";
			
			// The game name is bound as a parameter, so quotes in it need no escaping.
			Cursor cursor = database.rawQuery(tmp_sql,
					new String[] { gamename.trim() });
			String result = "";
			// Only the first matching row is used; with no row, result stays "" and the "/" check
			// below opens nothing.
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				result = cursor.getString(cursor.getColumnIndex("downloadUrl"));
				Log.i(TAG_LOG, "result:" + result);
			}
			cursor.close();
			
			// The path must contain at least one "/"; an empty or null column value skips the
			// launch.
			if (result != null && result.indexOf("/") >= 0) {
				String game_website = "";
				// The returned bytes are decoded with the platform default charset.
				byte[] b = fetchWebSite(game_type);
				
				if (b != null)
					game_website = new String(b);
				else {
					if (game_type.equalsIgnoreCase("Snes")) {
						game_website = URI_ROM_SNES;
					} else {
						game_website = URI_ROM_NES;
					}
				}
				Log.i(TAG_LOG, "url:" + game_website + result);
				
				// Plain concatenation, so the base must end with "/" unless the path starts with
				// one; both fallbacks end with "/".
				game_url = game_website + result;
				
				Intent intent = new Intent(this, RomDetailsActivity.class);
				intent.putExtra("game_type", game_type);
				intent.putExtra("rom_name", gamename);
				intent.putExtra("url", game_url);
				startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private boolean isExist(String downloadURL, String game_type_path) {
		Pref.getInstance().setDownloadFolder(
				Pref.getInstance().getDefaultDownloadFolder() + File.separator + game_type_path);
		
		currentFileName = Pref.getInstance().getDownloadFolder()
		+ File.separator
		+ FileManager.getInstance().getFileName(downloadURL);
		File file = new File(currentFileName);
		
		return file.exists();
	}

	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return false;
	}

	public void onClick(View v) {
		v.getId();
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		ProgressDialog loadingDialog = null;

		switch (id) {
		case DIALOG2_KEY:
			loadingDialog = new ProgressDialog(this);
			loadingDialog.setMessage("Please wait while loading...");
			loadingDialog.setIndeterminate(true);
			loadingDialog.setCancelable(true);
			break;
		}
		return loadingDialog;
	}

	/**
	 * Parses the page at urlToUse and fills romsEntries and romsEntriesURL, installing a fresh
	 * list adapter after each added row.
	 */
	private void queryURL(String urlToUse) {
		try {
			// Shown before parsing and dismissed in finally, which also runs on the early return
			// when the parser cannot be built.
			showDialog(DIALOG2_KEY);
			
			Parser parser = null;
			new Parser(urlToUse);
			
			try {
				parser = new Parser(urlToUse);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}

			// Keeps only anchor tags; all other nodes are ignored.
			NodeFilter filter = new NodeFilter() {
				public boolean accept(Node node) {
					return (node instanceof LinkTag);
				}
			}; // end filter

			NodeList nodeList = parser.extractAllNodesThatMatch(filter);
			
			NodeList gameDirectoryNodeList = new NodeList();
			NodeList gameNodeList = new NodeList();
			NodeList moreGameNodeList = new NodeList();
			
			for (int i = 0; i < nodeList.size(); i++) {
				LinkTag n = (LinkTag) nodeList.elementAt(i);
				
				boolean isGameDirectory = false;
				boolean isMoreGame = false;
				
				try {
					// A link is used only if its text is not blank and its href starts with
					// "http", so relative links are skipped; an exception while reading one link
					// silently skips just that link.
					if (!n.getLinkText().trim().equals("") && n.extractLink().trim().startsWith("http")) {
						for (int k = 0; k < gameDirectoryPref.length; k++) {
							if (n.getLinkText().trim().equals(gameDirectoryPref[k])) {
								isGameDirectory = true;
								break;
							}
						}
						
						// The hyphen test does not depend on k, so any short hyphenated text
						// matches on the first pass.
						for (int k = 0; k < gameMorePref.length; k++) {
							if (n.getLinkText().trim().equals(gameMorePref[k]) ||
									(n.getLinkText().trim().indexOf("-") > 0 && n.getLinkText().trim().length() <= 6)) {
								isMoreGame = true;
								break;
							}
						}
						
						// Directory wins over paging, and paging over game; the game bucket also
						// excludes links ending in .7z, .zip or .dmg.
						if (isGameDirectory) {
							gameDirectoryNodeList.add(n);
						} else if (isMoreGame) {
							moreGameNodeList.add(n);
						} else if (!n.extractLink().endsWith(".7z") && !n.extractLink().endsWith(".zip") && !n.extractLink().endsWith(".dmg"))
							gameNodeList.add(n);
					}
				} catch (Exception e) {
				}
			}
			
			// Each game link becomes a TYPE_GAME entry carrying game_type; because the adapter is
			// rebuilt after every row, the last one installed holds all rows.
			for (int i = 0; i < gameNodeList.size(); i++) {
				LinkTag n = (LinkTag)gameNodeList.elementAt(i);
				String romFileURL = n.extractLink();
				if (romFileURL != null) {
					GameROMFile romFile = new GameROMFile();
					romFile.setName(n.getLinkText().trim());
					romFile.setUrl(romFileURL);
					romFile.setType(GameROMFile.TYPE_GAME);
					romFile.setGame_type(game_type);
					romsEntriesURL.put(n.getLinkText().trim(), romFile);
					
					romsEntries.add(new IconifiedText(n.getLinkText().trim(),
							getResources().getDrawable(R.drawable.download)));
					
					IconifiedTextListAdapter itla = new IconifiedTextListAdapter(this);
					itla.setListItems(romsEntries);
					setListAdapter(itla);
				}
			}
			
			// Paging links are added after all games, so they appear at the end of the list; their
			// GameROMFile gets no game_type.
			for (int i = 0; i < moreGameNodeList.size(); i++) {
				LinkTag n = (LinkTag)moreGameNodeList.elementAt(i);
				String romFileURL = n.extractLink();
				if (romFileURL != null) {
					GameROMFile romFile = new GameROMFile();
					romFile.setName(n.getLinkText().trim());
					romFile.setUrl(romFileURL);
					romFile.setType(GameROMFile.TYPE_DIRECTORY);
					romsEntriesURL.put(n.getLinkText().trim(), romFile);
					
					romsEntries.add(new IconifiedText(n.getLinkText().trim(),
							getResources().getDrawable(R.drawable.web)));
					
					IconifiedTextListAdapter itla = new IconifiedTextListAdapter(this);
					itla.setListItems(romsEntries);
					setListAdapter(itla);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dismissDialog(DIALOG2_KEY);
		}
	}
	
	@Override
	public void onDestroy() {
		// The database is null when onCreate failed before opening it.
		if (database != null) {
			database.close();
		}
		
		super.onDestroy();
	}
	
}
