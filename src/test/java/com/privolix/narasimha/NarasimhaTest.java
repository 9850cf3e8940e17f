/*
 * Robolectric tests for the floating viewer, the wallpaper engine, the settings checkbox and the
 * OBJ reader, plus the static helpers that Example reuses. Instead of a running GL thread,
 * startRenderer and the wallpaper test call the renderer's surface callbacks directly, and turnAt
 * moves the shadow clock and draws one frame before reading a matrix field by reflection.
 * ShadowGLView takes over GLSurfaceView's pause and resume in every test here and logs them to one
 * static list.
 */
package com.privolix.narasimha;

import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.widget.ListView;

import com.privolix.objects.Mesh3D;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLSurfaceView;
import org.robolectric.shadows.ShadowSystemClock;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = NarasimhaTest.ShadowGLView.class)
public class NarasimhaTest {

    /** Robolectric's GLSurfaceView drops pauses and resumes; this one records them. */
    @Implements(GLSurfaceView.class)
    public static class ShadowGLView extends ShadowGLSurfaceView {
        /**
         * Shared by every view and every test, so each test clears it just before the calls it
         * checks.
         */
        static final List<String> calls = new ArrayList<>();

        @Implementation
        protected void onPause() {
            calls.add("pause");
        }

        @Implementation
        protected void onResume() {
            calls.add("resume");
        }
    }

    @Test
    public void floatingViewerSpinsModelAndSkyAndPausesWithActivity() {
        ActivityController<FloatingActivity> controller = Robolectric.buildActivity(FloatingActivity.class).setup();
        KRenderer renderer = startRenderer(controller.get());
        assertEquals(-90, turnAt(renderer, "mModelMatrix", 2500), 0.01);
        assertEquals(6, turnAt(renderer, "viewMatrix", 2500), 0.01);

        ShadowGLView.calls.clear();
        // Pausing the activity must reach the view exactly once: the list then holds one pause and
        // no resume.
        controller.pause();
        assertEquals(Arrays.asList("pause"), ShadowGLView.calls);
    }

    @Test
    public void dragTurnsModelAgainstSky() throws Exception {
        FloatingActivity activity = Robolectric.setupActivity(FloatingActivity.class);
        KRenderer renderer = startRenderer(activity);
        drag(activity.findViewById(R.id.surface), 100, 100, 200, 260);
        // A drag of 100 px right and 160 px down leaves xRotation 25 and yRotation 10; at clock
        // phase 0 the model shows +25 and the view -25, turned against each other.
        assertEquals(25f, (float) getField(renderer, "xRotation"), 0);
        assertEquals(10f, (float) getField(renderer, "yRotation"), 0);
        assertEquals(25, turnAt(renderer, "mModelMatrix", 0), 0.01);
        assertEquals(-25, turnAt(renderer, "viewMatrix", 0), 0.01);

        drag(activity.findViewById(R.id.surface), 0, 0, 0, 10000);
        assertEquals(90f, (float) getField(renderer, "yRotation"), 0);
    }

    @Test
    public void wallpaperSwingsWhileShownAndEndsWithEngine() throws Exception {
        WallpaperService.Engine engine = Robolectric.setupService(WallService.class).onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
        GLSurfaceView view = getField(engine, "glSurfaceView");
        // The view must draw on the engine's surface, so getHolder hands back the engine's own
        // holder.
        assertSame(engine.getSurfaceHolder(), view.getHolder());
        assertEquals(2, (int) getField(view, "mEGLContextClientVersion"));
        WallRenderer renderer = getField(view, "mRenderer");
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 1080, 1920);
        // four 5 s phases: out to 80 degrees, back, out to -80, back
        int[] angles = {40, 80, 40, 0, -40, -80, -40};
        // Phase i is sampled at 2500 (i + 1) ms: 2500 ms gives 40, 5000 ms gives 80, and 17500 ms
        // gives -40.
        for (int i = 0; i < angles.length; i++) {
            assertEquals("phase " + i, angles[i], turnAt(renderer, "mModelMatrix", 2500 * (i + 1)), 0.01);
        }

        ShadowGLView.calls.clear();
        engine.onVisibilityChanged(true);
        engine.onVisibilityChanged(false);
        assertEquals(Arrays.asList("resume", "pause"), ShadowGLView.calls);
        // The thread is fetched before onDestroy; join waits up to 5 s for it to end, and isAlive
        // confirms that it did.
        Thread glThread = getField(view, "mGLThread");
        engine.onDestroy();
        glThread.join(5000);
        assertFalse(glThread.isAlive());
    }

    @Test
    public void rotateCheckboxStopsSpinAndSky() {
        // clickRotate returns false, so one click has turned rotate off before this renderer is
        // built.
        assertFalse(clickRotate());

        KRenderer renderer = startRenderer(Robolectric.setupActivity(FloatingActivity.class));
        assertEquals(0, turnAt(renderer, "mModelMatrix", 2500), 0.01);
        assertEquals(0, turnAt(renderer, "viewMatrix", 2500), 0.01);
    }

    @Test
    public void modelIsReadAsCube() {
        Mesh3D mesh = new Mesh3D(RuntimeEnvironment.getApplication());
        FloatBuffer vertices = getField(mesh, "vertexData");
        // 20 distinct v/vt corners of x, y, z, u, v; 6 quads of 2 triangles
        assertEquals(20 * 5, vertices.capacity());
        ShortBuffer indices = getField(mesh, "indexData");
        assertEquals(36, indices.capacity());
        float[] first = new float[5];
        vertices.get(0, first);
        // The first corner is at -2, 1.6, 2 with u 0 and v 1, v being stored as 1 minus the file's
        // value.
        assertArrayEquals(new float[]{-2, 1.6f, 2, 0, 1}, first, 0);
        // the quad 1 2 3 4 as a fan, counter-clockwise as in the file
        short[] fan = new short[6];
        indices.get(0, fan);
        assertArrayEquals(new short[]{0, 1, 2, 0, 2, 3}, fan);
    }

    /** Opens the settings screen, clicks its checkbox and returns the stored rotate. */
    static boolean clickRotate() {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        // Idling the main looper lets the preference list fill before item 0, the checkbox, is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = settings.getListView();
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        return PreferenceManager.getDefaultSharedPreferences(settings).getBoolean("rotate", true);
    }

    /** Plays the GL thread's first two callbacks for the activity's view. */
    static KRenderer startRenderer(FloatingActivity activity) {
        OverGLSurface view = activity.findViewById(R.id.surface);
        KRenderer renderer = getField(view, "mRenderer");
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, view.getWidth(), view.getHeight());
        return renderer;
    }

    /** Moves the clock to uptime 300000 k + ms, draws and returns the matrix's turn about y in degrees. */
    static double turnAt(GLSurfaceView.Renderer renderer, String matrixName, long ms) {
        // The step is never negative: at uptime 301000 and ms 2500 it is 1500, reaching 302500; at
        // uptime 2500 and ms 0 it is 297500, reaching 300000.
        ShadowSystemClock.advanceBy((ms - SystemClock.uptimeMillis() % 300000 + 300000) % 300000, TimeUnit.MILLISECONDS);
        renderer.onDrawFrame(null);
        float[] m = getField(renderer, matrixName);
        // For a turn about y in GL's column-major layout, m[0] holds the cosine and m[8] the sine,
        // so atan2 gives the angle between -180 and 180 degrees.
        return Math.toDegrees(Math.atan2(m[8], m[0]));
    }

    /** A finger drag, then a wait until the GL thread has run what it queued. */
    static void drag(GLSurfaceView view, float fromX, float fromY, float toX, float toY) throws InterruptedException {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 60, MotionEvent.ACTION_UP, toX, toY, 0));
        CountDownLatch done = new CountDownLatch(1);
        // queueEvent runs runnables on the GL thread in queue order, so once this one counts down,
        // work the touch handling queued earlier has run; after 5 s without it the test fails.
        view.queueEvent(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }
}
