/*
 * Shows a title-less window holding an OverGLSurface drawn by a KRenderer, and passes the
 * activity's pause and resume on to that surface.
 */
package com.privolix.narasimha;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

public class FloatingActivity extends Activity {

    private OverGLSurface glSurface;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.floatingactivity);

        glSurface = findViewById(R.id.surface);
        // GLSurfaceView accepts the client version only before setRenderer, so this call must come
        // first.
        glSurface.setEGLContextClientVersion(2);
        glSurface.setRenderer(new KRenderer(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
        glSurface.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        glSurface.onResume();
    }
}
