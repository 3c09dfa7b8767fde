package com.aldaria.FileManager;

import android.graphics.drawable.Drawable;

/**
 * One list row: a text with the icon shown beside it.
 */
public class IconifiedText {

	private String mText;

	private Drawable mIcon;

	public IconifiedText(String text, Drawable icon) {
		mText = text;
		mIcon = icon;
	}

	public String getText() {
		return mText;
	}

	public Drawable getIcon() {
		return mIcon;
	}
}
