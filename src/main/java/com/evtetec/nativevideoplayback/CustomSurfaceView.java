/*
 * A SurfaceView subclass that only passes its context to the parent constructor.
 */
package com.evtetec.nativevideoplayback;

import android.content.Context;
import android.view.SurfaceView;

public class CustomSurfaceView extends SurfaceView
{
	public CustomSurfaceView(Context context) {
		super(context);
	}
}
