/*
 * Robolectric shadow for SurfaceView that hands out one holder holding one Surface, so app code
 * and tests always see the same objects.
 */
package com.Quavofen.Love.Story;

import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Host part: on a device a SurfaceView's holder always has a Surface, valid or not, while
 * Robolectric's fake holder has none. This one has a Surface that is not yet valid.
 */
@Implements(SurfaceView.class)
public class ShadowDeviceSurfaceView extends ShadowSurfaceView {
	/**
	 * Created once per shadowed view, so repeated getHolder calls return the same holder and the
	 * same Surface.
	 */
	private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
		private final Surface surface = new Surface();

		@Override
		public Surface getSurface() {
			return surface;
		}
	};

	@Implementation
	@Override
	protected SurfaceHolder getHolder() {
		return holder;
	}

	@Override
	public FakeSurfaceHolder getFakeSurfaceHolder() {
		return holder;
	}
}
