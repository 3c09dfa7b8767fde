/*
 * Lists game names from a local SQLite table named after the platform type and offers an
 * autocomplete search over that table. Choosing a name opens RomDetailsActivity with a URL made
 * from a site base plus the row's downloadUrl. onCreate first asks a server for the site base,
 * falling back to the intent's URI. It then runs a licence check to choose between a layout with
 * ads and one without, and finally opens the database and fills the list. The licence check
 * decrypts a stored blob with an RSA public key and compares the result with the device ID, or
 * with the colon-free Wi-Fi MAC address. Server replies are read as serialized AuthData through a
 * stream limited to three classes.
 */
package com.aldaria.rom;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.admob.android.ads.AdListener;
import com.admob.android.ads.AdView;
import com.admob.android.ads.SimpleAdListener;
import com.aldaria.FileManager.IconifiedText;
import com.aldaria.FileManager.IconifiedTextListAdapter;
import com.aldaria.game.R;
import com.aldaria.util.AuthData;
import com.aldaria.util.DatabaseHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.net.URL;
import java.net.URLConnection;
import java.security.Key;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class GameListDB extends ListActivity implements View.OnClickListener, View.OnKeyListener, 
TextWatcher, AdListener	
{	
    /**
     * Same extra keys as DownloadGameList.
     */
    public final static String EXTRA_ROM_URI = "ROM_URI";
    public final static String EXTRA_ROM_TYPE = "ROM_TYPE";
    
    
    private final static int REQUEST_ROM_SNES = 1;
    
    /**
     * Search box; every edit triggers afterTextChanged.
     */
    private AutoCompleteTextView actvWord;
	/**
	 * Opened in onCreate through DatabaseHelper and closed in onDestroy. Every query uses
	 * game_type as its table name.
	 */
	private SQLiteDatabase database;
	
	/**
	 * Concatenated into SQL as a table name, so it must name an existing table.
	 */
	public String game_type = "";
	   
    private List<IconifiedText> romsEntries = new ArrayList<IconifiedText>();
       
    DatabaseHelper dbHelper = null;
    
    /**
     * Result of the licence check; false selects the layout with ads.
     */
    boolean isAuthenticated = false;
    
    public static final String ALGORITHM = "RSA";
    
    AdView mAd = null;
    
    private static String TAG_LOG = "AldaRia";
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setTitle(R.string.search_rom_online);
       
        Intent i = getIntent();
        game_type = i.getStringExtra(EXTRA_ROM_TYPE);
   
        // Synchronous network call. The reply bytes, decoded with the platform default charset,
        // become the site base.
        byte[] data  = fetchWebSite(game_type);
        if(data != null)
        	game_website = new String(data);
        else
        	game_website = i.getStringExtra(EXTRA_ROM_URI);
        
         try 
         {
        	
        	isAuthenticated = isAuthenticated(this);
        	// The negation sends unlicensed users to game_list_ad.
        	if(!isAuthenticated == true)
        		setContentView(R.layout.game_list_ad);
        	else
        		setContentView(R.layout.game_list);
        	
        	// Both layouts must contain these ids; otherwise a null view throws, and the catch
        	// below skips opening the database.
        	actvWord = (AutoCompleteTextView)findViewById(R.id.actvWord);
    		actvWord.addTextChangedListener(this);
    		
    		findViewById(R.id.clear_word).setOnClickListener(this);
            findViewById(R.id.download_word).setOnClickListener(this);
    		
    		// getDir creates the private folder when it is missing.
    		File datadir = getDir("data", MODE_PRIVATE);
    		dbHelper = new DatabaseHelper(getApplicationContext(), datadir.getAbsolutePath());
    		database = dbHelper.getMyDataBase();
    		
    		showGameList();
		      
		 } catch (Exception e1) 
		 {
		        	  e1.printStackTrace();
		 }
         
    }
    
    public void afterTextChanged(Editable s) 
    {
    	// Wraps the typed text in wildcards, so "mar" matches any name containing it. The text is
    	// a bound argument, and the column is aliased to _id because CursorAdapter requires that
    	// column.
    	Cursor cursor = database.rawQuery("select name as _id from "+game_type+" where name like ?", new String[] { 
				"%" +s.toString()+ "%" });
	
		// A new adapter and cursor are created on every edit.
		DictionaryAdapter dictionaryAdapter = new DictionaryAdapter(this, cursor, true);
		actvWord.setAdapter(dictionaryAdapter);
    }

	public void beforeTextChanged(CharSequence s, int start, int count, int after) 
	{
		
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) 
	{
		
	}
	
    public void onClick(View v) 
	{
		switch(v.getId())
		{
			case R.id.clear_word:
				// Clearing triggers afterTextChanged with empty text, which then matches every
				// name.
				actvWord.setText("");
				break;
			case R.id.download_word:
				// Looks up the trimmed text as an exact name.
				browse_rom_details(actvWord.getText().toString().trim());
				break;
			default:break;
				
		}
	}
	
   public void showGameList()
   {
        
	    
	    Cursor c = database.rawQuery("select name as _id from "+game_type, null);
	    
	    // Ties the cursor's lifecycle to the activity, so it is not closed here.
	    startManagingCursor(c);
	 		
		// With zero rows, any earlier list and adapter stay as they were.
		if(c.getCount() > 0)
		{
	        romsEntries.clear();
	       
	       
	        
	        if(c != null)
	        {
	            int nameColumn=c.getColumnIndex("_id"); 
	           
	  
	            if (c.moveToFirst())
	            {
	                do 
	                {
	                    //Extract the name.
	                    String name = c.getString(nameColumn);
	                    
	                    romsEntries.add(new IconifiedText(name, getResources().getDrawable(R.drawable.download)));
	                    
	                } while(c.moveToNext());
	            }
	        }
	        
	        IconifiedTextListAdapter itla = new IconifiedTextListAdapter(this);
	        itla.setListItems(romsEntries);
	        setListAdapter(itla);
	        // Turns on the ListView's type-to-filter mode.
	        getListView().setTextFilterEnabled(true);
		}
   }
    
   /**
    * Reads one AuthData reply and returns its encoded data only when the command, trimmed and
    * compared ignoring case, is "success". Any failure returns null, and the stream is closed in
    * finally.
    */
   public static byte[] fetchWebSite(String gametype)
    {
    	byte[] authenticateCode = null;
    	ObjectInputStream ois = null;
    	
    	try
    	{
    		// gametype is appended to the query string as given.
    		URL url = new URL("http://romhost.example/servlet/ROMGetSiteServlet?gametype="+gametype);
    		
    		URLConnection urlcon = url.openConnection();
    		
    		urlcon.connect();
    		ois = openAuthDataStream(urlcon.getInputStream());
    		
    		AuthData authData = (AuthData) ois.readObject();

    		if(authData.getCommand().trim().equalsIgnoreCase("success")) 
    			authenticateCode = authData.getEncodedData();    			
    		else
    			authenticateCode = null;
    			    		
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    		authenticateCode = null;
    	}
    	finally
    	{
    		try
    		{
    			if(ois != null)
    				ois.close();
    		}
    		catch(IOException e)
    		{
    		}
    	}
    	
    	return authenticateCode;
    }
        
   private void browse_rom_details(String name)
   {
	   try
       {
           
		   String url ="";

	       // Takes downloadUrl from the first row whose name equals the argument exactly.
	       String theQuery="select downloadUrl from "+game_type+" where name=?";
           Cursor cursor=database.rawQuery(theQuery, new String[] {name.trim()} ); 
           if (cursor.getCount() > 0)
           {
    		    cursor.moveToFirst(); 
    		    url = cursor.getString(cursor.getColumnIndex("downloadUrl"));    		    
    	    }
           cursor.close();
           
           // With no matching row, url stays empty and has no "/", so nothing opens. Otherwise a
           // base "B" and url "/x/y" give "B/x/y" by plain concatenation.
           if(url != null && url.indexOf("/") >= 0)
           {   
	            game_url = game_website + url;
		       
				Intent intent = new Intent(this, RomDetailsActivity.class); 			
				
				intent.putExtra("game_type", game_type);
				intent.putExtra("rom_name", name);
				intent.putExtra("url", game_url);
				startActivity(intent); 
		       
           }
       }catch(Exception e)
       {
    	   
       }

	  
   }
	
	@Override
	public void onDestroy() 
	{
		if (database != null) 
		{
			// Closed before super.onDestroy, after which no queries run.
			database.close();
		}
		
		super.onDestroy();
	}
		
	/**
	 * Suggestion adapter for the search box; rows show the _id column.
	 */
	public class DictionaryAdapter extends CursorAdapter 
	{
		private LayoutInflater layoutInflater;
		
		public DictionaryAdapter(Context context, Cursor c, boolean autoRequery) 
		{
			super(context, c, autoRequery);
			layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		@Override
		public CharSequence convertToString(Cursor cursor) 
		{
			// AutoCompleteTextView inserts this text when a suggestion is chosen; a null cursor
			// yields "".
			return cursor == null ? "" : cursor.getString(cursor.getColumnIndex("_id"));
		}

		private void setView(View view, Cursor cursor) 
		{
			// The root of word_list_item must be a TextView, or this cast throws.
			TextView tvWordItem = (TextView)view;
			tvWordItem.setText(cursor.getString(cursor.getColumnIndex("_id")));
		}
		
		@Override
		public void bindView(View view, Context context, Cursor cursor) 
		{
			setView(view, cursor);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) 
		{
			View view = layoutInflater.inflate(R.layout.word_list_item, null);
			setView(view, cursor);
			return view;
		}
	}
    
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) 
    {
        
        // position indexes romsEntries, which is in the same order as the adapter's rows.
        String name = romsEntries.get(position).getText();
        
        if(name != null)
        	browse_rom_details(name);
        
    }
    
        
	public boolean onKey(View v, int keyCode, KeyEvent event) 
	{
		return false;
	}

	public void onFailedToReceiveAd(AdView adView) 
	{
		
	}

	public void onFailedToReceiveRefreshedAd(AdView adView) 
	{
		
	}

	public void onReceiveAd(AdView adView) 
	{
		
	}

	public void onReceiveRefreshedAd(AdView adView) 
	{
		
	}	
	
	/**
	 * Every override only delegates to SimpleAdListener.
	 */
	private class FilePickerListener extends SimpleAdListener {

	      @Override
	      public void onFailedToReceiveAd(AdView adView) { super.onFailedToReceiveAd(adView); }

	      @Override
	      public void onFailedToReceiveRefreshedAd(AdView adView) { super.onFailedToReceiveRefreshedAd(adView); }

	      @Override
	      public void onReceiveAd(AdView adView) { super.onReceiveAd(adView); }

	      @Override
	      public void onReceiveRefreshedAd(AdView adView) { super.onReceiveRefreshedAd(adView); }
		    
	}
	
	/**
	 * Site base set in onCreate and prefixed to each downloadUrl.
	 */
	String game_website = "";
	String currentFileName = "";
	String game_url = "";
	
	public void showAd()
	{
		mAd = (AdView) findViewById(R.id.adview);
		
		if (mAd != null) 
		{
			// Checks the ad's layout size, keywords and interval, and closes the activity when any
			// differs. finish() only schedules the close, so the checks that follow still run.
			int height = mAd.getLayoutParams().height;
	    	int width = mAd.getLayoutParams().width;
	    	
	    	// Width -1 or -2, the match-parent or wrap-content values, passes because only 0..99
	    	// fails; height must be exactly 50.
	    	if(height != 50 || (width < 100 && width >=0))
	    		finish();
	    	
	    	int interval = mAd.getRequestInterval();
	    	String key = mAd.getKeywords();
	    	
	    	
		    if(!key.equalsIgnoreCase("Android game football worldcup snes nes gba gbc gamegear gens love phone software car automobile sports"))
		    	finish();
		    
			if(interval != 30)
				finish();
			
			mAd.setKeywords("Android game football worldcup snes nes gba gbc gamegear gens love phone software car automobile sports");
			mAd.setRequestInterval(30);
		
			mAd.setAdListener(new FilePickerListener());
			mAd.setAlwaysDrawnWithCacheEnabled(true);
			
			// Runs after setKeywords, so it checks the keyword string that was just set.
			if(mAd.getKeywords().length() < 100)
				finish();
		}
	}
	
	/**
	 * Decrypts with RSA from the BouncyCastle provider one block at a time and concatenates the
	 * outputs. For example, 256 input bytes with a 128-byte block size take two doFinal calls. The
	 * input length must be a whole number of blocks, or the last slice overruns the array and the
	 * call fails.
	 */
	public static byte[] decrypt(Key publicKey, byte [] encrypted) throws Exception 
	{
		try
		{
	        Cipher cipher = Cipher.getInstance(ALGORITHM, new BouncyCastleProvider () );
	          
	        cipher.init(Cipher.DECRYPT_MODE, publicKey);
	          
	        int bl = cipher.getBlockSize();
	        ByteArrayOutputStream bout = new ByteArrayOutputStream(64); 
	        int i = 0;
	        while( (encrypted.length - i*bl) > 0)
	        {
	        	bout.write(cipher.doFinal(encrypted, i*bl, bl));
	        	i++;
	        }
	
	        return bout.toByteArray();
		}
        catch(Exception e)
        {
        	// Only the message is kept; the original exception type and stack trace are lost.
        	throw new Exception(e.getMessage());
        }
	}
	
	/**
	 * Reads a serialized Key from the file and returns null on any failure; callers cast the
	 * result.
	 */
	public static Object readKey(String publicKeyFilename) 
	{
		Key kp=null;
		
		try
		{
	        FileInputStream is = new FileInputStream(publicKeyFilename);
	        ObjectInputStream oos = new ObjectInputStream(is);
	        kp = (Key) oos.readObject();
	        oos.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return kp;
    }
	
	public boolean isAuthenticated(Activity activity)
	{
		byte[] authenticate_code = null;
		boolean isAuthenticated = false;
		
		try 
		{		
			// Looks first in the package data folder, then in /sdcard, the two places
			// isAuthenticatedFromServer writes.
			if(authenticate_code == null)
				authenticate_code = getBytesFromFile("/data/data/"+activity.getPackageName());
			if(authenticate_code == null)
				authenticate_code = getBytesFromFile("/sdcard");
			
			if(authenticate_code == null)
				return false;
			
			
			String imei = null;
			
			TelephonyManager mTelephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
			imei = mTelephonyManager.getDeviceId();
			
			
			// With no device ID, the Wi-Fi MAC without colons is compared instead.
			if(imei == null || imei.trim().equalsIgnoreCase(""))
		    {
				imei = getLocalMacAddress().toString().replace(":", "");
		    }
		    
		    // A missing or unreadable key file gives null, which throws on the next line and is
		    // caught as "not authenticated".
		    RSAPublicKey publicKey = (RSAPublicKey) readKey(getDir("data", MODE_PRIVATE)+File.separator+"authenticate.dat");
		    int key_check = publicKey.toString().indexOf("4b5a611b7fb8a1bd18f3cf037226065683572780b48fd65a6d72870c223b24785814f6ce37e2abc7c58332c");
		    // The key's text must contain the fixed fragment at an index above 0; a fragment at
		    // index 0 also fails.
		    if(!(key_check > 0))
		    {
		    	return false;
		    }
		    byte[] decodedByte = decrypt(publicKey, authenticate_code);
		    
		    String imei_decoded = new String(decodedByte);
			
			// The decrypted bytes, decoded with the default charset, must equal the ID exactly.
			if(imei_decoded.compareTo(imei) == 0)
			{
				isAuthenticated = true;
			}	
			
		} 
		catch (IOException e) 
		{
			isAuthenticated = false;
		}
		catch (Exception e) 
		{
			isAuthenticated = false;
		}
		
		
		
		return isAuthenticated;
	}
	
	public String getLocalMacAddress() 
	{
		WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		// May be null without Wi-Fi info, in which case the callers' toString throws inside their
		// try.
		return info.getMacAddress();
    }
	
	public boolean isAuthenticatedAll(Activity activity)
	{
		boolean returnedValue = false;
		
		String imei = null;
							
		try 
		{
			
			TelephonyManager mTelephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
			imei = mTelephonyManager.getDeviceId();	
			
		    if(imei == null || imei.trim().equalsIgnoreCase(""))
		    {
		    	imei = getLocalMacAddress().toString().replace(":", "");	
		    }
			
		
			// Fetches a licence blob for this device's ID and stores it in both places.
			returnedValue = isAuthenticatedFromServer(activity, imei);
		} 
		catch (Exception e) 
		{
			
		}
		
		return returnedValue;
	}
	
	/**
	 * Writes only to /sdcard. True means a blob was received, since writeFile reports its own IO
	 * errors to stdout and does not throw them.
	 */
	public static boolean isAuthenticatedFromServer(String command)
    {
    	byte[] authenticate_code = null;
    	
    	try
    	{
    		authenticate_code = fetchLicense(command);
    		   		
    	}
    	catch(Exception e)
    	{
    		authenticate_code = null;
    	}
    	
    	boolean returnedValue = false;
		
		try 
		{

			
			if(authenticate_code != null)
			{
				writeFile("/sdcard", authenticate_code);
				returnedValue = true;
			}
			else
				returnedValue =  false;
		} 
		catch (Exception e) 
		{
			returnedValue =  false;
		}
		
		return returnedValue;
    }
	
	private static void writeFile(String downloadHome, byte [] strContent)
    {
       try
       {  
               File file = new File(downloadHome);
                               
               //create a directory
               if(!file.exists())
            	   file.mkdirs();
               
               // Uses the file name getBytesFromFile reads, and FileOutputStream replaces any
               // earlier content.
               FileOutputStream fos = new FileOutputStream(downloadHome+"/AldaRiaAuthKey.dat");
       
               
               fos.write(strContent);
               
               fos.close(); 
       }
       catch(FileNotFoundException ex) 
       {
               System.out.println("FileNotFoundException : " + ex);
       }
       catch(IOException ioe)
       {
               System.out.println("IOException : " + ioe);
       }
    }
	
	/**
	 * Same reply handling as fetchWebSite, sent to the licence servlet with the ID as the query
	 * value.
	 */
	public static byte[] fetchLicense(String command)
    {
    	byte[] authenticateCode = null;
    	
    	try
    	{
    		URL url = new URL("http://romhost.example/servlet/AuthServlet?IMEI="+command);
    		
    		URLConnection urlcon = url.openConnection();
    		
    		urlcon.connect();
    		ObjectInputStream ois = openAuthDataStream(urlcon.getInputStream());
    		
    		AuthData authData = (AuthData) ois.readObject();
    		
    		ois.close();

    		if(authData.getCommand().trim().equalsIgnoreCase("success")) 
    			authenticateCode = authData.getEncodedData();    			
    		else
    			authenticateCode = null;
    			    		
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    		authenticateCode = null;
    	}
    	
    	return authenticateCode;
    }
	
	private static ObjectInputStream openAuthDataStream(InputStream in) throws IOException
	{
		// resolveClass rejects any class other than AuthData, byte[] or String with
		// InvalidClassException before it is loaded.
		return new ObjectInputStream(in)
		{
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
			{
				String name = desc.getName();
				if (!name.equals(AuthData.class.getName())
						&& !name.equals(byte[].class.getName())
						&& !name.equals(String.class.getName()))
				{
					throw new InvalidClassException(name, "Unexpected class in stream");
				}
				return super.resolveClass(desc);
			}
		};
	}
	
	/**
	 * Writes the blob to both folders isAuthenticated searches.
	 */
	public boolean isAuthenticatedFromServer(Activity activity, String command)
    {
    	byte[] authenticate_code = null;
    	
    	try
    	{
    		authenticate_code = fetchLicense(command);
    		   		
    	}
    	catch(Exception e)
    	{
    		authenticate_code = null;
    	}
    	
    	boolean returnedValue = false;
		
		try 
		{
			
			
			if(authenticate_code != null)
			{
				writeFile("/sdcard", authenticate_code);
				writeFile("/data/data/"+activity.getPackageName(), authenticate_code);
				returnedValue = true;
			}
			else
				returnedValue =  false;
		} 
		catch (Exception e) 
		{
			returnedValue =  false;
		}
		
		return returnedValue;
    }
	
	/**
	 * Reads the whole AldaRiaAuthKey.dat in the given folder. A missing file, a read error or a
	 * short read all yield null, because every exception is caught inside.
	 */
	public static byte[] getBytesFromFile(String filePath) throws IOException 
	{
		byte[] bytes = null;
		
		try
		{
		    File file = new File(filePath+"/AldaRiaAuthKey.dat");
		    InputStream is = new FileInputStream(file);
	
		    // Get the size of the file
		    long length = file.length();
	
		    // Create the byte array to hold the data
		    bytes = new byte[(int)length];
	
		    // Read in the bytes
		    int offset = 0;
		    int numRead = 0;
		    // read may return fewer bytes than asked, so the loop continues until the array is
		    // full or the stream ends.
		    while (offset < bytes.length
		           && (numRead = is.read(bytes, offset, bytes.length-offset)) >= 0) 
		    {
		    	offset += numRead;
		    }
	
		    // Ensure all the bytes have been read in
		    if (offset < bytes.length) 
		    {
		        throw new IOException("Could not completely read file " + file.getName());
		    }
	
		    // Close the input stream and return bytes
		    is.close();
		}
		catch(Exception e)
		{
			bytes = null;
		}
		
	    return bytes;
	}
	
}
