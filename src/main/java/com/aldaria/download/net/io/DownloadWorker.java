package com.aldaria.download.net.io;

import android.util.Log;

import com.aldaria.download.common.model.DownloadHandler;
import com.aldaria.download.common.model.FileManager;
import com.aldaria.download.common.model.FileObject;
import com.aldaria.download.common.util.Logger;
import com.aldaria.download.common.util.Pref;
import com.aldaria.download.common.util.Util;
import com.aldaria.rom.RomUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Worker thread that downloads a file object.
 */
public class DownloadWorker extends Thread 
{
	private DownloadHandler mHandler;
	private static final String SEPARATOR = File.separator;
	static String TAG = "AldaRia";

	/** File object being downloaded */
	private FileObject fo = null;

	private long bytesRead = 0;

	/** Determines if download was aborted */
	private volatile boolean aborted = false;
	
	private volatile boolean mStopped = false;

	private volatile boolean paused = false;

	private boolean append = false;

	private String remote,local;
	
	/**
	 * The thread name is the file object's ID. The local path is the target folder, the separator
	 * and the file name.
	 */
	public DownloadWorker(FileObject fo,DownloadHandler handler) {
		super();
		this.fo = fo;
		this.mHandler = handler;
		setName(fo.getID());

		Logger.info("Worker-" + fo.getID(), "Worker", "New worker thread created: Download URL = '" + fo.getDownloadURL() + "'");
		remote =  this.fo.getDownloadURL().toString();
		local = (new StringBuilder(String.valueOf(fo.getTargetFolder()))).append(SEPARATOR).append(fo.getName()).toString();
	}

	/**
	 * Aborts work from this thread.
	 */
	public void abortWork() {
		aborted = true;
	}
	
	public void pauseWork() {
		paused = true;
	}
	
	public void resumeWork() {
		paused = false;
	}

	@Override
	public void run() 
	{
		// A worker stopped before it starts exits without downloading.
		if(mStopped)
			return;
		setProxy();

		// data is written to a ".part" file until the download is complete
		String tempLocal = String.valueOf(local);
		tempLocal = (new StringBuilder(String.valueOf(tempLocal))).append(".part").toString();
		File partFile = new File(tempLocal);

		// downloads until the transfer completes, fails or is stopped
		while(!mStopped) 
		{
			// The one-element array lets getInputStreamAndSize return the length alongside the
			// stream.
			int[] outLength = new int[1];
			InputStream in = null;
			long length = 0;
			in = RomUtils.getInputStreamAndSize(remote, outLength);
			
			 // A null stream ends the thread without notifying the handler.
			 if(in == null) {
				return;
			}
			
			 length = outLength[0];
			 
			// A negative length means the size is unknown, so state and size are left as they
			// were.
			if ( length >= 0){
				fo.setState(FileObject.STATE_DOWNLOADING);
				fo.setSize(length);
				
				mHandler.sendSetLength(length);
			}
		
			FileOutputStream out = null;
			try
			{
				// Opening without append truncates any earlier part file, so the download restarts
				// from byte zero.
				out = new FileOutputStream(partFile);

				// size of the read buffer
				byte[] buffer = new byte[8192];
				int bytesread = 0;
				int received = 0;
				long totalbytesread = 0;

				while((bytesread = in.read(buffer)) != -1) 
				{
					totalbytesread += bytesread;
					fo.setTransferred(totalbytesread);
					fo.setState(FileObject.STATE_DOWNLOADING);
					
					mHandler.sendOnRecv(totalbytesread);

					// Example: 2,621,440 of 5,242,880 bytes gives 0.5, stored as 50. A size of 0
					// gives Infinity rather than an exception.
					float p = ((float)(totalbytesread) / (float) fo.getSize());
					fo.setProgress((int)(p * 100));
					fo.setCurrentTime(System.currentTimeMillis());

					out.write(buffer, 0, bytesread);
					received += bytesread;
					
					// A paused worker waits here, keeping its connection, until it is resumed,
					// stopped or aborted; it sets the paused state again, which the buffer above
					// overwrote with 2, and refreshes the list. The stop and abort flags are
					// checked only after a buffer is written, so up to 8192 more bytes reach the
					// part file.
					while(paused && !mStopped && !aborted)
					{
						fo.setState(FileObject.STATE_PAUSED);
						mHandler.sendOnRecv(totalbytesread);
						try { sleep(100); } catch (InterruptedException e) { }
					}
					if(mStopped || aborted)
						break;
				}

				// Leaving the loop early keeps the part file on disk and ends the thread instead
				// of retrying.
				if (bytesread != -1) 
				{
					// stopped before the end of the stream
					out.close();
					RomUtils.closeInputStream(in);
					return;
				}

				out.flush();
				out.close();
				
				// rename the part file to the final name
				File original = new File(local);
				if (!partFile.renameTo(original))
					throw new IOException("Could not rename " + partFile + " to " + original);
				
				RomUtils.closeInputStream(in);
				
				// A stop arriving after the rename keeps the finished file but skips the finished
				// notice and removal.
				if(!mStopped) 
				{
					fo.setState(FileObject.STATE_COMPLETED);
					
					mHandler.sendFinished();
					
					FileManager.getInstance().removeDownload(fo.getID());
				}
				break;
			}
			catch (IOException e) 
			{
				// An I/O error is reported unless stopped, and ends the worker.
				if(!mStopped) 
				{
					fo.setState(FileObject.STATE_ERROR);
					mHandler.sendError(e.toString());
				}
					
				e.printStackTrace();
				break;
			}
			catch (SecurityException e) 
			{
				// Reported like an I/O error when not stopped; either way the worker ends.
				if (mStopped) 
				{
					fo.setState(FileObject.STATE_ABORTED);
				}
				else
				{
					fo.setState(FileObject.STATE_ERROR);
					mHandler.sendError(e.toString());
				}
				break;
			}
			finally
			{
				// Neither stream stays open after a failed transfer; closing again is harmless.
				try { if (out != null) out.close(); } catch (IOException e) { }
				RomUtils.closeInputStream(in);
			}
		}
	}

	/**
	 * Configures a proxy server to be used in above operations.
	 */
	private void setProxy() {
		String proxyURL = Pref.getInstance().getProxyURL();
		if ((proxyURL == null) || (proxyURL.length() == 0)) {
			Logger.info("Worker-" + fo.getID(), "setProxy", "No proxy used");
			return;
		}

		Logger.info("Worker-" + fo.getID(), "setProxy", "Using proxy URL '" + proxyURL + "'");
		try {
			URL url = new URL(proxyURL);
			String proxyHost = url.getHost();
			String proxyPort = "" + url.getPort();
			Logger.info("Worker-" + fo.getID(), "setProxy", "http.proxyHost: " + proxyHost);
			Logger.info("Worker-" + fo.getID(), "setProxy", "http.proxyPort: " + proxyPort);

			System.getProperties().setProperty("http.proxyHost", proxyHost);
			System.getProperties().setProperty("http.proxyPort", proxyPort);
		} catch (Exception e) {
			Logger.warning("Worker-" + fo.getID(), "setProxy", "Could not use '" + proxyURL + "' as proxy (" + e.getMessage() + ")", null);
		}
	}

	public void stopDownload() 
	{
		// Acts once per live worker. The read loop sees the flag after its current read returns or
		// is interrupted.
		if (!mStopped && isAlive()) 
		{
			Log.d(TAG, "Stopping download...");
			mStopped = true;
			interrupt();
			mHandler.sendAborted();
			
			Log.d(TAG, "Download stopped.");
		}
	}
	
	public void stopDownloadThenJoin() {
		stopDownload();
		
		// join is retried so that an interrupt of the calling thread cannot cut the wait short.
		// The interrupt status is not restored.
		while (true) {
			try {
				join();
				break;
			} catch (InterruptedException ex) {
				// keep trying
			}
		}
	}
	
	
	/**
	 * On a mismatch the file is deleted, including when MD5 returns null because the file could
	 * not be read.
	 */
	private boolean checkIntegrity(final String targetFolder, final String targetFilename) {
		Logger.info("Worker-" + fo.getID(), "checkIntegrity", "Target folder = " + targetFolder);
		Logger.info("Worker-" + fo.getID(), "checkIntegrity", "Target file name = " + targetFilename);
		File f = new File(targetFolder + SEPARATOR + targetFilename);
		String fileMD5 = Util.MD5(f);
		boolean ok = false;
		if (fo.getIntegrity().equals(fileMD5)) {
			Logger.info("Worker-" + fo.getID(), "checkIntegrity", "File integrity check matches value from server.");
			ok = true;
		} else {
			Logger.info("Worker-" + fo.getID(), "checkIntegrity", "File integrity does not match value from server - file deleted.");
			f.delete();
		}
		
		return ok;
	}

}
