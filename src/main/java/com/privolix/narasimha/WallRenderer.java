/*
 * Draws the same textured, two-light model and skybox as KRenderer, but with no touch input and a
 * camera set slightly farther back. onSurfaceCreated builds the shaders, mesh, skybox, model
 * textures and camera; onSurfaceChanged sets the viewport and projections, reads the preference
 * flag, reloads the skybox texture and sets the light color; onDrawFrame draws the model, then the
 * skybox. The model swings about the y axis between -80 and 80 degrees over a 20 second cycle,
 * while the skybox turns once every 150 seconds.
 */
package com.privolix.narasimha;

import android.content.Context;
import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.privolix.objects.Mesh3D;
import com.privolix.objects.Skybox;
import com.privolix.programs.Shaders;
import com.privolix.util.TextureHelperEtc;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import static android.opengl.GLES20.GL_COLOR_BUFFER_BIT;
import static android.opengl.GLES20.GL_CULL_FACE;
import static android.opengl.GLES20.GL_DEPTH_BUFFER_BIT;
import static android.opengl.GLES20.GL_DEPTH_TEST;
import static android.opengl.GLES20.glClear;
import static android.opengl.GLES20.glClearColor;
import static android.opengl.GLES20.glDeleteTextures;
import static android.opengl.GLES20.glEnable;
import static android.opengl.GLES20.glViewport;
import static android.opengl.Matrix.multiplyMM;
import static android.opengl.Matrix.multiplyMV;
import static android.opengl.Matrix.rotateM;
import static android.opengl.Matrix.setIdentityM;
import static android.opengl.Matrix.translateM;
import static com.privolix.util.MatrixHelper.perspectiveM;

public class WallRenderer implements GLSurfaceView.Renderer {

    private static final String TAG = "Narasimha";

    // required matrices
    private final float[] projectionMatrixTalent = new float[16];
    private final float[] projectionMatrixSkyBox = new float[16];
    private final float[] projectionMatrixParticle = new float[16];
    private final float[] viewMatrix = new float[16];
    private final float[] viewProjectionMatrix = new float[16];
    /**
     * Used to load shaders, meshes, textures and the default shared preferences.
     */
    private final Context context;
    private final float[] mModelMatrix = new float[16];
    private final float[] mViewMatrix = new float[16];
    private final float[] mMVMatrix = new float[16];
    private final float[] mMVPMatrix = new float[16];

    /**
     * Transforms that place the key and rim lights; each is rebuilt from identity every frame.
     */
    private final float[] mLightKeyModelMatrix = new float[16];
    private final float[] mLightRimModelMatrix = new float[16];

    // light positions and colors
    private final float[] mLightPosInObjectSpace = {0f, 0f, 0f, 1f};
    /**
     * Each light position is the object-space origin carried into world space, then into eye space
     * by mViewMatrix.
     */
    private final float[] mLightKeyPosInWorldSpace = new float[4];
    private final float[] mLightKeyPosInEyeSpace = new float[4];
    private final float[] mLightRimPosInWorldSpace = new float[4];
    private final float[] mLightRimPosInEyeSpace = new float[4];
    private Mesh3D mesh3D;
    private Skybox skybox;

    private Shaders shader3D;
    private Shaders shaderSkybox;

    // textures IDs
    private int color;
    private int normal;
    private int occlusion;
    private int skyboxTexture;
    /**
     * RGBA light color, assigned in onSurfaceChanged and passed with both light positions.
     */
    private float[] mLightColorA;

    private boolean rotate;
    private static final String ROTATE = "rotate";

    public WallRenderer(Context context) {
        this.context = context;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {

        glClearColor(0f, 0f, 0f, 0f);

        // With depth testing on, the skybox drawn after the model is hidden wherever the model is
        // nearer.
        glEnable(GL_DEPTH_TEST);
        glEnable(GL_CULL_FACE);

        // GL objects are created here, on the GL thread, because each new surface brings a fresh
        // context in which earlier objects no longer exist.
        shader3D = new Shaders(context,
                R.raw.jaganath_vertex_shader_nrm,
                R.raw.jaganath_fragment_shader_nrm);
        shaderSkybox = new Shaders(context,
                R.raw.skybox_vertex_shader,
                R.raw.skybox_fragment_shader);

        mesh3D = new Mesh3D(context);
        skybox = new Skybox(context);

        color = TextureHelperEtc.loadTexture(context, R.raw.color05_ik);
        occlusion = TextureHelperEtc.loadTexture(context, R.raw.occlusion);
        normal = TextureHelperEtc.loadTexture(context, R.raw.normals);

        // creating view matrix
        Matrix.setLookAtM(mViewMatrix, 0, 0, 6.2f, 17.3f, 0, 3.6f, 0, 0, 1, 0f);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {

        glViewport(0, 0, width, height);

        // For a 1080 × 1920 surface the ratio is 0.5625; a zero height gives an infinite or NaN
        // ratio rather than an exception.
        final float ratio = (float) width / height;
        final float near = 1f;
        final float far = 400f;

        perspectiveM(projectionMatrixTalent, 50, ratio, near, far);
        perspectiveM(projectionMatrixParticle, 35, ratio, near, 19);
        perspectiveM(projectionMatrixSkyBox, 65, ratio, near, far);

        // Read on each surface change, defaulting to true when the key is absent.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        rotate = sharedPreferences.getBoolean(ROTATE, true);

        // Frees the skybox texture from an earlier call before reloading it; on the first call the
        // name is 0, which glDeleteTextures ignores.
        glDeleteTextures(1, new int[]{skyboxTexture}, 0);
        skyboxTexture = TextureHelperEtc.loadTexture(context, R.raw.diwali);
        mLightColorA = new float[]{1f, 0.2824f, 0.0549f, 1.0f};
    }

    @Override
    public void onDrawFrame(GL10 gl) {

        // The model is drawn before the skybox so depth testing can reject skybox pixels behind
        // it.
        glClear(GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT);

        draw3D();
        drawSkybox();
    }

    private void draw3D() {

        // Calculate position of the light
        setIdentityM(mLightKeyModelMatrix, 0);
        // Translating the origin point (w = 1) puts the key light at (-20.343, 19.563, 1) in world
        // space.
        translateM(mLightKeyModelMatrix, 0, -20.343f, 19.563f, 1f);

        multiplyMV(mLightKeyPosInWorldSpace, 0, mLightKeyModelMatrix, 0, mLightPosInObjectSpace, 0);
        multiplyMV(mLightKeyPosInEyeSpace, 0, mViewMatrix, 0, mLightKeyPosInWorldSpace, 0);

        setIdentityM(mLightRimModelMatrix, 0);
        // The rim light is placed at (9, 2, -1) in the same way.
        translateM(mLightRimModelMatrix, 0, 9f, 2f, -1f);

        multiplyMV(mLightRimPosInWorldSpace, 0, mLightRimModelMatrix, 0, mLightPosInObjectSpace, 0);
        multiplyMV(mLightRimPosInEyeSpace, 0, mViewMatrix, 0, mLightRimPosInWorldSpace, 0);

        setIdentityM(mModelMatrix, 0);
        // phaseTime is the position within a 5 s phase (0..4999 ms), cycleTime the position within
        // the 20 s cycle.
        int phaseTime = (int) (SystemClock.uptimeMillis() % 5000L);
        // The 5 s phase repeats four times inside the cycle, so phaseTime restarts at 0 whenever
        // cycleTime crosses 5000, 10000 or 15000.
        int cycleTime = (int) (SystemClock.uptimeMillis() % 20000L);
        // 0.016 per ms maps a phase to 0..79.98 degrees; returnAngle runs the other way, from 80
        // down to about 0.
        float angleInDegrees = 0.016f * phaseTime;
        float returnAngle = 80 - angleInDegrees;

        // swing the model back and forth over a 20 second cycle of four 5 second phases
        if (cycleTime < 5000) {
            // First phase: from 0 up to about 80 degrees; a cycle time of 2500 gives 40.
            angleInDegrees = 0.016f * phaseTime;
        } else if (cycleTime >= 5000 && cycleTime < 10000) {
            // Second phase: from 80 back toward 0; a cycle time of 6000 gives phase 1000, angle
            // 16, returned as 64.
            angleInDegrees = returnAngle;
        } else if (cycleTime >= 10000 && cycleTime < 15000) {
            // Third phase: 12500 ms gives phaseTime 2500 and angle 40, negated to -40.
            angleInDegrees = -angleInDegrees;
        } else {
            // Fourth phase: from -80 back toward 0; 16000 gives -64. Every phase boundary
            // therefore joins without a jump: 80 at 5000, 0 at 10000, -80 at 15000 and 0 as the
            // cycle restarts.
            angleInDegrees = -returnAngle;
        }

        // The model gets only this swing; no drag term is applied here.
        rotateM(mModelMatrix, 0, angleInDegrees, 0f, 1f, 0f);
        // mMVMatrix holds view × model for the model-view uniform, mMVPMatrix projection × that
        // product.
        multiplyMM(mMVMatrix, 0, mViewMatrix, 0, mModelMatrix, 0);

        shader3D.useProgram();
        shader3D.setModelViewMatrix(mMVMatrix);

        // Projection times model-view gives the clip-space transform for the same draw.
        multiplyMM(mMVPMatrix, 0, projectionMatrixTalent, 0, mMVMatrix, 0);
        shader3D.setModelViewProjMatrix(mMVPMatrix);

        shader3D.setTextures(color, normal, occlusion);
        shader3D.setLightPosition(mLightKeyPosInEyeSpace, mLightRimPosInEyeSpace, mLightColorA);

        // Vertex data is bound against the program just made current, then the mesh is drawn.
        mesh3D.bindData(shader3D);
        mesh3D.draw();
    }

    private void drawSkybox() {

        setIdentityM(viewMatrix, 0);
        // The skybox turns at 0.0024 degrees per ms, one full turn every 150 seconds, regardless
        // of the rotate preference; 75000 ms gives 180 degrees.
        final float angleInDegrees = 0.0024f * (SystemClock.uptimeMillis() % 150000L);
        rotateM(viewMatrix, 0, angleInDegrees, 0f, 1f, 0f);

        // There is no model matrix or camera translation: projection times this rotation is the
        // whole transform.
        multiplyMM(viewProjectionMatrix, 0, projectionMatrixSkyBox, 0, viewMatrix, 0);
        shaderSkybox.useProgram();
        shaderSkybox.setModelViewProjMatrix(viewProjectionMatrix);
        shaderSkybox.setTextures(skyboxTexture);

        skybox.bindData(shaderSkybox);
        skybox.draw();
    }

}
