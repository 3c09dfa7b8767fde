package com.aldaria.rom;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

public class RomUtils
{
    public static void closeInputStream(InputStream s) {
        if (s != null) {
            try {
                s.close();
            } catch (IOException ex) {
                // just eat
            }
        }
    }

	public static InputStream getInputStream(String url) {
		InputStream s = null;
		try {
			// The length is discarded. Callers get null on any failure or on a non-200 response.
			s = getInputStreamAndSize(url, new int[1]);
		} catch (Exception ex) {
		}
		return s;
	}

    /**
     * Open a connection to the resource at the given <code>url</code>
     * and return the stream.  Also get the length of the stream, since
     * that is cheaply available with an HTTP connection.
     *
     * @param url
     * @param outLength the value at index 0 is set to the stream length
     * This is a reference for simplicity -- DO NOT RELY ON THIS BEING
     * MODIFIED UNLESS RETURN VALUE IS NON-NULL
     * @return the open stream
     */
    public static InputStream getInputStreamAndSize(
            String url, int[] outLength
    ) {
        InputStream input = null;
        try {
            URLConnection urlConnection = new URL(url).openConnection();
            HttpURLConnection httpConnection = (HttpURLConnection)urlConnection;
            // Only connecting is bounded here. Reads use the connection's default timeout.
            httpConnection.setConnectTimeout(20 * 1000);  // 20 seconds

            // outLength[0] is written only on a 200 response, and it may be -1 when the server
            // sends no length.
            if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
	    		outLength[0] = httpConnection.getContentLength();
                input = httpConnection.getInputStream() ;
            } else {
                httpConnection.disconnect();
            }
        } catch (Exception e) {
        	e.printStackTrace();
			input = null;
        }

        return input;
    }

	/**
	 * If the passed url does not end with a slash, one is appended to it.
	 * 
	 * @param baseUrl
	 * @return
	 */
	public static String formatBaseUrl(String baseUrl)
	{
		String url;
		if (!baseUrl.endsWith("/"))
		{
			url = baseUrl + "/";
		}
		else
		{
			url = baseUrl;
		}

		return url ;
	}

	/**
	 * Get the local directory for ROMs of the given type.
	 * 
	 * @param gameType
	 * @return
	 */
	public static String getLocalRomDir(String gameType)
	{
		return "/sdcard/rom/" +gameType;
	}

	public static String getBasename(String url)
	{
		// With no slash, lastIndexOf gives -1, so the whole string is returned.
		int slashIdx = url.lastIndexOf("/") + 1;
		return url.substring(slashIdx);
	}
	
	/**
	 * Build a url by joining the server entries ("name=value" pairs separated
	 * by ';' in <code>downloadURL</code>) named in <code>downloadLine</code>
	 * (names separated by '+'). Returns null on error.
	 * 
	 * @param downloadLine
	 * @param downloadURL
	 * @return
	 */
	public static String makeAbsoluteUrl(String downloadLine,String downloadURL) 
	{
		String url_absolute = "";
		HashMap<String,String> servers = new HashMap<String, String>();

		try
		{
			String[] urls = downloadURL.split(";");
			for(int i=0; i<urls.length; i++)
			{
				String[] sers = urls[i].split("=");
				// A value that itself contains '=' splits into more than two parts, and the entry
				// is ignored.
				if(sers.length == 2)
				{
					servers.put(sers[0].trim(), sers[1].trim());
				}
			}
			
			// '+' is escaped because split takes a regex. For example, entries "a=srv1;b=/dir"
			// with line "a+b" give "srv1/dir". Unknown names are skipped and double quotes
			// removed.
			String[] url_units = downloadLine.split("[+]");
			for(int i=0; i<url_units.length; i++)
			{
				String url = servers.get(url_units[i].trim());
				if(url != null)
					url_absolute += url.replace("\"","");
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			url_absolute = null;
		}
		
		return url_absolute;
	}

	public static String makeRightUrl(String defaultDownloadURL, String downloadURL) {
		String url_absolute = "";
		try {

			String[] download_urls = downloadURL.replace("http://","").split("/");
			for(int i=0; i< download_urls.length; i++)
			{
				if( i == 0 ) {
					url_absolute += download_urls[i];
					break;
				}
			}
			String[] default_download_urls = defaultDownloadURL.replace("http://","").split("/");
			for(int i=0; i< default_download_urls.length; i++)
			{
				if( i == 0 ) continue;
				else {
					url_absolute += "/" + default_download_urls[i].trim() ;
				}
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			return null;
		}
		return "http://" + url_absolute;

	}
}
