// Stand-in for the Baidu map, location and navigation SDK, written from the app's calls; not the vendor's code.
package com.baidu.nplatform.comapi.map;

import android.content.Context;
import android.view.View;

/** A plain view standing in for the map renderer's surface. */
public class MapGLSurfaceView extends View {
	public MapGLSurfaceView(Context context) {
		super(context);
	}
}
