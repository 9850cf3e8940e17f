/*
 * Runs one scripted tour of the app under Robolectric and prints what each step yields, asserting
 * nothing. The floating viewer starts and is dragged, the wallpaper engine is created, shown,
 * sampled at four clock points and destroyed, and then the settings checkbox is clicked. Renderer
 * callbacks that a GL thread would make are called directly on the test thread, and time is moved
 * with NarasimhaTest's turnAt, which draws one frame and reports a matrix's turn about y.
 */
package com.privolix.narasimha;

import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static com.privolix.narasimha.NarasimhaTest.clickRotate;
import static com.privolix.narasimha.NarasimhaTest.drag;
import static com.privolix.narasimha.NarasimhaTest.startRenderer;
import static com.privolix.narasimha.NarasimhaTest.turnAt;
import static org.robolectric.util.ReflectionHelpers.getField;

/** The start: Robolectric plays Android, this the host and its GL thread. */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
        // Sends Android Log output, such as TextureHelperEtc's warnings, to the console beside the
        // printed lines.
        ShadowLog.stream = System.out;

        System.out.println("== Android starts FloatingActivity; its GL thread draws at 2.5 s");
        FloatingActivity activity = Robolectric.setupActivity(FloatingActivity.class);
        OverGLSurface view = activity.findViewById(R.id.surface);
        KRenderer renderer = startRenderer(activity);
        System.out.println(getField(view, "mRenderer") + ": model turned " + Math.round(turnAt(renderer, "mModelMatrix", 2500)) + " degrees");

        System.out.println("== A finger drags 100 px right and 160 px down");
        drag(view, 100, 100, 200, 260);
        System.out.println("xRotation " + getField(renderer, "xRotation") + ": model turned "
                + Math.round(turnAt(renderer, "mModelMatrix", 2500)) + " degrees at 2.5 s");

        System.out.println("== Android binds the live wallpaper and shows its engine");
        // buildService lets create and bind run before onCreateEngine, and the engine's own
        // onCreate is then called by hand, as the system would.
        WallpaperService.Engine engine = Robolectric.buildService(WallService.class).create().bind().get().onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
        engine.onVisibilityChanged(true);
        GLSurfaceView wallView = getField(engine, "glSurfaceView");
        WallRenderer wallRenderer = getField(wallView, "mRenderer");
        wallRenderer.onSurfaceCreated(null, null);
        wallRenderer.onSurfaceChanged(null, 1080, 1920);
        // Samples at 0, 5000, 10000 and 15000 ms; turnAt only moves the clock forward, to the next
        // uptime with that remainder mod 300000.
        for (int ms = 0; ms < 20000; ms += 5000) {
            System.out.println(wallRenderer + " at " + ms + " ms: model turned "
                    + Math.round(turnAt(wallRenderer, "mModelMatrix", ms)) + " degrees");
        }
        engine.onVisibilityChanged(false);
        engine.onDestroy();

        System.out.println("== The settings screen opens and its checkbox is clicked: rotate = " + clickRotate());
        renderer.onSurfaceChanged(null, view.getWidth(), view.getHeight());
        System.out.println("KRenderer's model turned " + Math.round(turnAt(renderer, "mModelMatrix", 2500))
                + " degrees at 2.5 s, the drag's alone");
    }
}
