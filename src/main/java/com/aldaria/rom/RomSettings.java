/*
 * Lists six console ROM categories and, on a tap, probes the network on a background thread before
 * opening GamesList with that category's page and type. onCreate fills the list in the same order
 * as the REQUEST_ROM_* codes, so a row's position doubles as its request code; it also copies the
 * bundled database into the private data directory. A second group of helpers supports a device
 * check: isAuthenticated reads a serialized RSA public key, reads an encrypted file from external
 * storage, decrypts it block by block and compares the result with the device id or Wi-Fi MAC.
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

public class RomSettings extends ListActivity implements View.OnClickListener,
		View.OnKeyListener
{
	/**
	 * Rows shown by the list adapter; index i must match the REQUEST_ROM_* code handled in
	 * startActivity(int).
	 */
	private List<IconifiedText> romsEntries = new ArrayList<IconifiedText>();

	// Snes
	public static final String REQUEST_ROM_TYPE_SNES = "Snes";
	/**
	 * Each REQUEST_ROM_* value is both the list position of its row and the request code passed to
	 * startActivityForResult.
	 */
	private static final int REQUEST_ROM_SNES = 0;
	private static String URI_ROM_SNES = "http://freeroms.com/snes.htm";

	// Nes
	public static final String REQUEST_ROM_TYPE_NES = "Nes";
	private static final int REQUEST_ROM_NES = 1;
	private static String URI_ROM_NES = "http://freeroms.com/nes.htm";

	// Genesis
	public static final String REQUEST_ROM_TYPE_GENESIS = "Genesis";
	private static final int REQUEST_ROM_GENESIS = 2;
	private static String URI_ROM_GENESIS = "http://freeroms.com/genesis.htm";

	// Gba
	public static final String REQUEST_ROM_TYPE_GBA = "Gba";
	private static final int REQUEST_ROM_GBA = 3;
	private static String URI_ROM_GBA = "http://freeroms.com/gameboy_advance.htm";

	// Gbc
	public static final String REQUEST_ROM_TYPE_GBC = "Gbc";
	private static final int REQUEST_ROM_GBC = 4;
	private static String URI_ROM_GBC = "http://freeroms.com/gameboy_color.htm";

	// Game Gear
	public static final String REQUEST_ROM_TYPE_GG = "GameGear";
	private static final int REQUEST_ROM_GG = 5;
	private static String URI_ROM_GG = "http://freeroms.com/game_gear.htm";

	/**
	 * Progress dialog for the network probe; it is set to null once dismissed, so later dismiss
	 * calls are skipped.
	 */
	private ProgressDialog mProgress;
	/**
	 * Probe thread; onListItemClick replaces it on each tap and reads its result after joining it.
	 */
	private CheckNetworkStatus checkNetworkStatus;

	boolean isAuthenticated = false;

	/**
	 * Dismisses the dialog, then stops the probe thread and waits for it before dropping both
	 * references.
	 */
	private final DialogInterface.OnCancelListener mGetCancelClick = new DialogInterface.OnCancelListener()
	{
		@Override
		public void onCancel(DialogInterface di)
		{
			if (null != mProgress)
			{
				mProgress.dismiss();
			}
			mProgress = null;
			checkNetworkStatus.stopDownloadThenJoin();
			checkNetworkStatus = null;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle(R.string.search_rom_online);

		// Row order here fixes positions 0 to 5: SNES, NES, Genesis, GBA, GBC, Game Gear.
		romsEntries.add(new IconifiedText(getString(R.string.rom_snes),
				getResources().getDrawable(R.drawable.snes)));
		romsEntries.add(new IconifiedText(getString(R.string.rom_nes),
				getResources().getDrawable(R.drawable.nes)));
		romsEntries.add(new IconifiedText(getString(R.string.rom_genesis),
				getResources().getDrawable(R.drawable.gens)));
		romsEntries.add(new IconifiedText(getString(R.string.rom_gba),
				getResources().getDrawable(R.drawable.gba)));
		romsEntries.add(new IconifiedText(getString(R.string.rom_gbc),
				getResources().getDrawable(R.drawable.gbc)));
		romsEntries.add(new IconifiedText(getString(R.string.rom_gg),
				getResources().getDrawable(R.drawable.gg)));

		IconifiedTextListAdapter itla = new IconifiedTextListAdapter(this);
		itla.setListItems(romsEntries);

		setListAdapter(itla);

		// getDir creates the private "data" directory if needed; isAuthenticated later reads
		// authenticate.dat from this same directory.
		File datadir = getDir("data", MODE_PRIVATE);
		copyAsset(new File(datadir, "aldaria.db"));
	}

	/**
	 * Copies the asset with the same name as file into file, only when file does not exist yet, so
	 * an existing copy is never overwritten. Returns false on any copy error, which deletes the
	 * partial copy.
	 */
	private boolean copyAsset(File file)
	{
		if (file.exists())
		{
			return true;
		}

		InputStream in = null;
		OutputStream out = null;

		try
		{
			in = getAssets().open(file.getName());
			out = new FileOutputStream(file);

			// read returns -1 at end of stream, which ends the loop; each chunk is written with
			// its actual length, so a short last chunk is not padded.
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) > 0)
			{
				out.write(buf, 0, len);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			file.delete();
			return false;
		}
		finally
		{
			// Closes output before input; close failures are ignored because by then the copy has
			// either finished or been deleted.
			try
			{
				if (out != null)
					out.close();
				if (in != null)
					in.close();
			}
			catch (IOException e)
			{
			}
		}

		return true;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		try
		{
			mProgress = new ProgressDialog(this);
			mProgress.setTitle("Downloading...");
			mProgress.setMessage("Connecting to ROM server...");
			mProgress.setCancelable(true);
			mProgress.show();

			// The probe always targets the SNES page, whichever row was tapped; only reachability
			// is checked here.
			checkNetworkStatus = new CheckNetworkStatus(URI_ROM_SNES,
					getString(R.string.network_status_fail));
			checkNetworkStatus.start();
			// join is retried after an interruption, so the result is read only once the probe
			// thread has finished.
			for (;;)
			{
				try
				{
					checkNetworkStatus.join();
					break;
				}
				catch (InterruptedException e)
				{
				}
			}

			boolean isNetworkAvailable = checkNetworkStatus
					.isNetworkAvailable();
			if (null != mProgress)
			{
				mProgress.dismiss();
			}
			mProgress = null;
			
			
			// On failure a dialog whose button only closes it is shown, and no list screen opens.
			if (!isNetworkAvailable)
			{
				new AlertDialog.Builder(this)
						.setMessage(R.string.network_status_fail)
						.setTitle(R.string.title_network_status)
						.setNeutralButton(R.string.quit,
								new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dlg,
											int sumthin)
									{
									}
								}).show();
				return;
			}

			// Calls the int overload below, not Activity.startActivity(Intent).
			startActivity(position);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	// 启动activity
	public void startActivity(int position)
	{
		try
		{
			// Example: tapping the fourth row gives position 3, which matches REQUEST_ROM_GBA, so
			// GamesList gets the GBA page, type "Gba" and request code 3. A position outside 0 to
			// 5 matches no branch and nothing starts.
			if (position == REQUEST_ROM_SNES)
			{
				Intent intent = new Intent(this, GamesList.class);
				// Forwards this activity's intent data unchanged to GamesList.
				intent.setData(getIntent().getData());
				intent.putExtra("ROM_URI", URI_ROM_SNES);
				intent.putExtra("ROM_TYPE", REQUEST_ROM_TYPE_SNES);
				startActivityForResult(intent, REQUEST_ROM_SNES);
			}
			else if (position == REQUEST_ROM_NES)
			{
				Intent intent = new Intent(this, GamesList.class);
				intent.setData(getIntent().getData());
				intent.putExtra("ROM_URI", URI_ROM_NES);
				intent.putExtra("ROM_TYPE", REQUEST_ROM_TYPE_NES);
				startActivityForResult(intent, REQUEST_ROM_NES);
			}
			else if (position == REQUEST_ROM_GENESIS)
			{
				Intent intent = new Intent(this, GamesList.class);
				intent.setData(getIntent().getData());
				intent.putExtra("ROM_URI", URI_ROM_GENESIS);
				intent.putExtra("ROM_TYPE", REQUEST_ROM_TYPE_GENESIS);
				startActivityForResult(intent, REQUEST_ROM_GENESIS);
			}
			else if (position == REQUEST_ROM_GBA)
			{
				Intent intent = new Intent(this, GamesList.class);
				intent.setData(getIntent().getData());
				intent.putExtra("ROM_URI", URI_ROM_GBA);
				intent.putExtra("ROM_TYPE", REQUEST_ROM_TYPE_GBA);
				startActivityForResult(intent, REQUEST_ROM_GBA);
			}
			else if (position == REQUEST_ROM_GBC)
			{
				Intent intent = new Intent(this, GamesList.class);
				intent.setData(getIntent().getData());
				intent.putExtra("ROM_URI", URI_ROM_GBC);
				intent.putExtra("ROM_TYPE", REQUEST_ROM_TYPE_GBC);
				startActivityForResult(intent, REQUEST_ROM_GBC);
			}
			else if (position == REQUEST_ROM_GG)
			{
				Intent intent = new Intent(this, GamesList.class);
				intent.setData(getIntent().getData());
				intent.putExtra("ROM_URI", URI_ROM_GG);
				intent.putExtra("ROM_TYPE", REQUEST_ROM_TYPE_GG);
				startActivityForResult(intent, REQUEST_ROM_GG);
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event)
	{
		// Returning false leaves every key event unconsumed, so default handling proceeds.
		return false;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			default:
			break;
		}
	}

	private void startBuyAldaRiaROMIntent()
	{
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("http://store.example/purchase"))
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	private void startAuthenticate()
	{
		// The local variable hides the isAuthenticated field, which this method leaves untouched.
		boolean isAuthenticated = isAuthenticated(this);
		if (!isAuthenticated)
		{
			// 认证
			Intent intent = new Intent(this, AuthenticateActivity.class);
			intent.setData(getIntent().getData());
			startActivity(intent);
		}
		else
		{
			createAuthenticateSuccessDialog();
		}
	}
	
	/**
	 * Builds and shows the dialog at once; the returned Dialog is already visible.
	 */
	private Dialog createAuthenticateSuccessDialog()
	{
		return new AlertDialog.Builder(this)
				.setMessage(
						R.string.authenticate_game_message)
				.setTitle(R.string.authenticate_game_title)
				.setNeutralButton(R.string.quit,
						new DialogInterface.OnClickListener()
						{
							public void onClick(
									DialogInterface dlg,
									int sumthin)
							{
							}
						}).show();
	}
	
	private void startAuthenticateActivity()
	{
		Intent intent = new Intent(this, AuthenticateActivity.class);
		intent.setData(getIntent().getData());
		startActivity(intent);
	}

	public static final String ALGORITHM = "RSA";//指定加密算法为RSA

	//解密，按块逐段解密
	public static byte[] decrypt(Key key, byte[] raw)
			throws Exception
	{
		try
		{
			// A new BouncyCastle provider instance is passed directly, so no provider needs to be
			// registered globally.
			Cipher cipher = Cipher.getInstance(ALGORITHM,new BouncyCastleProvider());
			cipher.init(Cipher.DECRYPT_MODE, key);
			
			int bs = cipher.getBlockSize();
			ByteArrayOutputStream bout = new ByteArrayOutputStream(64);
			int j = 0;
			
			// Decrypts raw in consecutive slices of the cipher's block size, each with its own
			// doFinal, and concatenates the outputs. With bs 128 and 256 input bytes, j takes 0
			// and 1 and two blocks are decrypted; an empty array yields an empty result.
			while (raw.length - j * bs > 0)
			{
				bout.write(cipher.doFinal(raw, j * bs, bs));
				j++;
			}
			return bout.toByteArray();
		}
		catch (Exception e)
		{
			// Rewraps any failure as a plain Exception carrying only the original message.
			throw new Exception(e.getMessage());
		}
	}

	/**
	 * Deserializes a single object from the file and casts it to Key; any failure, including an
	 * object of the wrong type, returns null.
	 */
	public static Object readKey(String filename)
	{
		Key result = null;
		try
		{
			FileInputStream is = new FileInputStream(filename);
			ObjectInputStream os = new ObjectInputStream(is);
			result = (Key) os.readObject();
			os.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();   
		}
		return result;
	}
	
	public String getLocalMacAddress()
	{
		WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
	}
	
	public boolean isAuthenticated(Activity activity)
	{
		boolean result = false;
		try
		{
			TelephonyManager telephonyManager = (TelephonyManager) activity
					.getSystemService(android.content.Context.TELEPHONY_SERVICE);
			// When the device id is null or blank, the Wi-Fi MAC with its colons removed is used
			// as the id instead.
			String imei = telephonyManager.getDeviceId();
			if (imei == null || imei.trim().equalsIgnoreCase(""))
			{
				imei = getLocalMacAddress().toString().replace(":", "");
			}

			// A null key from readKey throws on the next line and is caught below, giving false.
			RSAPublicKey key = (RSAPublicKey) readKey(getDir("data", 0)
					+ File.separator + "authenticate.dat");
			// The key passes only if its string form contains the fixed hex fragment at an index
			// above zero; a match at index 0 is rejected as well.
			if (key.toString()
				.indexOf("4b5a611b7fb8a1bd18f3cf037226065683572780b48fd65a6d72870c223b24785814f6ce37e2abc7c58332c") <= 0)
			{
				result = false;
			}
			else
			{
				// Reads AldaRiaAuthKey.dat under /sdcard. Null means the file is missing or could
				// not be read in full.
				byte[] authenticate_code = getBytesFromFile("/sdcard");
				if (authenticate_code == null)
				{
					result = false;
				}
				else
				{
					// The decrypted bytes are decoded with the platform default charset and must
					// equal the id exactly, case included.
					byte[] decodedData = decrypt(key, authenticate_code);
					String imeiDecoded = new String(decodedData);
					result = (imei.compareTo(imeiDecoded) == 0);
				}
			}
		}
		catch (Exception ex)
		{
		}
		// Any exception in the steps above leaves result false.
		return result;
	}
	
	/**
	 * 写文件。
	 * 
	 * @param filePath
	 * @param temp
	 */
	private static void writeFile(String filePath, byte[] temp)
	{
		try
		{
			File file = new File(filePath);
			if (!file.exists())
			{
				file.mkdirs();
			}
			// The name AldaRiaAuthKey.dat is the same one getBytesFromFile reads. filePath is
			// created as a directory first.
			FileOutputStream fos = new FileOutputStream(filePath
					+ "/AldaRiaAuthKey.dat");
			fos.write(temp);
			fos.close();
		}
		catch (FileNotFoundException ex)
		{
			System.out.println("FileNotFoundException : " + ex);
		}
		catch (IOException ioe)
		{
			System.out.println("IOException : " + ioe);
		}
	}

	/**
	 * 读取文件。
	 * 
	 * @param filePath
	 * @return
	 * @throws IOException
	 */
	public static byte[] getBytesFromFile(String filePath) throws IOException
	{
		byte[] bytes = null;
		try
		{
			File file = new File(filePath + "/AldaRiaAuthKey.dat");
			InputStream is = new FileInputStream(file);
	
	        // Get the size of the file
	        long length = file.length();
	
	        // Create the byte array to hold the data
	        bytes = new byte[(int)length];
	
	        // Read in the bytes
	        int offset = 0;
	        int numRead = 0;
	        // Reads until the array is full or read returns -1; an empty file gives a zero-length
	        // array without any read.
	        while (offset < bytes.length 
	              && (numRead=is.read(bytes, offset, bytes.length-offset)) >= 0) 
	        {
	           offset += numRead;
	        }
	
	        // Ensure all the bytes have been read in
	        if (offset < bytes.length) {
	            // This exception is caught below, so a short read ends up as a null return.
	            throw new IOException("Could not completely read file "+file.getName());
	        }
	
	        // Close the input stream and return bytes
	        is.close();
			return bytes;
		}
		catch (Exception ex)
		{
			// Any failure, including a missing file, returns null instead of throwing, even though
			// the method declares IOException.
			return null;
		}
	}
}
