/*
 * Holds download settings in one lazily created shared instance. Its constructor sets the download
 * folder to a fixed default, creating that directory, and then calls load to read a
 * download.properties file inside it. Loading overrides each setting from the file and falls back
 * to built-in defaults for absent keys. A missing or unreadable file keeps the earlier values, and
 * a malformed number keeps only the settings applied before it. Other code reads the values
 * through getters, and the setters change them in memory only, since nothing here writes the file
 * back.
 */
package com.aldaria.download.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class Pref {
	private static Pref instance = null;

	/**
	 * Only its accessors set and read this flag; loading leaves it unchanged.
	 */
	private boolean modified = false;

	private String downloadFolder = null;

	private String defaultDownloadFolder = null;

	private int maxDownloads = 20;

	private String proxyURL = "";

	/**
	 * 1024 * 5 * 1024 = 5,242,880 bytes, that is 5 MiB.
	 */
	private int filePartSize = 1024 * 5 * 1024;

	private int netBufferSize = 1024 * 16;

	private int diskBufferSize = 1024 * 16;

	private long netTimeout = 10;

	private long diskTimeout = 10;

	/**
	 * The folder must be set before load, because load builds the properties path from it.
	 */
	private Pref() {
		defaultDownloadFolder = "/sdcard/rom";
		setDownloadFolder(defaultDownloadFolder);
		load();
	}

	public String getDefaultDownloadFolder() {
		return defaultDownloadFolder;
	}

	public void setDefaultDownloadFolder(String defaultDownloadFolder) {
		this.defaultDownloadFolder = defaultDownloadFolder;
	}

	/**
	 * Building the instance, and so reading the properties file, happens on the first call only.
	 */
	public static Pref getInstance() {
		if (instance == null)
			instance = new Pref();
		return instance;
	}

	/**
	 * The path is <downloadFolder>/download.properties; with the default folder it is
	 * /sdcard/rom/download.properties.
	 */
	public void load() {
		StringBuffer sb = new StringBuffer();
		sb.append(downloadFolder);
		sb.append(File.separator);
		sb.append("download.properties");
		Logger.info("Pref", "load", "Using properties file '" + sb.toString() + "'");

		File file = new File(sb.toString());
		if (!file.exists()) {
			Logger.warning("Pref", "load", "File '" + sb.toString() + "' does not exist - using default preferences", null);
			return;
		}
		if (!file.canRead()) {
			Logger.warning("Pref", "load", "File '" + sb.toString() + "' is not readable - using default preferences", null);
			return;
		}

		Properties props = new Properties();
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			props.load(fis);
			// The fallback turns backslashes into forward slashes, so a missing download-folder
			// key keeps the current folder in that form. A key naming another folder creates that
			// folder, but the properties are not reread from it.
			String defaultDir = downloadFolder.replace("\\", "/");
			setDownloadFolder(props.getProperty("download-folder", defaultDir));
			// A missing key takes the default given here, not the field initialiser. For example,
			// max downloads becomes 10 instead of 20, the net buffer 8 KB instead of 16 KB, and
			// both timeouts 50 instead of 10. A non-numeric value ends loading with a warning, and
			// settings already applied stay set.
			setMaxDownloads(Integer.parseInt(props.getProperty("maximum-simultaneous-downloads", "10")));
			setProxyURL(props.getProperty("proxy-url", ""));
			setFilePartSize(Integer.parseInt(props.getProperty("download-part-size", "" + 5 * 1024 * 1024)));
			setNetBufferSize(Integer.parseInt(props.getProperty("net-io-buffer-size", "" + 8 * 1024)));
			setNetTimeout(Integer.parseInt(props.getProperty("net-wait-timeout", "50")));
			setDiskBufferSize(Integer.parseInt(props.getProperty("disk-io-buffer-size", "" + 16 * 1024)));
			setDiskTimeout(Integer.parseInt(props.getProperty("disk-wait-timeout", "50")));
			Logger.info("Pref", "load", "Preferences loaded");
		} catch (IOException | NumberFormatException e) {
			Logger.warning("Pref", "load", "I/O error reading file '" + sb.toString() + "' (" + e.getMessage() + ")", e);
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					Logger.warning("Pref", "load", "Could not close input stream to file '" + sb.toString() + "' (" + e.getMessage() + ")", null);
				}
			}
		}
	}

	public boolean isModified() {
		return modified;
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}

	public int getMaxDownloads() {
		return maxDownloads;
	}

	public void setMaxDownloads(int maxDownloads) {
		this.maxDownloads = maxDownloads;
	}

	public long getDiskTimeout() {
		return diskTimeout;
	}

	public long getNetTimeout() {
		return netTimeout;
	}

	public void setDiskTimeout(long diskTimeout) {
		this.diskTimeout = diskTimeout;
	}

	public void setNetTimeout(long netTimeout) {
		this.netTimeout = netTimeout;
	}

	public int getDiskBufferSize() {
		return diskBufferSize;
	}

	public String getDownloadFolder() {
		return downloadFolder;
	}

	public int getFilePartSize() {
		return filePartSize;
	}

	public int getNetBufferSize() {
		return netBufferSize;
	}

	public String getProxyURL() {
		return proxyURL;
	}

	public void setDiskBufferSize(int diskBufferSize) {
		this.diskBufferSize = diskBufferSize;
	}

	/**
	 * Creates the folder, along with any missing parent directories, when it does not yet exist.
	 */
	public void setDownloadFolder(String downloadFolder) {
		this.downloadFolder = downloadFolder;
		File f = new File(downloadFolder);
		if (!f.exists())
			f.mkdirs();
	}

	public void setFilePartSize(int filePartSize) {
		this.filePartSize = filePartSize;
	}

	public void setNetBufferSize(int netBufferSize) {
		this.netBufferSize = netBufferSize;
	}

	public void setProxyURL(String proxyURL) {
		this.proxyURL = proxyURL;
	}

}
