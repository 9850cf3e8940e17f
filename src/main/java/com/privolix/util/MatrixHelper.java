package com.privolix.util;

import android.opengl.Matrix;

public class MatrixHelper {

    /**
     * Fills m with a perspective projection from the vertical field of view, the aspect ratio and
     * the near and far planes.
     */
    public static void perspectiveM(float[] m, float yFovInDegrees, float aspect, float n, float f) {
        Matrix.perspectiveM(m, 0, yFovInDegrees, aspect, n, f);
    }
}
