/*
 * Renders one frame with SkyRenderer against a GL proxy that does nothing and checks the scene
 * state the frame leaves behind. Each test builds a GlobeScene with one dirty sun path marker. It
 * then goes through surface creation, surface size, field of view and an orientation aimed at the
 * computed solar noon, and draws once. The first test projects the noon position through the
 * renderer's matrices to the screen centre. The second checks that the path is still rebuilt with
 * the sun path hidden, and that a pending capture slot is filled and then cleared.
 */
package camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.opengl.Matrix;

import app.astro.Vector3;
import app.moon.CalculationInput;
import app.moon.DaylightCalculator;
import app.moon.SunEvent;
import app.text.GlobeScene;
import app.text.Marker;
import app.text.SkyBand;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SkyRendererTest {

    /**
     * Minimal activity that the renderer and scene can be built with; it also serves as the
     * compass data listener.
     */
    public static class Host extends Activity implements CompassDataListener {
        @Override
        public void showNoticeDialog() {
        }
    }

    /** Device-to-world rotation (SensorManager layout) of a camera looking along d, held upright. */
    private static float[] lookingAt(Vector3 d) {
        // The camera looks along the device's negative z axis, so that axis points opposite to d.
        float[] z = {-d.unitX, -d.unitY, -d.unitZ};
        // Crossing world up (0, 0, 1) with z keeps the device's x axis horizontal, which is what
        // holding the device upright means; d must not be vertical, or n is zero.
        float[] x = {-z[1], z[0], 0};  // up x z
        float n = (float) Math.sqrt(x[0] * x[0] + x[1] * x[1]);
        x[0] /= n;
        x[1] /= n;
        // y is z crossed with x; both are unit vectors at right angles, so y needs no normalizing.
        float[] y = {z[1] * x[2] - z[2] * x[1], z[2] * x[0] - z[0] * x[2], z[0] * x[1] - z[1] * x[0]};
        // Each row holds the components of the device's x, y and z axes on one world axis, padded
        // out to a 4 by 4 matrix.
        return new float[] {
                x[0], y[0], z[0], 0,
                x[1], y[1], z[1], 0,
                x[2], y[2], z[2], 0,
                0, 0, 0, 1};
    }

    /** A GL stand-in that answers every call with false, 0 or null. */
    private static GL10 quietGl() {
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class[] {GL10.class},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.FALSE
                        : method.getReturnType() == int.class ? Integer.valueOf(0) : null);
    }

    private static DaylightCalculator munichMidsummer() {
        return new DaylightCalculator(new CalculationInput(48.1f, 11.6f,
                ZonedDateTime.of(2024, 6, 21, 12, 0, 0, 0, ZoneId.of("Europe/Berlin"))));
    }

    /** A visible sun path for the day, still to be built. */
    private static Marker addPath(GlobeScene scene, DaylightCalculator sun) {
        Marker path = new Marker();
        path.visible = true;
        // Marked dirty so the next frame builds the path's trail and labels.
        path.dirty = true;
        path.style = scene.primaryStyle;
        path.calculator = sun;
        scene.markers.add(path);
        return path;
    }

    @Test
    public void framePutsTheNoonSunAtTheCentreOfTheView() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        GL10 gl = quietGl();

        SkyRenderer renderer = new SkyRenderer(host);
        GlobeScene scene = new GlobeScene(host);
        renderer.scene = scene;
        DaylightCalculator sun = munichMidsummer();
        Marker path = addPath(scene, sun);
        scene.showMilkyWay = true;
        scene.overlayRenderer.milkyWay = new SkyBand(new float[] {0, 0, 1}, new Vector3(0, 0));

        renderer.onSurfaceCreated(gl, null);
        renderer.onSurfaceChanged(gl, 1000, 1000);
        // With a square 1000 by 1000 viewport, the centre pixel is 500, 500.
        renderer.adjustFov(60f, 60f, 1000f, 1000f);
        SunEvent noon = sun.solarNoon;
        renderer.onOrientationChanged(lookingAt(noon.position), 180f, 1);
        renderer.onDrawFrame(gl);

        // The path was rebuilt for the day, with the noon label first and placed at the core's noon position.
        assertTrue(path.primaryTrail.count > 20);
        assertSame(noon.position, path.labelMesh.labels[0].position);
        assertTrue(scene.overlayRenderer.vertexBuffer != null && scene.overlayRenderer.centerDrawable != null);
        // High summer noon at 48° N: due south, 65° up.
        assertEquals(65.3, Math.toDegrees(noon.position.altitude), 0.5);
        float[] point = {noon.position.unitX, noon.position.unitY, noon.position.unitZ, 1};
        float[] mvp = new float[16];
        Matrix.multiplyMM(mvp, 0, renderer.state.projection, 0, renderer.state.modelView, 0);
        // Projection times model-view takes the noon unit vector to clip space, and project maps
        // the result through the viewport to pixels.
        path.labelMesh.project(mvp, renderer.state.viewport, point);
        assertEquals(500f, path.labelMesh.screenPoint[0], 1f);
        assertEquals(500f, path.labelMesh.screenPoint[1], 1f);
    }

    @Test
    public void frameWithSunPathOffStillDrawsTheMarkersAndServesTheSnapshot() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        GL10 gl = quietGl();

        SkyRenderer renderer = new SkyRenderer(host);
        GlobeScene scene = new GlobeScene(host);
        renderer.scene = scene;
        // Even with the sun path hidden, the path marker is still expected to be rebuilt.
        scene.showSunPath = false;
        DaylightCalculator sun = munichMidsummer();
        Marker path = addPath(scene, sun);
        // The GL layer is the first of two images of a screenshot.
        CaptureBatch batch = new CaptureBatch(null, 100, 100, 2);
        CaptureSlot slot = new CaptureSlot();
        slot.batch = batch;
        slot.index = 1;
        scene.captureSlot = slot;

        renderer.onSurfaceCreated(gl, null);
        renderer.onSurfaceChanged(gl, 100, 100);
        renderer.adjustFov(60f, 60f, 100f, 100f);
        renderer.onOrientationChanged(lookingAt(sun.solarNoon.position), 180f, 1);
        renderer.onDrawFrame(gl);

        assertTrue(path.primaryTrail.count > 20);
        // The GL layer counts as one received image and lands in images[0]; the slot is then
        // cleared, so later frames do not capture again.
        assertEquals(1, batch.received);
        assertNotNull(batch.images[0]);
        assertNull(scene.captureSlot);
    }
}
