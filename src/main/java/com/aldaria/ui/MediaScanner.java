/*
 * Connects to the media scanner when constructed and scans files on request. A request made before
 * the connection is ready waits in the two fields and is sent from onMediaScannerConnected.
 */
package com.aldaria.ui;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

public class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient
{
	private MediaScannerConnection conn;

	private String filePath;

	private String mimeType;

	public MediaScanner(Context context) 
	{
		filePath = null;

		mimeType = null;

		conn = new MediaScannerConnection(context, this);

		conn.connect();
	}

	public void onMediaScannerConnected()
	{
		// Scan the request queued before the connection was ready
		if(filePath != null)
			conn.scanFile(filePath, mimeType);

		filePath = null;

		mimeType = null;
	}

	public void onScanCompleted(String path, Uri uri)
	{
	}

	public void scanFile(String path, String mime)
	{
		if(conn.isConnected())
			conn.scanFile(path, mime);
		else
		{
			// Only one pending request is kept, so a second call before connecting replaces the
			// first.
			filePath = path;

			mimeType = mime;
		}
	}
}
