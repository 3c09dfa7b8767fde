package com.aldaria.download.common.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.lang.reflect.Field;

/**
 * Carries the news of a download worker to the UI thread. A subclass's handleMessage gets
 * MSG_SET_LENGTH (obj: the length), MSG_RECEIVED (obj: the bytes received so far) and MSG_ENDED
 * (finished, failed with obj the error text, or aborted). Info texts are shown as a toast.
 */
public class DownloadHandler extends Handler {

	public static final int MSG_SET_LENGTH = 0;

	public static final int MSG_RECEIVED = 1;

	public static final int MSG_ENDED = 2;

	public DownloadHandler() {
		super(Looper.getMainLooper());
	}

	public void sendSetLength(long length) {
		sendMessage(obtainMessage(MSG_SET_LENGTH, Long.valueOf(length)));
	}

	public void sendOnRecv(long received) {
		sendMessage(obtainMessage(MSG_RECEIVED, Long.valueOf(received)));
	}

	public void sendFinished() {
		sendMessage(obtainMessage(MSG_ENDED));
	}

	public void sendError(String error) {
		sendMessage(obtainMessage(MSG_ENDED, error));
	}

	public void sendAborted() {
		sendMessage(obtainMessage(MSG_ENDED));
	}

	public void sendInfo(final String info) {
		post(new Runnable() {
			public void run() {
				Context context = getContext();
				if (context != null)
					Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * The context a subclass was written in: an anonymous handler inside an activity keeps that
	 * activity in a field of its own. Null when there is none.
	 */
	private Context getContext() {
		for (Field f : getClass().getDeclaredFields()) {
			if (Context.class.isAssignableFrom(f.getType())) {
				try {
					f.setAccessible(true);
					return (Context) f.get(this);
				} catch (Exception e) {
					return null;
				}
			}
		}
		return null;
	}
}
