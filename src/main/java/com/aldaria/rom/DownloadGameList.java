/*
 * Fetches the HTML page named by the launching intent and lists every link ending in ".7z" or
 * ".zip" as a downloadable file. Each row's icon is picked from the platform name, also passed in
 * the intent. onCreate runs queryURL synchronously, which fills three collections: display rows
 * and files, both by position, and a map keyed by link text. A row tap or the menu item calls
 * download_ROM. That method resolves the target path through isExist, asks before replacing an
 * existing file, then startDownload hands the URL to DownloadActivity.
 */
package com.aldaria.rom;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.aldaria.FileManager.IconifiedText;
import com.aldaria.FileManager.IconifiedTextListAdapter;
import com.aldaria.download.common.model.FileManager;
import com.aldaria.download.common.util.Pref;
import com.aldaria.game.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.htmlparser.Node;
import org.htmlparser.NodeFilter;
import org.htmlparser.Parser;
import org.htmlparser.tags.LinkTag;
import org.htmlparser.util.NodeList;

public class DownloadGameList extends ListActivity implements View.OnClickListener, View.OnKeyListener 
{	

    public final static String LOG_TAG = "AldaRia";
    
    /**
     * Extra keys read in onCreate and written again by startDownload, so DownloadActivity receives
     * the same keys.
     */
    public final static String EXTRA_ROM_URI = "ROM_URI";
    public final static String EXTRA_ROM_TYPE = "ROM_TYPE";
    
    /**
     * The arrays are final, but their elements can still be reassigned by any caller.
     */
    public static final String[] gameDirectoryPref = 
    {   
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
        "Links", 
    };

    public static final String[] gameMorePref = 
    {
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
     	"Z",
     }; 

    private final static int REQUEST_ROM_SNES = 1;
	/**
	 * Id of the progress dialog built in onCreateDialog and shown and dismissed around queryURL.
	 */
	private static final int DIALOG2_KEY = 1;
    
    /**
     * Platform name from the intent: it selects the icon, names the download subfolder and is
     * forwarded to DownloadActivity.
     */
    public String game_type = "";
   
    private List<IconifiedText> romsEntries = new ArrayList<IconifiedText>();
    
    /**
     * Keyed by trimmed link text, so a later link with the same text replaces the earlier entry.
     * The menu handler reads only the map's size.
     */
    private HashMap<String, GameROMFile> romsEntriesURL = new HashMap<String, GameROMFile>();

    // the file of each row, by position, as two links may share a text
    private List<GameROMFile> romsFiles = new ArrayList<GameROMFile>();
    
    /**
     * Full path set by the most recent isExist call and deleted by startDownload.
     */
    String currentFileName = "";
    
    /**
     * Drawable for the rows and the menu item; stays 0 when game_type matches none of the six
     * names below.
     */
    int resId = 0;
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setTitle(R.string.search_rom_online);
        Intent i = getIntent();
        String downloadURL = i.getStringExtra(EXTRA_ROM_URI);
        // The intent must carry EXTRA_ROM_TYPE, because the equals calls below run outside the
        // try.
        game_type = i.getStringExtra(EXTRA_ROM_TYPE);
        
        Log.i("AldaRia", "DownloadGameList:"+downloadURL);
        // Matching is exact and case-sensitive, so "snes" leaves resId at 0.
        if(game_type.equals("Snes"))
		{
			resId = R.drawable.snes;
		}
        else if(game_type.equals("Nes"))
		{
			resId = R.drawable.nes;
		}
        else if(game_type.equals("GameGear"))
		{
			resId = R.drawable.gg;
		}else if(game_type.equals("Genesis"))
		{
			resId = R.drawable.gens;
		}
        else if(game_type.equals("Gba"))
		{
			resId = R.drawable.gba;
		}
        else if(game_type.equals("Gbc"))
		{
			resId = R.drawable.gbc;
		}
         try 
         {
				
		      // Runs synchronously, so the list is complete by the time onCreate returns.
		      queryURL(downloadURL);
		      
		 } catch (Exception e1) 
		 {
		        	  e1.printStackTrace();
		 }
         
    }
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) 
    {
		super.onCreateOptionsMenu(menu);
	   
		menu.add(0, 0, 0, R.string.download_rom).setIcon(resId);
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		boolean result = true;
		switch (item.getItemId()) 
		{
		
		case 0:
			// Item 0 downloads the first row. When the page had no archive links, the map is empty
			// and nothing happens.
			if(romsEntriesURL.size() > 0)
				download_ROM(0);
	
			break;
		
		default:
			result = super.onOptionsItemSelected(item);
				
				
		}
		return result;
	}
    
    protected void onListItemClick(ListView l, View v, int position, long id) 
    {
    
    	// position indexes romsFiles, which is filled in the same order as the adapter's rows.
    	download_ROM(position);  
    }
    
    public void download_ROM(int position)
    {
    	try
        {
        	// An out-of-range position throws here and is caught and printed below.
        	final GameROMFile selectedROMFile = romsFiles.get(position);
        	
    		if (selectedROMFile.getUrl().endsWith(".7z") || selectedROMFile.getUrl().endsWith(".zip"))
    		{
    			// isExist also sets the shared download folder and currentFileName, which
    			// startDownload relies on in both branches.
    			if(isExist(selectedROMFile.getUrl(), game_type))
    			{
    				
    			
	    			// One listener serves both buttons. Only the positive button starts the
	    			// download; the negative button and cancelling do nothing.
	    			DialogInterface.OnClickListener l = new DialogInterface.OnClickListener()
	          		{
	    						
	    					public void onClick(DialogInterface dialog, int which)
	    		            {
	    		                switch (which)
	    		                {
	    		                    case  DialogInterface.BUTTON_POSITIVE:
	    		                    		startDownload(selectedROMFile);
	    		                     
	    		                    	break;
	    		                    case  DialogInterface.BUTTON_NEGATIVE:
	    		                     
	    		                        break;
	    		                    default:
	    		                        break;
	    		                }
	    		            }
	    			};
	    				
	    			// show() does not wait for an answer, so download_ROM returns at once and
	    			// startDownload runs later from the click.
	    			new AlertDialog.Builder(DownloadGameList.this)
	                    .setCancelable(true)
	                    .setTitle(R.string.title_remove_download_file)
	                    .setMessage(R.string.download_file_found)
	                    .setPositiveButton(R.string.overwrite_download_file_option, l)
	                    .setNegativeButton(R.string.quit, l).show();
    			}
    			else
    				startDownload(selectedROMFile);
    		}
        }catch(Exception e)
        {
        	e.printStackTrace();
        }
		
    }
    
    private void startDownload(GameROMFile selectedROMFile)
    {
    	File file = new File(currentFileName);
		// Removes the copy found by isExist before the new download is started.
		if (file.exists()) file.delete();
		final Intent intent = new Intent(DownloadGameList.this, DownloadActivity.class);
		
		// Forwards this activity's intent data unchanged.
		intent.setData(getIntent().getData());
		
		intent.putExtra(DownloadGameList.EXTRA_ROM_URI,  selectedROMFile.getUrl());
		intent.putExtra(DownloadGameList.EXTRA_ROM_TYPE,  game_type);
		
		startActivityForResult(intent, REQUEST_ROM_SNES);
    }
    
	public boolean onKey(View v, int keyCode, KeyEvent event) 
	{
		// Returning false leaves every key to default handling.
		return false;
	}

	public void onClick(View v) 
	{
		switch(v.getId())
		{
			
			default:break;
		}
	}
    
	@Override
	protected Dialog onCreateDialog(int id) 
	{
	    Dialog dialog;
		ProgressDialog pDialog;
		
		// Only DIALOG2_KEY builds a dialog; any other id returns null.
		switch(id) 
	    {
	        case DIALOG2_KEY:
	        	    
	             
        	pDialog = new ProgressDialog(DownloadGameList.this);
        	pDialog.setMessage("Please wait while loading...");
        	pDialog.setIndeterminate(true);
        	// Cancelable, so the user can dismiss it with the back key.
        	pDialog.setCancelable(true);
                dialog = pDialog;
	            break;
	            
	        default:
	           dialog = null;
	            break;
	    }
	    return dialog;
	}
    
    private void queryURL(String site)
    {
    	try 
		{
			showDialog(DIALOG2_KEY);
		
			// Given a URL string, the parser fetches the page itself before extracting nodes.
			org.htmlparser.Parser parser = new Parser(site);
		    // Keeps every LinkTag node found anywhere in the document.
		    NodeList linkNodes = parser.extractAllNodesThatMatch(new NodeFilter() {

				public boolean accept(Node node) 
				{
				    return (node instanceof LinkTag);
				}
		    });
		    
		    NodeList nodeMainText = new NodeList();
		    
		    NodeList tagNodes = new NodeList();
		   
		    NodeList tagNodesLinks = new NodeList();
	         
		   
		    
		    for (int i = 0; i < linkNodes.size(); i++)
		    {
		    	
		    	LinkTag n = (LinkTag) linkNodes.elementAt(i);
		    	
		    	Log.i(LOG_TAG, "DownloadGameList n.extractLink().trim():"+n.extractLink().trim());
		    		    	
		    	// A link whose text or URL cannot be read is skipped without ending the loop.
		    	try
		    	{
		    		
			    	// The suffix check is case-sensitive, so a link ending in ".ZIP" is not
			    	// listed.
			    	if(n.extractLink().trim().endsWith(".7z") || n.extractLink().trim().endsWith(".zip"))
			    	{
			    		String romFileURL = n.extractLink();
			    		if(romFileURL != null)
				    	{
				    		GameROMFile romFile = new GameROMFile();
				    		romFile.setName(n.getLinkText().trim());
				    		romFile.setUrl(romFileURL);
				    		romFile.setType(GameROMFile.TYPE_GAME);
				    		romFile.setGame_type(game_type);
				    		
				    		// Two links both labelled "Game" yield two rows and two romsFiles
				    		// entries but only one map entry.
				    		romsEntriesURL.put(n.getLinkText().trim(), romFile);
				    		romsFiles.add(romFile);
				    		romsEntries.add(new IconifiedText(n.getLinkText().trim(), getResources().getDrawable(
					    			resId)));	
					    	// A fresh adapter is set after each match, so with n archive links, n
					    	// adapters are created and the last one shows all rows.
					    	IconifiedTextListAdapter itla = new IconifiedTextListAdapter(this);
					        itla.setListItems(romsEntries);
					        setListAdapter(itla);
				    	}
			    	}
			    	else if(!n.getLinkText().trim().equals(""))
			    	{
			    		if(n.extractLink().trim().startsWith("http"))
			    		{
			    		
			    		} else
			    		{
			    			
			    		}		    		
			    	}
		    	}catch(Exception e)
		    	{
		    		
		    	}
		    	
		    }
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Runs even when fetching or parsing fails, so the progress dialog is always removed.
			dismissDialog(DIALOG2_KEY);
		}
    }
    
    private boolean isExist(String downloadURL, String game_type_path)
    {
    	// Changes the download folder held by the shared Pref instance, so later readers of that
    	// instance see the platform subfolder. For example, default folder D and type "Snes" give
    	// D/Snes.
    	Pref.getInstance().setDownloadFolder(Pref.getInstance().getDefaultDownloadFolder()+File.separator+ game_type_path);
    	// The target path is that folder plus the file name FileManager derives from the URL.
    	currentFileName = Pref.getInstance().getDownloadFolder() + File.separator +FileManager.getInstance().getFileName(downloadURL);
		File file = new File(currentFileName);
		
		return file.exists();
    }
    
    

}
