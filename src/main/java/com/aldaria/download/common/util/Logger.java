/*
 * Formats log lines for three severities and passes them to the Android log, with the warning and
 * error forms also passing an exception along. Each method builds its line on its own in the same
 * order: it swaps placeholders in for nulls, stamps the current time from one shared formatter,
 * and then appends context, method and message, each in angle brackets.
 */
package com.aldaria.download.common.util;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Static helpers that build a tagged line of the form "<LEVEL> <timestamp> <context> <method>
 * <message>" and hand it to android.util.Log under the tag "AldaRia".
 */
public class Logger {
	/**
	 * The pattern gives month.day.year, 24-hour time to the second, and the numeric zone offset,
	 * such as +0100.
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat("MM.dd.yyyy HH:mm:ss Z");
	
	public static void info(String context, String method, String message) {
		// A null argument prints as "-", so every line keeps the same number of bracketed fields.
		String ctx = (context == null) ? "-" : context;
		String m = (method == null) ? "-" : method;
		String msg = (message == null) ? "-" : message;
		
		StringBuffer sb = new StringBuffer();
		sb.append("<INFO> <").append(sdf.format(new Date())).append("> <");
		sb.append(ctx).append("> <");
		sb.append(m).append("> <");
		sb.append(msg).append(">");
		Log.i("AldaRia", sb.toString());
	}
	
	public static void warning(String context, String method, String message, Exception e) {
		String ctx = (context == null) ? "-" : context;
		String m = (method == null) ? "-" : method;
		String msg = (message == null) ? "-" : message;
		
		StringBuffer sb = new StringBuffer();
		sb.append("<WARNING> <").append(sdf.format(new Date())).append("> <");
		sb.append(ctx).append("> <");
		sb.append(m).append("> <");
		sb.append(msg).append(">");
		Log.w("AldaRia", sb.toString(), e);
	}
	
	public static void error(String context, String method, String message, Exception e) {
		String ctx = (context == null) ? "-" : context;
		String m = (method == null) ? "-" : method;
		String msg = (message == null) ? "-" : message;
		
		StringBuffer sb = new StringBuffer();
		sb.append("<ERROR> <").append(sdf.format(new Date())).append("> <");
		sb.append(ctx).append("> <");
		sb.append(m).append("> <");
		sb.append(msg).append(">");
		Log.e("AldaRia", sb.toString(), e);
	}
	
}
