/*
 * A GLSurfaceView that turns finger moves into drag deltas for its KRenderer and delivers them on
 * the rendering thread.
 */
package com.privolix.narasimha;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class OverGLSurface extends GLSurfaceView {

    private KRenderer renderer;
    private float previousX;
    private float previousY;

    public OverGLSurface(Context context) {
        super(context);
    }

    public OverGLSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must be called before touch input arrives, since onTouchEvent uses the stored renderer.
     */
    public void setRenderer(KRenderer renderer) {
        super.setRenderer(renderer);
        this.renderer = renderer;
    }

    /**
     * Hands the move since the last touch point, in pixels, to the renderer on the GL thread.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final float x = event.getX();
        final float y = event.getY();
        // Down and up only record the point, so the first move is measured from where the finger
        // landed.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            final float deltaX = x - previousX;
            final float deltaY = y - previousY;
            // queueEvent runs the update on the GL thread, the same thread that reads the rotation
            // in onDrawFrame.
            queueEvent(() -> renderer.handleTouchDrag(deltaX, deltaY));
        }
        previousX = x;
        previousY = y;
        return true;
    }
}
