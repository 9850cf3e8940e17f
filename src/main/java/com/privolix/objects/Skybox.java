package com.privolix.objects;

import android.content.Context;

import com.privolix.programs.Shaders;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import static android.opengl.GLES20.*;
import static com.privolix.narasimha.Constants.BYTES_PER_FLOAT;
import static com.privolix.narasimha.Constants.BYTES_PER_SHORT;

/**
 * A cube around the eye whose triangles face inward; its shader looks the sky up by direction.
 */
public class Skybox {

    private static final int POSITION_COMPONENT_COUNT = 3;

    private static final float[] VERTICES = {
            -1, -1, 1,   1, -1, 1,   1, 1, 1,   -1, 1, 1,
            -1, -1, -1,  1, -1, -1,  1, 1, -1,  -1, 1, -1,
    };

    // counter-clockwise seen from inside
    private static final short[] INDICES = {
            0, 2, 1, 0, 3, 2, // front
            5, 7, 4, 5, 6, 7, // back
            1, 6, 5, 1, 2, 6, // right
            4, 3, 0, 4, 7, 3, // left
            3, 6, 2, 3, 7, 6, // top
            4, 1, 5, 4, 0, 1, // bottom
    };

    private final FloatBuffer vertexData;
    private final ShortBuffer indexData;

    public Skybox(Context context) {
        vertexData = ByteBuffer.allocateDirect(VERTICES.length * BYTES_PER_FLOAT)
                .order(ByteOrder.nativeOrder()).asFloatBuffer().put(VERTICES);
        vertexData.position(0);
        indexData = ByteBuffer.allocateDirect(INDICES.length * BYTES_PER_SHORT)
                .order(ByteOrder.nativeOrder()).asShortBuffer().put(INDICES);
        indexData.position(0);
    }

    public void bindData(Shaders shaders) {
        glVertexAttribPointer(Shaders.POSITION, POSITION_COMPONENT_COUNT, GL_FLOAT, false, 0, vertexData);
        glEnableVertexAttribArray(Shaders.POSITION);
    }

    /** Draws after the mesh: the sky stands at depth 1.0, which only GL_LEQUAL lets through. */
    public void draw() {
        glDepthFunc(GL_LEQUAL);
        glDrawElements(GL_TRIANGLES, INDICES.length, GL_UNSIGNED_SHORT, indexData);
        glDepthFunc(GL_LESS);
    }
}
