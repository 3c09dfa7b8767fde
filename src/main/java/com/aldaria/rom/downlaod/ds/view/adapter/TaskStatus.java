/*
 * Holds integer codes for task states and turns a code given as a decimal string into a localized
 * label.
 */
package com.aldaria.rom.downlaod.ds.view.adapter;

import android.content.Context;

import com.aldaria.game.R;

public class TaskStatus {
	
	public static final int STATE_NOTSTARTED=0;
	public static final int STATE_FILEFOUND=1;
	public static final int STATE_DOWNLOADING=2;
	public static final int STATE_PAUSED=3;
	public static final int STATE_COMPLETED=4;
	public static final int STATE_ABORTED=5;
	public static final int STATE_ASSEMBLING=6;
	public static final int STATE_INTEGRITY=7;
	public static final int STATE_ASSEMBLING_ABORTED=8;
	public static final int STATE_ERROR=99;
	
	public static String getLabel(Context ctx,String status)
	{
		// A non-numeric status makes parseInt throw NumberFormatException.
		int stat=Integer.parseInt(status);
		// Codes with no case below, such as 0 or 6, return this empty string; only 2, 3, 4 and 99
		// get a label.
		String label = "";
		switch(stat)
		{
		 case TaskStatus.STATE_COMPLETED:label=ctx.getString(R.string.detail_status_finished);
		 break;
		 case TaskStatus.STATE_DOWNLOADING:label=ctx.getString(R.string.detail_status_downloading);
		 break;
		 case TaskStatus.STATE_PAUSED:label=ctx.getString(R.string.detail_status_paused);
		 break;
		 case TaskStatus.STATE_ERROR:label=ctx.getString(R.string.detail_status_error);
		 break;
		 	
		}
		return label;
	}
}
