package com.privolix.narasimha;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class OverGLSurface extends GLSurfaceView {

    public OverGLSurface(Context context) {
        super(context);
    }

    public OverGLSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Forwards to GLSurfaceView.setRenderer, which may be called only once per view.
     */
    public void setRenderer(KRenderer renderer) {
        super.setRenderer(renderer);
    }
}
