/*
 * Maps a download task's state to a status drawable and sets it on an ImageView. TaskAdapter calls
 * it once for each row's icon.
 */
package com.aldaria.rom.downlaod.ds.view.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.aldaria.download.common.model.FileObject;
import com.aldaria.game.R;

public class IconFacade {

	public static void bindDownloadStatus(Context context, ImageView imageView, FileObject task) {
		 int status=task.getState();
		 // Stays 0 for any state without a case below, and that 0 is what gets passed to
		 // setImageResource.
		 int resourceId=0;
		 switch(status)
		 {
		 // Completed and not started tasks share the finished icon.
		 case FileObject.STATE_COMPLETED:
		 case FileObject.STATE_NOTSTARTED:resourceId=R.drawable.dl_finished;
		 break;
		 case FileObject.STATE_DOWNLOADING:resourceId=R.drawable.dl_download;
		 break;
		 case FileObject.STATE_PAUSED:resourceId=R.drawable.dl_paused;
		 break;
		 case FileObject.STATE_ERROR:resourceId=R.drawable.dl_error;
		 break;
		 	
		 }
		 imageView.setImageResource(resourceId);
		 
	}

}
