/*
 * Shows a list of six console systems; tapping one opens GameListDB for that system, passing on
 * this activity's intent data plus a base URI and a type tag as extras, with the list position as
 * the request code. On creation it also copies a bundled database from assets into the app's
 * private data directory if it is not already there. A separate licence check reads a serialized
 * RSA public key from that same directory and decrypts a key file from external storage block by
 * block. It then compares the result with the telephony device ID, or with the Wi-Fi MAC address
 * minus colons when there is no device ID. The progress dialog and the download helper are shared
 * with the cancel listener, which clears both.
 */
package com.aldaria.rom;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.aldaria.FileManager.IconifiedText;
import com.aldaria.FileManager.IconifiedTextListAdapter;
import com.aldaria.game.R;
import com.aldaria.ui.AuthenticateActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class SearchRomSettings extends ListActivity implements View.OnClickListener,
	View.OnKeyListener
{
	/**
	 * Type tags sent as the ROM_TYPE extra, each paired with the request code of the same system.
	 */
	public static final String REQUEST_ROM_TYPE_SNES = "Snes";
	public static final String REQUEST_ROM_TYPE_NES = "Nes";
	public static final String REQUEST_ROM_TYPE_GENESIS = "Genesis";
	public static final String REQUEST_ROM_TYPE_GBA = "Gba";
	public static final String REQUEST_ROM_TYPE_GBC = "Gbc";
	public static final String REQUEST_ROM_TYPE_GG = "GameGear";
	
	/**
	 * These codes double as list positions, so they must match the order in which onCreate adds
	 * entries: position 0 is the first entry, SNES, and so on up to 5.
	 */
	public static final int REQUEST_ROM_SNES = 0;
	public static final int REQUEST_ROM_NES = 1;
	public static final int REQUEST_ROM_GENESIS = 2;
	public static final int REQUEST_ROM_GBA = 3;
	public static final int REQUEST_ROM_GBC = 4;
	public static final int REQUEST_ROM_GG = 5;
	
	/**
	 * Base URI for each system, sent as the ROM_URI extra; several systems share one value.
	 */
	private static String URI_ROM_SNES = "http://freeroms10.freeroms.com/";
	private static String URI_ROM_NES = "http://freeroms67.freeroms.com/";
	private static String URI_ROM_GENESIS = "http://freeroms67.freeroms.com/";
	private static String URI_ROM_GBA = "http://freeroms67.freeroms.com/";
	private static String URI_ROM_GBC = "http://freeroms67.freeroms.com/";
	private static String URI_ROM_GG = "http://freeroms67.freeroms.com/";
	
	/**
	 * Backing list for the adapter, filled once in onCreate.
	 */
	private List<IconifiedText> romsEntries = new ArrayList<IconifiedText>();
	
	/** Progress dialog displayed when communicating with server */
    private ProgressDialog mProgress;
    
    /**
     * Download helper that the cancel listener stops and then clears.
     */
    private CheckNetworkStatus checkNetworkStatus;

	/** Dismisses the progress dialog and stops the running download on cancel */
	private final DialogInterface.OnCancelListener mGetCancelClick = new DialogInterface.OnCancelListener()
	{
		public void onCancel(DialogInterface di)
		{
			if (mProgress != null)
			{
				mProgress.dismiss();
			}
			mProgress = null;
			// Assumes a download helper is set whenever the dialog can be cancelled; after cancel
			// both fields are null.
			checkNetworkStatus.stopDownloadThenJoin();
			checkNetworkStatus = null;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setTitle(R.string.search_rom_online);
		
		// Entries go in the order SNES, NES, Genesis, GBA, GBC, Game Gear so that each index
		// equals the REQUEST_ROM_* constant that startActivity checks.
		romsEntries.add(new IconifiedText(  getString(R.string.rom_snes),
			getResources().getDrawable(R.drawable.snes)));
		romsEntries.add(new IconifiedText(  getString(R.string.rom_nes),
			getResources().getDrawable(R.drawable.nes)));
		romsEntries.add(new IconifiedText(  getString(R.string.rom_genesis),
			getResources().getDrawable(R.drawable.gens)));
		romsEntries.add(new IconifiedText(  getString(R.string.rom_gba),
			getResources().getDrawable(R.drawable.gba)));
		romsEntries.add(new IconifiedText(  getString(R.string.rom_gbc),
			getResources().getDrawable(R.drawable.gbc)));
		romsEntries.add(new IconifiedText(  getString(R.string.rom_gg),
			getResources().getDrawable(R.drawable.gg)));
		
		
		IconifiedTextListAdapter itla = new IconifiedTextListAdapter(this);
		itla.setListItems(romsEntries);
		setListAdapter(itla);
		
		// getDir creates the private "data" directory if needed; isAuthenticated later reads
		// authenticate.dat from this same directory.
		File datadir = this.getDir("data", Context.MODE_PRIVATE);
 		
 		File dbf = new File(datadir, "aldaria.db");
 		// The result is ignored; a failed copy leaves no partial file, because copyAsset deletes
 		// the target.
 		copyAsset(dbf);
	}
	
	/**
	 * 
	 * @param targetBase
	 *            The File representation of the db that we will write the
	 *            database to.
	 * @return true if the file already exists or was copied successfully
	 */
	private boolean copyAsset(File targetBase)
	{
		InputStream in = null;
		OutputStream out = null;

		try
		{
			// The asset is looked up by the target's file name, so aldaria.db comes from
			// assets/aldaria.db; an existing file is left untouched and still counts as success.
			if(!targetBase.exists()){
				in = this.getAssets().open(targetBase.getName());
				out = new FileOutputStream(targetBase);
	
				// 8 KiB buffer; the loop ends once read returns -1 at end of stream.
				byte[] buf = new byte[0x2000];
				int len = 0;
				while ((len = in.read(buf)) > 0)
				{
					out.write(buf, 0, len);
				}
			}

			return true;
		}
		catch (Exception ioe)
		{
			ioe.printStackTrace();
			// Any failure, a missing asset included, removes the target, so the next launch tries
			// again instead of keeping a truncated copy.
			targetBase.delete();
			return false;
		}
		finally
		{
			// Output is closed before input; close errors are ignored because the result is
			// already decided.
			try
			{
				if (out != null)
				{
					out.close();
				}
				if (in != null)
				{
					in.close();
				}
			}
			catch (IOException ex)
			{
				// do nothing
			}
		}
	}
	
	@Override
	protected void onListItemClick(ListView list, View v, int position, long id)
	{
		try
		{
			// The clicked position selects the system directly; positions outside 0–5 do nothing.
			startActivity(position);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Every branch builds the same intent, differing only in URI, type and request code; for
	 * example, position 3 sends the GBA URI, the tag "Gba" and request code 3.
	 */
	public void startActivity(int position)
	{
		try
		{
			if (position == REQUEST_ROM_SNES)
			{
				Intent i = new Intent(this, GameListDB.class);
				// Forwards whatever data URI started this activity.
				i.setData(this.getIntent().getData());
				i.putExtra("ROM_URI", URI_ROM_SNES);
				i.putExtra("ROM_TYPE", REQUEST_ROM_TYPE_SNES);
				startActivityForResult(i,REQUEST_ROM_SNES);
			}
			else if (position == REQUEST_ROM_NES)
			{
				Intent i = new Intent(this, GameListDB.class);
				i.setData(this.getIntent().getData());
				i.putExtra("ROM_URI", URI_ROM_NES);
				i.putExtra("ROM_TYPE", REQUEST_ROM_TYPE_NES);
				startActivityForResult(i,REQUEST_ROM_NES);
			}
			else if (position == REQUEST_ROM_GENESIS)
			{
				Intent i = new Intent(this, GameListDB.class);
				i.setData(this.getIntent().getData());
				i.putExtra("ROM_URI", URI_ROM_GENESIS);
				i.putExtra("ROM_TYPE", REQUEST_ROM_TYPE_GENESIS);
				startActivityForResult(i,REQUEST_ROM_GENESIS);
			}
			else if (position == REQUEST_ROM_GBA)
			{
				Intent i = new Intent(this, GameListDB.class);
				i.setData(this.getIntent().getData());
				i.putExtra("ROM_URI", URI_ROM_GBA);
				i.putExtra("ROM_TYPE", REQUEST_ROM_TYPE_GBA);
				startActivityForResult(i,REQUEST_ROM_GBA);
			}
			else if (position == REQUEST_ROM_GBC)
			{
				Intent i = new Intent(this, GameListDB.class);
				i.setData(this.getIntent().getData());
				i.putExtra("ROM_URI", URI_ROM_GBC);
				i.putExtra("ROM_TYPE", REQUEST_ROM_TYPE_GBC);
				startActivityForResult(i,REQUEST_ROM_GBC);
			}
			else if (position == REQUEST_ROM_GG)
			{
				Intent i = new Intent(this, GameListDB.class);
				i.setData(this.getIntent().getData());
				i.putExtra("ROM_URI", URI_ROM_GG);
				i.putExtra("ROM_TYPE", REQUEST_ROM_TYPE_GG);
				startActivityForResult(i,REQUEST_ROM_GG);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Returning false leaves every key event to default handling.
	 */
	public boolean onKey(View v, int keyCode, KeyEvent event)
	{
		return false;
	}

	/**
	 * No view IDs are handled, so clicks have no effect.
	 */
	public void onClick(View v)
	{
		switch (v.getId())
		{
		}
	}
	
	/**
	 * Cipher algorithm name that decrypt passes to the BouncyCastle provider.
	 */
	public final static String ALGORITHM = "RSA"; 
	boolean isAuthenticated = false;
	/**
	 * Opens the purchase page in a browser as a new task.
	 */
	private void startBuyAldaRiaROMIntent() {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.shop.example/purchase"))
		.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.startActivity(intent);
	}
	
	/**
	 * Shows the success dialog when the check passes, and otherwise opens AuthenticateActivity.
	 */
	private void startAuthenticate(){
		boolean isAuthenticated = isAuthenticated(this);
		if(!isAuthenticated){
			startAuthenticateActivity();
		}else{
			createAuthenticateSuccessDialog();
		}
	}
	
	private Dialog createAuthenticateSuccessDialog() {
        // Builds and shows the dialog in one step; the neutral button only closes it.
        return new AlertDialog.Builder(this)
                .setMessage(R.string.authenticate_game_message)
                .setTitle(R.string.authenticate_game_title)
                .setNeutralButton(R.string.quit,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dlg, int sumthin) {
                            }
                        }).show();
    }
	
	private void startAuthenticateActivity(){
		Intent i = new Intent(this, AuthenticateActivity.class);
		i.setData(this.getIntent().getData());
		startActivity(i);
	}
	
	/**
	 * Decrypts raw in chunks of cipher.getBlockSize() bytes, each with its own doFinal, and joins
	 * the plaintexts; an input two blocks long runs doFinal at offsets 0 and blockSize. raw.length
	 * must be a multiple of the block size, or the last call asks for bytes past the end of the
	 * array and fails.
	 */
	public static byte[] decrypt(Key key, byte[] raw) throws Exception {
		try {
			Cipher cipher = Cipher.getInstance(ALGORITHM, new BouncyCastleProvider());  
			cipher.init(Cipher.DECRYPT_MODE, key);  	     
		      
			int blockSize = cipher.getBlockSize();
			
			ByteArrayOutputStream bout = new ByteArrayOutputStream(64);      
			int j = 0;     
			// j counts finished blocks; the loop runs while unread bytes remain.
			while (raw.length - j * blockSize > 0) {    	  
				bout.write(cipher.doFinal(raw, j * blockSize, blockSize));        
				j++;      
			}
			      	      
			return bout.toByteArray();
		}catch(Exception e) {
			// Any failure surfaces as a plain Exception carrying only the original message.
			throw new Exception(e.getMessage());
		}
	}
	
	/**
	 * Deserializes one Key object by Java serialization; prints the stack trace and returns null
	 * if the file is missing, unreadable or not a Key.
	 */
	public static Object readKey(String fileName) {
		Key keyPrivate = null;
		try {
			FileInputStream privKeyFile = new FileInputStream(fileName);
		    ObjectInputStream privOos = new ObjectInputStream(privKeyFile);
		    keyPrivate = (Key) privOos.readObject();
		    privOos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return keyPrivate;
	}
	
	/**
	 * MAC from the current Wi-Fi connection info, used as the fallback device ID.
	 */
	public String getLocalMacAddress() {
        WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        return info.getMacAddress();
    }

	public boolean isAuthenticated(Activity activity) {
		// Stays false unless every step succeeds; any exception, such as a null key, a missing
		// file or a decrypt error, is swallowed and yields false.
		boolean authenticated = false;
	    try {
	    	TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		    String imei = telephonyManager.getDeviceId();
		    // A blank device ID falls back to the MAC with colons removed, e.g.
		    // "00:11:22:33:44:55" becomes "001122334455".
		    if(imei == null || imei.trim().equalsIgnoreCase("")){
		    	imei = getLocalMacAddress().toString().replace(":", "");
		    }
		    
		    RSAPublicKey key = (RSAPublicKey) readKey(this.getDir("data", Context.MODE_PRIVATE) + File.separator + "authenticate.dat");
		    String keyStr = key.toString();
		    // Looks for a fixed fragment in the key's string form; indexOf gives -1 when it is
		    // absent, and with the start > 0 test authentication then stays false.
		    int start = keyStr.indexOf("4b5a611b7fb8a1bd18f3cf037226065683572780b48fd65a6d72870c223b24785814f6ce37e2abc7c58332c");
			if(start > 0){
				// Reads AldaRiaAuthKey.dat from the /sdcard directory.
				byte[] authenticate_code = getBytesFromFile("/sdcard");
				if(authenticate_code == null) {
					return false;
				}else{
					byte[] decodedData = decrypt(key, authenticate_code);
				    String imeiDecoded = new String(decodedData);
				    // compareTo equal to 0 means exact, case-sensitive equality; the bytes are
				    // decoded with the platform default charset.
				    authenticated = imei.compareTo(imeiDecoded)==0;
				}
			}
	    }catch (Exception e) {
		}
		
		return authenticated;   
	}
	
	/**
	 * Treats filePath as a directory, creating it and any parents if absent, then writes the whole
	 * array to AldaRiaAuthKey.dat inside it, replacing any existing file; errors are printed, not
	 * thrown.
	 */
	public static void writeFile(String filePath, byte[] strContent) {
		try{
			File f1 = new File(filePath);
	        if(!f1.exists()) {
	        	f1.mkdirs();
	        }
	        
	        FileOutputStream fos = new FileOutputStream(filePath+"/AldaRiaAuthKey.dat");
	        fos.write(strContent, 0, strContent.length);
	        fos.close();
		}catch(FileNotFoundException ex){
            System.out.println("FileNotFoundException : " + ex);
        }catch(IOException ioe){
            System.out.println("IOException : " + ioe);
        }
	}
    
    /**
     * Reads the whole AldaRiaAuthKey.dat under pathName into an array sized by file.length();
     * every failure returns null rather than propagating.
     */
    public static byte[] getBytesFromFile(String pathName) throws IOException { 
    	File file = null;
    	try { 
    		file = new File(pathName+"/AldaRiaAuthKey.dat"); 
    		InputStream is = new FileInputStream(file); 
    		long length = file.length(); 
    		byte[] bytes = new byte[(int)length]; 
    		
    		int offset = 0;
    		int numRead = 0;
    		// Loops because read may return fewer bytes than asked; it stops when the array is
    		// full or read returns -1.
    		while (offset < bytes.length
    				&& (numRead=is.read(bytes, offset, bytes.length-offset)) >= 0) {
    			offset += numRead;
    		}

    		// A file that ends early raises this IOException, which the catch below turns into
    		// null.
    		if (offset < bytes.length) {
    			throw new IOException("Could not completely read file "+file.getName());
    		} 
    		is.close(); 

    		return bytes;
    		
    	} catch (Exception e) {
    		return null;
    	} 
    } 

}
