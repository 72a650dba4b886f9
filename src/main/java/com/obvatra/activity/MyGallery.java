/*
 * Adds nothing to Gallery; the two-argument constructor is the one that layout inflation calls.
 */
package com.obvatra.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The picture gallery that the picture layout declares.
 */
public class MyGallery extends Gallery {
	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
