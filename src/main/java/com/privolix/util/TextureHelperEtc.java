package com.privolix.util;

import android.content.Context;
import android.opengl.ETC1Util;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import static android.opengl.GLES20.*;

public class TextureHelperEtc {

    private static final String TAG = "TextureHelperEtc";

    /**
     * Loads an ETC1 texture (.pkm) from a raw resource into a new GL texture and returns its id.
     * A file that can't be read is logged, and the texture stays empty.
     */
    public static int loadTexture(Context context, int resourceId) {
        final int[] textureObjectIds = new int[1];
        glGenTextures(1, textureObjectIds, 0);
        glBindTexture(GL_TEXTURE_2D, textureObjectIds[0]);

        // ETC1 has no generated mipmaps, so minification is plain linear.
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);

        try (InputStream input = context.getResources().openRawResource(resourceId)) {
            ETC1Util.loadTexture(GL_TEXTURE_2D, 0, 0, GL_RGB, GL_UNSIGNED_SHORT_5_6_5, input);
        } catch (IOException e) {
            Log.w(TAG, "Could not load texture "
                    + context.getResources().getResourceEntryName(resourceId) + ": " + e.getMessage());
        }

        glBindTexture(GL_TEXTURE_2D, 0);
        return textureObjectIds[0];
    }
}
