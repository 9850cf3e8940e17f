package com.privolix.util;

import java.util.Arrays;

public class MatrixHelper {

    /**
     * Fills m, column-major, with a perspective projection like glFrustum's, from the vertical
     * field of view, the aspect ratio and the near and far planes.
     */
    public static void perspectiveM(float[] m, float yFovInDegrees, float aspect, float n, float f) {
        final float a = (float) (1.0 / Math.tan(Math.toRadians(yFovInDegrees) / 2.0));

        Arrays.fill(m, 0, 16, 0f);
        m[0] = a / aspect;
        m[5] = a;
        m[10] = -((f + n) / (f - n));
        m[11] = -1f;
        m[14] = -((2f * f * n) / (f - n));
    }
}
