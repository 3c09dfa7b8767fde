/*
 * Shows the list of ROM downloads, queues a new download when launched with a URL extra, and
 * reloads the list each time the download manager posts to mHandler. onCreate first runs the
 * license check, whose result picks a layout with or without an ad area, and then wires the
 * TaskAdapter to the list for clicks and long clicks. The check reads an AldaRiaAuthKey.dat blob
 * from the app data dir or /sdcard and decrypts it with an RSA key read from a serialized file.
 * The result must match the device id, or the Wi-Fi MAC without colons when no id is available.
 * The server helpers fetch a fresh blob over HTTP and write it to those same places.
 */
package com.aldaria.rom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ListView;

import com.admob.android.ads.AdListener;
import com.admob.android.ads.AdView;
import com.admob.android.ads.SimpleAdListener;
import com.aldaria.download.common.model.DownloadHandler;
import com.aldaria.download.common.model.FileManager;
import com.aldaria.download.common.model.FileObject;
import com.aldaria.download.common.util.Pref;
import com.aldaria.game.R;
import com.aldaria.rom.downlaod.ds.view.adapter.TaskAdapter;
import com.aldaria.ui.MainActivity;
import com.aldaria.util.AuthData;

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

import javax.crypto.Cipher;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class DownloadActivity extends Activity implements AdListener
{
    /**
     * Intent extra with the URL to download; when it is absent, onCreate only shows existing
     * tasks.
     */
    public static final String EXTRA_ROM_URI = "ROM_URI";

    /**
     * Intent extra naming the game type, which becomes a subfolder under the default download
     * folder.
     */
    public static final String EXTRA_ROM_TYPE = "ROM_TYPE";

    public static final int MENU_PARAMETERS = 1;

    public static final int MENU_CLEAR = 2;

    public static final int MENU_DESTINATION = 3;

    static String TAG = "AldaRia";

    private ListView taskView;

    TaskAdapter taskAdapter = null;

    /**
     * Comes from the intent; when the extra is missing it is null, and string concatenation turns
     * it into the text null in the paths built from it.
     */
    public String game_type = "";

    boolean isAuthenticated = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        super.onCreate(savedInstanceState);

        // Runs before setContentView because its result picks the layout; both layouts must
        // contain id_task_list for the adapter wiring below.
        isAuthenticated = isAuthenticated(this);
        if (!isAuthenticated)
        {
            setContentView(R.layout.download_list_ad);

        }
        else
        {
            setContentView(R.layout.download_list);
        }

        taskView = (ListView) findViewById(R.id.id_task_list);
        taskAdapter = new TaskAdapter(this);
        taskView.setAdapter(taskAdapter);
        taskView.setOnItemClickListener(taskAdapter);
        taskView.setOnItemLongClickListener(taskAdapter);

        Intent intent = getIntent();
        String downloadURL = intent.getStringExtra(EXTRA_ROM_URI);
        game_type = intent.getStringExtra(EXTRA_ROM_TYPE);
        if (downloadURL != null)
        {
            // Points the shared download-folder preference at default plus game_type, then queues
            // the URL with mHandler as its progress callback.
            setDownloadFolder(downloadURL, game_type);
            FileManager.getInstance().addDownload(mHandler, downloadURL, game_type);
        }

        // Loads the manager's full list, so earlier downloads show even when no new URL was
        // passed.
        taskAdapter.updateTasks(FileManager.getInstance().getDownloadsFile());

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        // Item id 0 is the id onOptionsItemSelected maps to the folder browser.
        menu.add(0, 0, 0, R.string.download_open_game_folder).setIcon(R.drawable.folder);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case 0:
                startMainActivity();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void startMainActivity()
    {
        Intent intent = new Intent(this, MainActivity.class);
        Bundle bundle = new Bundle();
        // Opens the browser at default folder plus game_type, the same path setDownloadFolder
        // stores.
        bundle.putString("currentDir", Pref.getInstance().getDefaultDownloadFolder() + File.separator + game_type);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    /**
     * Switches a task between downloading and paused using its id; a click on a task in any other
     * state does nothing.
     */
    public void onTaskClicked(FileObject taskP)
    {
        if (taskP.getState() == FileObject.STATE_DOWNLOADING)
        {
            FileManager.getInstance().pauseDownload(taskP.getID());
        }
        else if (taskP.getState() == FileObject.STATE_PAUSED)
        {
            FileManager.getInstance().resumeDownload(taskP.getID());
        }
    }

    public void onTaskLongClicked(FileObject taskP)
    {
    }

    /**
     * Receives progress messages from the download manager; each handled kind reloads the whole
     * task list rather than updating one row.
     */
    private final DownloadHandler mHandler = new DownloadHandler()
    {
        private long length = -1L;

        @Override
        public void handleMessage(Message msg)
        {

            switch (msg.what)
            {
                case MSG_SET_LENGTH:
                    taskAdapter.updateTasks(FileManager.getInstance().getDownloadsFile());
                    break;
                case MSG_RECEIVED:
                    taskAdapter.updateTasks(FileManager.getInstance().getDownloadsFile());
                    break;
                case MSG_ENDED:
                    taskAdapter.updateTasks(FileManager.getInstance().getDownloadsFile());
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Stores default folder plus the game type as the download folder, then builds the target path
     * from the file name FileManager takes from the URL.
     */
    private void setDownloadFolder(String downloadURL, String game_type_path)
    {
        Pref.getInstance().setDownloadFolder(
                Pref.getInstance().getDefaultDownloadFolder() + File.separator + game_type_path);
        String currentFileName = Pref.getInstance().getDownloadFolder() + File.separator
                + FileManager.getInstance().getFileName(downloadURL);
        File file = new File(currentFileName);
        file.exists();
    }

    AdView mAd = null;

    @Override
    public void onFailedToReceiveAd(AdView adView)
    {
    }

    @Override
    public void onFailedToReceiveRefreshedAd(AdView adView)
    {
    }

    @Override
    public void onReceiveAd(AdView adView)
    {
    }

    @Override
    public void onReceiveRefreshedAd(AdView adView)
    {
    }

    /**
     * Compares the ad view with fixed values and calls finish if the height is not 50, the width
     * is from 0 to 99, the keywords or the request interval differ, or the keywords end up shorter
     * than 100 characters. It then sets those values again and attaches FilePickerListener.
     */
    public void showAd()
    {
        mAd = (AdView) findViewById(R.id.adview);
        if (mAd != null)
        {
            ViewGroup.LayoutParams params = mAd.getLayoutParams();
            // && binds tighter than ||, so this fires when the height differs from 50 or the width
            // is in 0..99; negative widths such as MATCH_PARENT (-1) or WRAP_CONTENT (-2) pass,
            // while a width of 80 fires.
            if (params.height != 50 || params.width < 100 && params.width >= 0)
            {
                finish();
            }
            // finish only schedules the close, so the remaining checks still run.
            if (!mAd.getKeywords().equalsIgnoreCase(
                    "Android game football worldcup snes nes gba gbc gamegear gens love phone software car automobile sports"))
            {
                finish();
            }
            if (mAd.getRequestInterval() != 30)
            {
                finish();
            }
            mAd.setKeywords("Android game football worldcup snes nes gba gbc gamegear gens love phone software car automobile sports");
            mAd.setRequestInterval(30);

            mAd.setAdListener(new FilePickerListener());
            mAd.setAlwaysDrawnWithCacheEnabled(true);
            if (mAd.getKeywords().length() < 100)
            {
                finish();
            }
        }
    }

    /**
     * Listener that passes ad events on to SimpleAdListener.
     */
    private class FilePickerListener extends SimpleAdListener
    {

        @Override
        public void onFailedToReceiveAd(AdView adView)
        {
            super.onFailedToReceiveAd(adView);
        }

        @Override
        public void onFailedToReceiveRefreshedAd(AdView adView)
        {
            super.onFailedToReceiveRefreshedAd(adView);
        }

        @Override
        public void onReceiveAd(AdView adView)
        {
            super.onReceiveAd(adView);
        }

        @Override
        public void onReceiveRefreshedAd(AdView adView)
        {
            super.onReceiveRefreshedAd(adView);
        }
    }

    // Private Security Validation

    public static final String ALGORITHM = "RSA";

    /**
     * Decrypts in chunks of the cipher's block size: chunk j starts at byte j*blockSize, and each
     * doFinal result is appended. With a 256-byte input and a block size of 128 the loop runs
     * twice. The input length must be a multiple of the block size, because the last chunk always
     * asks for a full block.
     */
    public static byte[] decrypt(Key key, byte[] text) throws Exception
    {

        try
        {
            Cipher cipher = Cipher.getInstance(ALGORITHM, new org.bouncycastle.jce.provider.BouncyCastleProvider());
            cipher.init(Cipher.DECRYPT_MODE, key);
            int blockSize = cipher.getBlockSize();
            ByteArrayOutputStream output = new ByteArrayOutputStream(64);
            int j = 0;
            while ((text.length - j * blockSize) > 0)
            {
                output.write(cipher.doFinal(text, j * blockSize, blockSize));
                j++;
            }
            byte[] deCipherText = output.toByteArray();
            return deCipherText;
        }
        catch (Exception ex)
        {
            // Any failure is thrown again as a plain Exception that keeps only the message, not
            // the original type.
            throw new Exception(ex.getMessage());
        }
    }

    /**
     * Deserializes one Key from the file; any failure, such as a missing file or an object that is
     * not a Key, is printed and returns null.
     */
    public static Object readKey(String fname)
    {
        Key kp = null;
        try
        {

            FileInputStream fis = new FileInputStream(fname);
            ObjectInputStream oos = new ObjectInputStream(fis);
            kp = (Key) oos.readObject();
            oos.close();

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return kp;
    }

    /**
     * Returns the MAC as WifiManager reports it; callers remove its colons to make an id.
     */
    public String getLocalMacAddress()
    {
        WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        return info.getMacAddress();
    }

    /**
     * Looks for the blob in the app data dir first and then in /sdcard; getBytesFromFile returns
     * null when a file is missing or unreadable, and with neither present the check fails. The
     * decrypted text must equal the id exactly.
     */
    public boolean isAuthenticated(Activity mainContext)
    {
        byte[] authenticate_code = null;
        try
        {
            if (authenticate_code == null)
            {
                authenticate_code = getBytesFromFile("/data/data/" + mainContext.getPackageName());
            }
            if (authenticate_code == null)
            {
                authenticate_code = getBytesFromFile("/sdcard");
            }
            if (authenticate_code == null)
            {
                return false;
            }

            // Use the device id, falling back to the MAC address
            TelephonyManager tManager = (TelephonyManager) mainContext.getSystemService(TELEPHONY_SERVICE);
            String imei = tManager.getDeviceId();
            // A null or blank device id falls back to the MAC, so AA:BB:CC:DD:EE:FF becomes
            // AABBCCDDEEFF.
            if (imei == null || imei.trim().equalsIgnoreCase(""))
            {
                imei = getLocalMacAddress().toString().replace(":", "");
            }

            try
            {
                // Get the public key
                RSAPublicKey kp = null;
                // Reads the key from authenticate.dat in the app's private data dir, whose string
                // form must contain the fixed hex fragment at an index above 0. A null key throws
                // here, and the outer catch returns false.
                kp = (RSAPublicKey) readKey(getDir("data", 0) + File.separator + "authenticate.dat");
                if (kp.toString().indexOf(
                        "4b5a611b7fb8a1bd18f3cf037226065683572780b48fd65a6d72870c223b24785814f6ce37e2abc7c58332c") > 0)
                {
                }
                else
                {
                    return false;
                }
                byte[] b = decrypt(kp, authenticate_code);
                String decodeString = new String(b);
                // Any mismatch falls through to the final return false.
                if (imei.compareTo(decodeString) == 0)
                {
                    return true;
                }
            }
            catch (IOException ex)
            {
            }
        }
        catch (Exception ex)
        {
            return false;
        }
        return false;
    }

    /**
     * Skips the local blob and asks the server directly, using the same id fallback; any exception
     * counts as no permission.
     */
    public boolean isAuthenticatedAll(Activity mainContext)
    {
        boolean isPermission = false;
        try
        {
            TelephonyManager tManager = (TelephonyManager) mainContext.getSystemService(TELEPHONY_SERVICE);
            String imei = tManager.getDeviceId();
            if (imei == null || imei.trim().equalsIgnoreCase(""))
            {
                imei = getLocalMacAddress().toString().replace(":", "");
            }
            if (isAuthenticatedFromServer(mainContext, imei))
            {
                isPermission = true;
            }
        }
        catch (Exception ex)
        {
            isPermission = false;
        }
        return isPermission;
    }

    /**
     * Static variant that saves a fetched blob only to /sdcard; it returns true as soon as the
     * server sends data, without decrypting or checking it.
     */
    public static boolean isAuthenticatedFromServer(String imei)
    {
        byte[] authenticate_code;
        try
        {
            try
            {
                authenticate_code = fetchLicense(imei);
            }
            catch (Exception ex)
            {
                authenticate_code = null;
            }
            if (authenticate_code != null)
            {
                writeFile("/sdcard", authenticate_code);
                return true;
            }
            else
            {
                return false;
            }
        }
        catch (Exception ex)
        {
            return false;
        }

    }

    /**
     * Sends the id as a query parameter and reads one serialized AuthData reply. It returns the
     * encoded data only when the command equals success, ignoring case and surrounding spaces. Any
     * other command, or any error, gives null.
     */
    public static byte[] fetchLicense(String imei)
    {
        byte[] encodedData = null;
        try
        {

            java.net.URL url = new java.net.URL("http://license-server.example/servlet/AuthServlet?IMEI=" + imei);
            java.net.URLConnection urlcon = url.openConnection();

            urlcon.connect();

            java.io.ObjectInputStream ois = new java.io.ObjectInputStream(urlcon.getInputStream())
            {
                // Lets only AuthData, classes directly in java.lang and primitive arrays resolve;
                // primitive array names are two characters, such as [B. Any other class stops the
                // read with InvalidClassException.
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
                {
                    String name = desc.getName();
                    boolean isAuthData = name.equals(AuthData.class.getName());
                    // Index 10 is just past java.lang., so java.lang.String passes but
                    // java.lang.reflect.Proxy does not.
                    boolean isLangType = name.startsWith("java.lang.") && name.indexOf('.', 10) < 0;
                    boolean isPrimitiveArray = name.length() == 2 && name.charAt(0) == '[';
                    if (!isAuthData && !isLangType && !isPrimitiveArray)
                    {
                        throw new InvalidClassException(name, "Unexpected class in license response");
                    }
                    return super.resolveClass(desc);
                }
            };
            AuthData authData = (AuthData) ois.readObject();
            ois.close();

            if (authData.getCommand().trim().equalsIgnoreCase("success"))
            {
                encodedData = authData.getEncodedData();
            }
            else
            {
                encodedData = null;
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return encodedData;

    }

    /**
     * Instance variant that writes the blob to both /sdcard and the app data dir, the two places
     * isAuthenticated reads, so a later launch can check it without the server.
     */
    public boolean isAuthenticatedFromServer(Activity activity, String imei)
    {
        byte[] authenticate_code;
        try
        {
            try
            {
                authenticate_code = fetchLicense(imei);
            }
            catch (Exception ex)
            {
                authenticate_code = null;
            }
            if (authenticate_code != null)
            {
                writeFile("/sdcard", authenticate_code);
                writeFile("/data/data/" + activity.getPackageName(), authenticate_code);
                return true;
            }
            else
            {
                return false;
            }
        }
        catch (Exception ex)
        {
            return false;
        }

    }

    /**
     * Creates the directory if it is missing and overwrites AldaRiaAuthKey.dat in it; failures are
     * only printed, so callers still return true.
     */
    private static void writeFile(String string, byte[] strContent)
    {
        try
        {
            File file = new File(string);
            if (!file.exists())
                file.mkdirs();
            FileOutputStream fos = new FileOutputStream(string + "/AldaRiaAuthKey.dat");
            fos.write(strContent);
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
     * Reads AldaRiaAuthKey.dat under the given directory into one array sized from the file
     * length. It loops because read may return fewer bytes than asked. Any error, such as a
     * missing file or a short read, gives null rather than an exception.
     */
    public static byte[] getBytesFromFile(String string) throws IOException
    {
        byte[] bytes = null;
        try
        {
            File file = new File(string + "/AldaRiaAuthKey.dat");
            InputStream is = new FileInputStream(file);

            // Get the size of the file
            long length = file.length();

            // Create the byte array to hold the data
            bytes = new byte[(int) length];

            // Read in the bytes
            int offset = 0;
            int numRead = 0;
            while (offset < bytes.length)
            {
                numRead = is.read(bytes, offset, bytes.length - offset);
                if (numRead < 0)
                {
                    break;
                }
                offset += numRead;
            }

            // Ensure all the bytes have been read in
            if (offset < bytes.length)
            {
                // The catch just below turns this into a null result.
                throw new IOException("Could not completely read file " + file.getName());
            }

            // Close the input stream and return bytes
            is.close();
        }
        catch (Exception ex)
        {
            bytes = null;
        }
        return bytes;
    }

}
