// Stand-in for the ad SDK's AdView (com.admob.android.ads), so the app builds and its ad layouts
// inflate here. It keeps the keywords, request interval and listener it is given and shows no ad.
package com.admob.android.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout {

	private String keywords;

	private int requestInterval;

	private AdListener listener;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public int getRequestInterval() {
		return requestInterval;
	}

	public void setRequestInterval(int requestInterval) {
		this.requestInterval = requestInterval;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}
}
