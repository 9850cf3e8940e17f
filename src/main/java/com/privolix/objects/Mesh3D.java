/*
 * Builds the drawable model from an OBJ raw resource in the constructor, then feeds it to GL. The
 * v and vt lines are kept as token arrays, each distinct face corner string gets a vertex number
 * in first-seen order, and each face is fanned into triangles of those numbers. The corners are
 * then written as one interleaved direct buffer of x, y, z, u, v, and the triangles as a short
 * index buffer. With the program current, a caller runs bindData and then draw.
 */
package com.privolix.objects;

import android.content.Context;

import com.privolix.narasimha.R;
import com.privolix.programs.Shaders;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static android.opengl.GLES20.*;
import static com.privolix.narasimha.Constants.BYTES_PER_FLOAT;
import static com.privolix.narasimha.Constants.BYTES_PER_SHORT;
import static java.lang.Float.parseFloat;
import static java.lang.Integer.parseInt;

/**
 * The model, read from the Wavefront OBJ file res/raw/jaganath.obj: positions (v), texture
 * coordinates (vt) and faces (f v/vt ...), each face cut into a fan of triangles.
 */
public class Mesh3D {

    private static final int POSITION_COMPONENT_COUNT = 3;
    private static final int TEXTURE_COORDINATES_COMPONENT_COUNT = 2;
    private static final int STRIDE =
            (POSITION_COMPONENT_COUNT + TEXTURE_COORDINATES_COMPONENT_COUNT) * BYTES_PER_FLOAT;

    private final FloatBuffer vertexData;
    private final ShortBuffer indexData;

    public Mesh3D(Context context) {
        final List<String[]> positions = new ArrayList<>();
        final List<String[]> textureCoordinates = new ArrayList<>();
        // each distinct v/vt corner becomes one vertex, numbered in order
        final Map<String, Short> corners = new LinkedHashMap<>();
        final List<Short> indices = new ArrayList<>();

        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getResources().openRawResource(R.raw.jaganath), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // A blank line splits to one empty token and a comment line starts with #, so
                // neither matches a branch and both are skipped.
                final String[] parts = line.trim().split("\\s+");
                if (parts[0].equals("v")) {
                    positions.add(parts);
                } else if (parts[0].equals("vt")) {
                    textureCoordinates.add(parts);
                } else if (parts[0].equals("f")) {
                    for (int i = 1; i < parts.length; i++) {
                        // Reusing a seen corner lets faces that share a v/vt pair share one
                        // vertex; the same position with another vt stays a separate vertex.
                        if (!corners.containsKey(parts[i])) {
                            corners.put(parts[i], (short) corners.size());
                        }
                    }
                    // Fan from the first corner: for f a b c d, i = 3 adds a b c and i = 4 adds a
                    // c d, keeping the file's winding; a face of fewer than three corners adds
                    // nothing.
                    for (int i = 3; i < parts.length; i++) {
                        indices.add(corners.get(parts[1]));
                        indices.add(corners.get(parts[i - 1]));
                        indices.add(corners.get(parts[i]));
                    }
                }
            }
        } catch (IOException e) {
            throw new RuntimeException("Could not read the model", e);
        }

        vertexData = ByteBuffer.allocateDirect(corners.size() * STRIDE)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        for (String corner : corners.keySet()) {
            final String[] refs = corner.split("/");
            // OBJ numbers v and vt from 1, hence the minus one; refs[0] picks the position and
            // refs[1] the texture coordinate.
            final String[] position = positions.get(parseInt(refs[0]) - 1);
            final String[] uv = textureCoordinates.get(parseInt(refs[1]) - 1);
            // OBJ's v runs up from the bottom, GL's texture rows from the top.
            vertexData.put(parseFloat(position[1])).put(parseFloat(position[2])).put(parseFloat(position[3]))
                    .put(parseFloat(uv[1])).put(1f - parseFloat(uv[2]));
        }
        indexData = ByteBuffer.allocateDirect(indices.size() * BYTES_PER_SHORT)
                .order(ByteOrder.nativeOrder()).asShortBuffer();
        for (short index : indices) {
            indexData.put(index);
        }
        // Only the index buffer is rewound here, since glDrawElements reads from its position;
        // bindData sets the vertex buffer's position itself.
        indexData.position(0);
    }

    public void bindData(Shaders shaders) {
        vertexData.position(0);
        glVertexAttribPointer(Shaders.POSITION, POSITION_COMPONENT_COUNT, GL_FLOAT, false, STRIDE, vertexData);
        glEnableVertexAttribArray(Shaders.POSITION);

        // glVertexAttribPointer starts at the buffer's position, so moving it three floats in
        // makes u, v the first texture coordinates read.
        vertexData.position(POSITION_COMPONENT_COUNT);
        glVertexAttribPointer(Shaders.TEXTURE_COORDINATES, TEXTURE_COORDINATES_COMPONENT_COUNT, GL_FLOAT,
                false, STRIDE, vertexData);
        glEnableVertexAttribArray(Shaders.TEXTURE_COORDINATES);
    }

    public void draw() {
        glDrawElements(GL_TRIANGLES, indexData.capacity(), GL_UNSIGNED_SHORT, indexData);
    }
}
