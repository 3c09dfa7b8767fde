/*
 * Computes a file's MD5 digest as lowercase hexadecimal, reading the file in 16 KB chunks. Any
 * failure is logged and returns null, and a null file also returns null.
 */
package com.aldaria.download.common.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

public class Util {
	private static final int IO_BUFFER_SIZE = 16 * 1024;
	
	public static String MD5(File file) {
		if (file == null)
			return null;
		
	    MessageDigest digest = null;
	    BufferedInputStream in = null;

	    try {
	        digest = MessageDigest.getInstance("MD5");
	        digest.reset();
	        byte buffer[] = new byte[IO_BUFFER_SIZE];
	        in = new BufferedInputStream(new FileInputStream(file));
	        int len;
	        while ((len = in.read(buffer)) != -1)
	            digest.update(buffer, 0, len);
	        byte[] md5sum = digest.digest();
	        StringBuffer sb = new StringBuffer();
	        for (int i = 0; i < md5sum.length; i++) {
	        	// Masking with 0xFF turns a negative byte such as -1 into 255, which gives "ff"
	        	// rather than "ffffffff". One-digit values such as 0x0a get a leading zero, so
	        	// each of the 16 digest bytes gives two characters, 32 in all.
	        	String h = Integer.toHexString(0xFF & md5sum[i]);
	        	if (h.length() == 1)
	        		sb.append("0");
	        	sb.append(h);
	        }
	        return sb.toString();
	    }
	    catch (Exception e) {
	        Logger.error("Util", "MD5", "Could not calculate MD5 digest for file '" + file.getPath() + "'.", e);
	    }
	    finally {
	        if (in != null) {
	            try { 
	            	in.close(); 
	            }
	            catch (Exception e) {}
	        }
	    }
	    return null;		
	}
	
}
