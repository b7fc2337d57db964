/*
 * A GLSurfaceView that switches to on-demand rendering once it is attached, so it draws only when
 * asked instead of continuously.
 */
package com.talletia.ucsp.android.uilib.view.yuv;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;

public class YuvFrameSurfaceView extends GLSurfaceView {

	private static final String TAG = "YuvFrameSurfaceView";
	
	public YuvFrameSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public YuvFrameSurfaceView(Context context) {
		super(context);
	}

	@Override
	protected void onAttachedToWindow() {
		Log.d(TAG, "surface onAttachedToWindow()");
		super.onAttachedToWindow();
		 // setRenderer must have run before this view is attached, because setRenderMode needs the
		 // GL thread that setRenderer creates.
		 this.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		 Log.d(TAG, "surface setRenderMode RENDERMODE_WHEN_DIRTY");
	}
	
	
}
