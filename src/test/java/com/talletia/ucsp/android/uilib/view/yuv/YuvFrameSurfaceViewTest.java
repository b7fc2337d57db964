/*
 * Checks that YuvFrameSurfaceView keeps the default continuous render mode until it is attached,
 * and then switches to rendering only when a frame is requested.
 */
package com.talletia.ucsp.android.uilib.view.yuv;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.opengl.GLSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

@RunWith(RobolectricTestRunner.class)
public class YuvFrameSurfaceViewTest {

	@Test
	public void rendersWhenDirtyOnceAttached() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		YuvFrameSurfaceView view = new YuvFrameSurfaceView(activity);
		// GLSurfaceView creates its render thread in setRenderer, so a renderer, even one that
		// does nothing, must be set before the render mode can be read.
		view.setRenderer(new GLSurfaceView.Renderer() {
			public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			}

			public void onSurfaceChanged(GL10 gl, int width, int height) {
			}

			public void onDrawFrame(GL10 gl) {
			}
		});
		assertEquals(GLSurfaceView.RENDERMODE_CONTINUOUSLY, view.getRenderMode());

		activity.setContentView(view);
		// Setting the content view attaches the view, which is where the mode is expected to
		// change.
		assertEquals(GLSurfaceView.RENDERMODE_WHEN_DIRTY, view.getRenderMode());
	}
}
