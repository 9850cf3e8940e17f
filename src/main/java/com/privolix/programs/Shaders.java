/*
 * Compiles a vertex and a fragment shader from raw resources, links them into one program and
 * caches its uniform locations, throwing a RuntimeException with GL's log if compiling or linking
 * fails. Attribute names are bound to fixed locations before linking, so the pointers Mesh3D and
 * Skybox set on POSITION and TEXTURE_COORDINATES reach the same inputs in every program. All calls
 * need the thread that holds the GL context.
 */
package com.privolix.programs;

import android.content.Context;

import java.util.Scanner;

import static android.opengl.GLES20.*;

/**
 * A GL program built from a vertex and a fragment shader in raw resources. Both the model's and
 * the skybox's programs use it; a uniform that a program lacks has location -1, which GL ignores.
 */
public class Shaders {

    // attribute locations, bound before linking
    public static final int POSITION = 0;
    public static final int TEXTURE_COORDINATES = 1;

    private final int program;
    private final int uModelViewMatrixLocation;
    private final int uModelViewProjMatrixLocation;
    private final int uColorLocation;
    private final int uNormalLocation;
    private final int uOcclusionLocation;
    private final int uKeyLightPosLocation;
    private final int uRimLightPosLocation;
    private final int uLightColorLocation;

    public Shaders(Context context, int vertexShaderResourceId, int fragmentShaderResourceId) {
        program = glCreateProgram();
        glAttachShader(program, compileShader(context, GL_VERTEX_SHADER, vertexShaderResourceId));
        glAttachShader(program, compileShader(context, GL_FRAGMENT_SHADER, fragmentShaderResourceId));
        // Binding takes effect only at link time, which is why these calls sit between attaching
        // and glLinkProgram.
        glBindAttribLocation(program, POSITION, "a_Position");
        glBindAttribLocation(program, TEXTURE_COORDINATES, "a_TextureCoordinates");
        glLinkProgram(program);

        final int[] status = new int[1];
        glGetProgramiv(program, GL_LINK_STATUS, status, 0);
        if (status[0] == 0) {
            throw new RuntimeException("Linking failed: " + glGetProgramInfoLog(program));
        }

        // A uniform the shader declares but never reads is inactive and also yields -1, not only
        // one that is absent.
        uModelViewMatrixLocation = glGetUniformLocation(program, "u_MVMatrix");
        uModelViewProjMatrixLocation = glGetUniformLocation(program, "u_MVPMatrix");
        uColorLocation = glGetUniformLocation(program, "u_Color");
        uNormalLocation = glGetUniformLocation(program, "u_Normal");
        uOcclusionLocation = glGetUniformLocation(program, "u_Occlusion");
        uKeyLightPosLocation = glGetUniformLocation(program, "u_KeyLightPos");
        uRimLightPosLocation = glGetUniformLocation(program, "u_RimLightPos");
        uLightColorLocation = glGetUniformLocation(program, "u_LightColor");
    }

    private static int compileShader(Context context, int type, int resourceId) {
        final int shader = glCreateShader(type);
        try (Scanner scanner = new Scanner(context.getResources().openRawResource(resourceId), "UTF-8")) {
            // The \A delimiter matches only at the start of input, so next returns the whole file
            // as one token; an empty resource makes next throw NoSuchElementException.
            glShaderSource(shader, scanner.useDelimiter("\\A").next());
        }
        glCompileShader(shader);

        final int[] status = new int[1];
        glGetShaderiv(shader, GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            // The resource's entry name tells which of the two shaders failed, since both are
            // compiled through here.
            throw new RuntimeException("Compiling " + context.getResources().getResourceEntryName(resourceId)
                    + " failed: " + glGetShaderInfoLog(shader));
        }
        return shader;
    }

    public void useProgram() {
        // Call before any setter: the glUniform calls below write to whichever program is current.
        glUseProgram(program);
    }

    public void setModelViewMatrix(float[] matrix) {
        glUniformMatrix4fv(uModelViewMatrixLocation, 1, false, matrix, 0);
    }

    public void setModelViewProjMatrix(float[] matrix) {
        glUniformMatrix4fv(uModelViewProjMatrixLocation, 1, false, matrix, 0);
    }

    /** The model's colour, normal and occlusion textures, on units 0, 1 and 2. */
    public void setTextures(int color, int normal, int occlusion) {
        setTexture(0, color, uColorLocation);
        setTexture(1, normal, uNormalLocation);
        setTexture(2, occlusion, uOcclusionLocation);
    }

    /** The skybox's one texture, on unit 0. */
    public void setTextures(int texture) {
        setTexture(0, texture, uColorLocation);
    }

    private static void setTexture(int unit, int texture, int location) {
        // Each unit keeps its own binding: in the three-texture setTextures the normal map goes to
        // GL_TEXTURE1 and its sampler uniform is set to 1.
        glActiveTexture(GL_TEXTURE0 + unit);
        glBindTexture(GL_TEXTURE_2D, texture);
        glUniform1i(location, unit);
    }

    /** Light positions are in eye space; only their x, y and z are used. */
    public void setLightPosition(float[] keyInEyeSpace, float[] rimInEyeSpace, float[] lightColor) {
        // Count 1 with offset 0 reads the first three floats of each position array, so a
        // four-element eye-space vector can be passed as is; the colour takes four.
        glUniform3fv(uKeyLightPosLocation, 1, keyInEyeSpace, 0);
        glUniform3fv(uRimLightPosLocation, 1, rimInEyeSpace, 0);
        glUniform4fv(uLightColorLocation, 1, lightColor, 0);
    }
}
