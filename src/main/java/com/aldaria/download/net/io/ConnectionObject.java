/*
 * Pairs a URL with an in-use flag for pooling, and opens a fresh HTTP connection to that URL on
 * each getConnection call, keeping the latest one in a field.
 */
package com.aldaria.download.net.io;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Class holding a URL connection.
 */
public class ConnectionObject {

	private String url = null;

	private boolean isActive = false;

	private HttpURLConnection connection = null;

	public HttpURLConnection getConnection() {
		HttpURLConnection ret = null;
		// A null or empty URL returns null, and so does any failure to open it, including a
		// non-HTTP URL whose connection fails the cast.
		if ((url != null) && (url.length() != 0)) {
			try {
				URL u = new URL(url);
				connection = (HttpURLConnection) u.openConnection();
				ret = connection;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	public boolean isActive() {
		return isActive;
	}

	public String getURL() {
		return url;
	}

	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}

	public void setURL(String url) {
		this.url = url;
	}

}
