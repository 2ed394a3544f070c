/*
 * Draws a sky overlay with OpenGL ES 1.x. Orientation callbacks supply the view matrix and
 * heading, adjustFov picks the field of view and onSurfaceChanged supplies the viewport, and no
 * frame is drawn until both a view matrix and a viewport exist. Each frame rebuilds the projection
 * only when dirty, copies matrices, viewport and heading into the shared ModelData, and rotates
 * that copy by the scene's rotation. Depth testing is off, so drawing follows a fixed order: sun
 * path grid with azimuth and altitude labels, Milky Way band, each visible marker's day trail with
 * dots and labels, then an optional one-shot frame capture. onSurfaceCreated sets GL state, builds
 * the band's texture coordinates and strip indices, and marks the markers for rebuild.
 */
package camera;

import model.SensorWarnings;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.opengl.Matrix;

import app.astro.Vector3;
import app.compass.OrientationListener;
import app.text.GlobeScene;
import app.text.LabelBatch;
import app.text.OffsetDrawable;
import app.text.SunPathOverlay;
import app.text.SunPathRenderer;
import app.text.MarkerTrail;
import app.text.Marker;
import app.text.MarkerMesh;
import app.text.MarkerLabel;
import app.text.MarkerStyle;
import app.text.SkyBand;
import app.moon.SunEvent;
import app.moon.SunTimesCalculator;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import shading.OverlayRenderer;
import map.SkyBandTexture;
import render.GlBuffer;
import texture.TextureException;
import texture.TextureHandle;
import app.gl.GlDrawable;
import app.gl.BufferFactory;
import app.location.LocationTracker;

public final class SkyRenderer implements GLSurfaceView.Renderer, OrientationListener {
    /**
     * Per-frame snapshot handed to label drawing. onDrawFrame copies the view matrix, projection,
     * viewport and heading into it, and the sun-path corners and label projections read these
     * copies, not the live fields; density is set once in the constructor.
     */
    public final ModelData state;
    public final WeakReference hostRef;

    /**
     * Null until onSurfaceChanged stores {0, 0, width, height}; in onDrawFrame index 2 is the
     * width and index 3 the height.
     */
    public int[] viewport;
    /**
     * Degrees; both start at -1 and get real values only from adjustFov, which also sets dirty.
     */
    public float fovHorizontal;
    public float fovVertical;
    /**
     * Set by the constructor, adjustFov and onSurfaceChanged; onDrawFrame clears it after loading
     * a new projection.
     */
    public boolean dirty;
    /**
     * Cast to GlobeScene wherever it is used; while null, onDrawFrame neither clears nor draws and
     * onSurfaceCreated does no setup.
     */
    public Scene scene;
    /**
     * The array reference from the last onOrientationChanged; onDrawFrame copies it into
     * state.modelView before rotating, so the rotation never changes this array.
     */
    public float[] viewMatrix;
    /**
     * Column-major 4x4 built in onDrawFrame when dirty and loaded into GL_PROJECTION.
     */
    public float[] projectionMatrix;
    /**
     * Azimuth from the last orientation callback; the sun path label loop uses it in degrees to
     * choose its first azimuth.
     */
    public float heading;

    public SkyRenderer(Context context) {
        this.state = new ModelData();

        // 16 floats per column-major 4x4 matrix, 4 ints for x, y, width and height, 4 floats for
        // gluUnProject's homogeneous output and 3 for gluProject's window coordinates.
        state.modelView = new float[16];
        state.projection = new float[16];
        state.viewport = new int[4];
        state.centerPoint = new float[4];
        state.projectedPoint = new float[3];

        this.dirty = true;
        // -1 marks the angles as not set; adjustFov replaces both.
        this.fovHorizontal = -1.0f;
        this.fovVertical = -1.0f;

        // The context must be the host (a CompassDataListener), or this cast throws. It is held weakly so the
        // renderer does not keep the activity alive.
        this.hostRef = new WeakReference((CompassDataListener) context);

        // Scales the dp margins of the sun path labels, e.g. density 2.0 turns the 8 dp side
        // margin into 16 pixels.
        state.density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * Only stores the matrix reference and azimuth; the next onDrawFrame picks them up.
     */
    @Override
    public final void onOrientationChanged(float[] viewMatrix, float azimuth, int which) {
        this.viewMatrix = viewMatrix;
        this.heading = azimuth;
    }

    @Override
    public final void onWarningsUpdated(SensorWarnings warnings) {}

    /**
     * Fits the target field of view to the view's aspect by comparing aspectView / aspectTarget
     * with the ratio of half-angle tangents, keeping the limiting target angle and deriving the
     * other as 2·atan(tangent scaled by the aspect ratio). Example: targets 60 and 45 give tanX ≈
     * 0.577 and tanY ≈ 0.414, ratio ≈ 1.39; with aspectView 2 and aspectTarget 1, 2 > 1.39, so
     * horizontal stays 60 and vertical becomes 2·atan(0.577 / 2) ≈ 32.2.
     */
    public final void adjustFov(float targetFovX, float targetFovY, float aspectView, float aspectTarget) {
        double tanX = Math.tan(targetFovX * Math.PI / 180.0d / 2.0d);
        double tanY = Math.tan(targetFovY * Math.PI / 180.0d / 2.0d);

        if (aspectView / aspectTarget > tanX / tanY) {
            this.fovHorizontal = targetFovX;
            this.fovVertical = (float) ((Math.atan((aspectTarget * tanX) / aspectView) * 2.0d * 180.0d) / Math.PI);
        } else {
            this.fovHorizontal = (float) ((Math.atan((aspectView * tanY) / aspectTarget) * 2.0d * 180.0d) / Math.PI);
            this.fovVertical = targetFovY;
        }
        this.dirty = true;
    }

    @Override
    public final void onDrawFrame(GL10 gl) {
        // Returns before any GL call until both an orientation update and onSurfaceChanged have
        // happened, so the projection stays dirty until then.
        if (this.viewMatrix == null || this.viewport == null) return;

        if (this.dirty) {
            // The projection is rebuilt only when marked dirty, after a surface change or adjustFov.
            gl.glMatrixMode(GL10.GL_PROJECTION);
            gl.glLoadIdentity();

            // The larger angle goes on the longer viewport side: portrait (width < height) puts
            // the smaller angle on X, landscape or square puts the larger on X. Example: 60 and 45
            // on a 1080x1920 surface give X 45 and Y 60.
            float minFov, maxFov;
            if (this.viewport[2] < this.viewport[3]) {
                minFov = Math.min(this.fovHorizontal, this.fovVertical);
                maxFov = Math.max(this.fovHorizontal, this.fovVertical);
            } else {
                minFov = Math.max(this.fovHorizontal, this.fovVertical);
                maxFov = Math.min(this.fovHorizontal, this.fovVertical);
            }

            // Half-angles in radians, π·fov/360; for 45 that is about 0.393, so the X scale 1/tan
            // is about 2.41.
            float angleX = 3.14159f * minFov / 360.0f;
            float angleY = 3.14159f * maxFov / 360.0f;
            float tanY = (float) Math.tan((double) angleY);

            // Perspective with no far plane: the third column ends in (-1, -1) and the fourth
            // holds -0.1, so window depth rises toward 1 as eye distance grows but never reaches
            // it, and nothing is clipped for being far. The X and Y scales are 1/tan of each
            // half-angle.
            this.projectionMatrix = new float[]{
                    (1.0f / ((float) Math.tan((double) angleX))), 0.0f, 0.0f, 0.0f,
                    0.0f, 1.0f / tanY, 0.0f, 0.0f,
                    0.0f, 0.0f, -1.0f, -1.0f,
                    0.0f, 0.0f, -0.1f, 0.0f
            };

            gl.glLoadMatrixf(this.projectionMatrix, 0);
            gl.glMatrixMode(GL10.GL_MODELVIEW);
            // Cleared only after the projection is loaded, leaving GL in MODELVIEW mode for the
            // rest of the frame.
            this.dirty = false;
        }

        float[] vMatrix = this.viewMatrix;
        float[] pMatrix = this.projectionMatrix;
        int[] viewportArr = this.viewport;
        float heading = this.heading;
        ModelData s = this.state;

        // The local references and copies fix this frame's inputs; later steps, including
        // Matrix.rotateM on s.modelView, change only state's arrays, not this.viewMatrix.
        System.arraycopy(vMatrix, 0, s.modelView, 0, 16);
        System.arraycopy(pMatrix, 0, s.projection, 0, 16);
        System.arraycopy(viewportArr, 0, s.viewport, 0, 4);
        s.heading = heading;

        int centerX = viewportArr[2] / 2;
        int centerY = viewportArr[3] / 2;

        // Unprojects the screen centre at window depth 1 into s.centerPoint, then projects that
        // point with z raised by 0.01 back to window coordinates in s.projectedPoint.
        GLU.gluUnProject((float) centerX, (float) centerY, 1.0f, vMatrix, 0, pMatrix, 0, viewportArr, 0, s.centerPoint, 0);

        float wx = s.centerPoint[0];
        float wy = s.centerPoint[1];
        float wz = s.centerPoint[2] + 0.01f;
        GLU.gluProject(wx, wy, wz, vMatrix, 0, pMatrix, 0, viewportArr, 0, s.projectedPoint, 0);

        float projX = s.projectedPoint[0];
        float projY = s.projectedPoint[1];
        Math.atan2((double) (projX - ((float) (viewportArr[2] / 2))), (double) (projY - ((float) (viewportArr[3] / 2))));

        // Without a scene the frame is not even cleared.
        Scene sceneRef = this.scene;
        if (sceneRef != null) {
            GlobeScene globeScene = (GlobeScene) sceneRef;
            ArrayList markers = globeScene.markers;

            float[] mvMatrixData = s.modelView;
            int[] viewportData = s.viewport;
            float sceneRotation = globeScene.rotation;

            // Rotates only the state copy about the Z axis by the scene's rotation in degrees; all
            // geometry and every label projection below use this rotated matrix.
            Matrix.rotateM(mvMatrixData, 0, sceneRotation, 0.0f, 0.0f, 1.0f);

            // Clears colour and depth to transparent black.
            int clearMask = (GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
            gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            gl.glClear(clearMask);

            gl.glMatrixMode(GL10.GL_MODELVIEW);
            gl.glLoadIdentity();
            // The rotated view matrix becomes the model-view for every draw call in the frame.
            gl.glMultMatrixf(mvMatrixData, 0);

            // The sun path needs showSunPath, showGrid and the sunPathRenderer that
            // onSurfaceCreated builds; showCelestialGrid picks the overlay geometry and its trail
            // instead of the horizon grid, and only the horizon branch draws labels.
            if (globeScene.showSunPath) {
                if (!globeScene.showGrid || globeScene.sunPathRenderer == null) {
                    // skip solar line processing
                } else {
                    SunPathRenderer horizon = globeScene.sunPathRenderer;
                    // These corner arrays belong to the SunPathRenderer and the unprojections
                    // below overwrite them each frame.
                    float[] topRight = horizon.topRight;
                    float[] bottomRight = horizon.bottomRight;
                    float[] bottomLeft = horizon.bottomLeft;

                    if (globeScene.showCelestialGrid) {
                        SunPathOverlay overlay = globeScene.sunPathOverlay;

                        // Thin lines for the grid, then 4-pixel width for the highlighted path.
                        gl.glLineWidth(1.0f);
                        if (overlay.geometry != null) {
                            overlay.geometry.draw(gl);
                        }

                        gl.glLineWidth(4.0f);
                        overlay.equatorTrail.draw(gl, SunPathOverlay.PATH_COLOR);
                    } else {
                        gl.glLineWidth(1.0f);
                        horizon.grid.draw(gl);

                        gl.glLineWidth(4.0f);
                        horizon.path.draw(gl, SunPathRenderer.PATH_COLOR);

                        // Label frame inset from the screen edges: 8 dp at the sides, 72 dp above
                        // the bottom and 35 dp below the top, in GL window coordinates whose y
                        // starts at the bottom. Example at density 2 on 1080x1920: x runs 16 to
                        // 1064 and y 144 to 1850.
                        float scaledMargin = s.density * 8.0f;

                        float bottomY = s.density * 72.0f;
                        float topY = viewportData[3] - 35.0f * s.density;
                        float leftX = scaledMargin;
                        float rightX = viewportData[2] - leftX;

                        // Each corner is unprojected at window depth 1, giving a point on the ray
                        // through that pixel; the bottom edge places azimuth labels and the right
                        // edge places altitude labels.
                        GLU.gluUnProject(scaledMargin, bottomY, 1.0f, s.modelView, 0, s.projection, 0, viewportData, 0, bottomLeft, 0);
                        GLU.gluUnProject(leftX, topY, 1.0f, s.modelView, 0, s.projection, 0, s.viewport, 0, horizon.topLeft, 0);
                        GLU.gluUnProject(rightX, bottomY, 1.0f, s.modelView, 0, s.projection, 0, s.viewport, 0, bottomRight, 0);
                        GLU.gluUnProject(rightX, topY, 1.0f, s.modelView, 0, s.projection, 0, s.viewport, 0, topRight, 0);

                        LabelBatch labelBatch = horizon.labels;
                        // Resetting quadCount empties the batch, so labels are rebuilt from the
                        // current view every frame.
                        labelBatch.quadCount = 0;

                        // azimuth labels every 10 degrees, starting from the heading rounded down to tens
                        int azimuth = (int) ((s.heading - 90.0f) / 10.0f) * 10;
                        int loopEnd = azimuth + 180;

                        // Edge vector from bottomLeft to bottomRight; a point on the edge is
                        // bottomLeft plus t times this vector.
                        float xProj = bottomRight[0] - bottomLeft[0];
                        float yProj = bottomRight[1] - bottomLeft[1];
                        float zProj = bottomRight[2] - bottomLeft[2];

                        while (azimuth <= loopEnd) {
                            double azimuthRad = (azimuth * (float) Math.PI) / 180.0f;
                            // sin/cos gives tan of the azimuth; near 90 or 270 the cosine is tiny
                            // and the value grows very large.
                            float tanAzimuth = (float) Math.sin(azimuthRad) / (float) Math.cos(azimuthRad);

                            // This solves x0 + t·xProj = tan(h)·(y0 + t·yProj). It gives the point
                            // on the bottom edge (bottomLeft to bottomRight) where the
                            // line of that azimuth crosses it. An edge parallel to that line
                            // makes the denominator zero.
                            float azimuthT = ((bottomLeft[1] * tanAzimuth) - bottomLeft[0]) / (xProj - (tanAzimuth * yProj));
                            int[] labelColor = SunPathRenderer.LABEL_COLOR;

                            // Adding 360 keeps the value passed for label text non-negative when
                            // azimuth starts below zero.
                            int wrappedAzimuth = azimuth + 360;

                            // The label sits at bottomLeft plus azimuthT times the edge vector,
                            // with text size 12, rotation 0 and the slot from degreesToSlot. A
                            // false return means the batch took no more, so later azimuths are not
                            // tried.
                            if (!labelBatch.add(
                                    (azimuthT * xProj) + bottomLeft[0],
                                    (azimuthT * yProj) + bottomLeft[1],
                                    (azimuthT * zProj) + bottomLeft[2],
                                    labelColor[0],
                                    labelColor[1],
                                    labelColor[2],
                                    12.0f,
                                    0.0f,
                                    48,
                                    0.0f, 0.0f,
                                    SunPathRenderer.degreesToSlot(wrappedAzimuth)
                            )) {
                                break;
                            }

                            azimuth += 10;
                        }

                        // Right edge direction from bottomRight up to topRight; points on it are
                        // bottomRight plus t times this vector.
                        float dirX = topRight[0] - bottomRight[0];
                        float dirY = topRight[1] - bottomRight[1];
                        float dirZ = topRight[2] - bottomRight[2];

                        // Altitudes -80 to 80 in steps of 10 make 17 steps; adding 10.0f to -80.0f
                        // is exact in float, so altitude reaches exactly 0.0f and the equality
                        // test below matches.
                        float ALT_STEP = 10.0f;
                        float ALT_MAX = 80.0f;
                        float ALT_MIN = -80.0f;

                        // altitude labels: solve the quadratic for where each altitude cone meets the right edge
                        float altitude = ALT_MIN;
                        while (altitude <= ALT_MAX) {
                            float tanAltitude = (float) Math.tan((altitude * Math.PI) / 180.0d);
                            float tanSq = tanAltitude * tanAltitude;

                            // Substituting P = bottomRight + t·dir into z² = tan²(altitude)·(x² +
                            // y²) gives qa·t² + qb·t + qc = 0; only tan² appears, so +altitude and
                            // -altitude give the same cone.
                            float qa = (dirZ * dirZ) - ((dirY * dirY + dirX * dirX) * tanSq);
                            float qb = (bottomRight[2] * 2.0f * dirZ) - ((bottomRight[1] * dirY + bottomRight[0] * dirX) * (tanSq * 2.0f));
                            float qc = (bottomRight[2] * bottomRight[2]) - ((bottomRight[1] * bottomRight[1] + bottomRight[0] * bottomRight[0]) * tanSq);
                            float firstT;
                            float secondT;

                            // At altitude 0, tanSq is 0 and the equation becomes (bottomRight[2] +
                            // t·dirZ)² = 0, whose double root -qb/(2·qa) = -bottomRight[2]/dirZ is
                            // the horizon crossing; secondT gets -100 as its second value.
                            if (altitude == 0.0f) {
                                firstT = -qb / (qa * 2.0f);
                                secondT = -100.0f;
                            } else {
                                float discriminant = (qb * qb) - ((qa * 4.0f) * qc);
                                // A negative discriminant means this altitude cone never meets
                                // the edge, so that step is skipped without a label.
                                if (discriminant < 0.0f) {
                                    altitude += ALT_STEP;
                                    continue;
                                }
                                double root = Math.sqrt(discriminant);
                                double negB = -qb;
                                float denom = qa * 2.0f;
                                firstT = (float) (negB + root) / denom;
                                secondT = (float) (negB - root) / denom;
                            }

                            // Both roots must be accepted. If the batch refuses either one, the
                            // remaining altitudes are dropped.
                            if (!horizon.addAltitudeLabel(bottomRight, dirX, dirY, dirZ, altitude, firstT)
                                    || !horizon.addAltitudeLabel(bottomRight, dirX, dirY, dirZ, altitude, secondT)) {
                                break;
                            }

                            altitude += ALT_STEP;
                        }

                        // Draws every azimuth and altitude label queued this frame in one call,
                        // using state's matrices and viewport.
                        labelBatch.draw(gl, s);
                    }
                }
            }

            // The band section needs showMilkyWay and an OverlayRenderer; the mesh itself draws
            // only once vertices, band texture and indices all exist.
            if (globeScene.showMilkyWay && globeScene.overlayRenderer != null) {
                OverlayRenderer overlay = globeScene.overlayRenderer;
                int pointCount;

                SkyBand band = overlay.milkyWay;
                if (band != null) {
                    // The band mesh and its centre drawable are rebuilt only while
                    // overlay.dirty is set, not on every frame.
                    if (overlay.dirty) {
                        // The +11.25 ring is the pole edge and the -11.25 ring the far edge; they
                        // become the V=0 and V=1 sides of the textured strip.
                        ArrayList poleEdge = band.band(11.25);
                        ArrayList farEdge = overlay.milkyWay.band(-11.25);

                        int pointsPerRing = 37;
                        // There are 37 rings with a point on each edge, at 4
                        // floats (x, y, z, w=1) per point: 37*2*4 = 296 floats. Both lists
                        // must hold at least 37 entries. The order must match the texture
                        // coordinates and the 0..73 strip indices built in onSurfaceCreated.
                        float[] polygonBuffer = new float[pointsPerRing * 2 * 4];
                        pointCount = pointsPerRing;

                        for (int i = 0; i < pointCount; i++) {
                            Vector3 polePoint = (Vector3) poleEdge.get(i);
                            Vector3 farPoint = (Vector3) farEdge.get(i);

                            // Each ring takes 8 floats: far point as even vertex 2i, pole point as
                            // odd vertex 2i+1, matching V 1 and V 0 in the texture coordinates.
                            // GL_CULL_FACE is enabled, so swapping the pair would reverse the
                            // strip's winding.
                            int dOff = i * 8;
                            polygonBuffer[dOff] = farPoint.unitX;
                            polygonBuffer[dOff + 1] = farPoint.unitY;
                            polygonBuffer[dOff + 2] = farPoint.unitZ;
                            polygonBuffer[dOff + 3] = 1.0f;
                            polygonBuffer[dOff + 4] = polePoint.unitX;
                            polygonBuffer[dOff + 5] = polePoint.unitY;
                            polygonBuffer[dOff + 6] = polePoint.unitZ;
                            polygonBuffer[dOff + 7] = 1.0f;
                        }

                        GlBuffer bandVertices = new GlBuffer();
                        bandVertices.buffer = BufferFactory.createFloatBuffer(polygonBuffer, polygonBuffer.length);
                        // Here count is the components per vertex (x, y, z, w) given to
                        // glVertexPointer, while the index GlBuffer's count is the number of
                        // indices.
                        bandVertices.count = 4;
                        overlay.vertexBuffer = bandVertices;

                        // Rebuilt together with the mesh so it follows the band's current center.
                        overlay.centerDrawable = new OffsetDrawable(overlay.centerDot, overlay.milkyWay.center);

                        // Clearing dirty keeps these buffers until overlay.dirty is set again.
                        overlay.dirty = false;
                    }

                    // Drawing needs the vertices, the band texture and the indices together. The
                    // GL texture inside it is optional, and without it the strip is
                    // drawn untextured.
                    if (!(overlay.vertexBuffer == null || overlay.bandTexture == null || overlay.indexBuffer == null)) {
                        // Every state enabled here is disabled again below so later draws start
                        // clean.
                        gl.glEnable(GL10.GL_BLEND);
                        // Standard alpha blending, so the band's alpha lets earlier drawing show
                        // through.
                        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

                        GlBuffer vertices = overlay.vertexBuffer;
                        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
                        gl.glVertexPointer(vertices.count, GL10.GL_FLOAT, 0, (FloatBuffer) vertices.buffer);

                        SkyBandTexture bandTexture = overlay.bandTexture;
                        TextureHandle texture = bandTexture.texture;
                        if (texture != null) {
                            gl.glBindTexture(GL10.GL_TEXTURE_2D, texture.id);
                            gl.glEnable(GL10.GL_TEXTURE_2D);
                            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

                            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, (FloatBuffer) bandTexture.texCoords);
                        }

                        // White at full alpha leaves the texture colours unchanged under GL's
                        // default GL_MODULATE texture environment.
                        gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);

                        // indices.count is 74 from onSurfaceCreated, so the strip draws 72
                        // triangles across the 37 rings.
                        GlBuffer indices = overlay.indexBuffer;

                        // 74 vertices fit in a byte index.
                        gl.glDrawElements(GL10.GL_TRIANGLE_STRIP, indices.count, GL10.GL_UNSIGNED_BYTE, (ByteBuffer) indices.buffer);

                        // Client states and capabilities are turned off even on the untextured
                        // path, where the texture ones were never enabled.
                        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);

                        gl.glDisable(GL10.GL_TEXTURE_2D);
                        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
                        gl.glDisable(GL10.GL_BLEND);
                    }

                    // Drawn whenever it exists, even when the strip above was skipped.
                    GlDrawable centerDrawable = overlay.centerDrawable;
                    if (centerDrawable != null) {
                        centerDrawable.draw(gl);
                    }
                }
            }

            // Index loop over markers; null entries are skipped, and invisible markers are neither
            // rebuilt nor drawn but keep their dirty flag.
            int markerIdx = 0;
            while (markerIdx < markers.size()) {
                Marker m = (Marker) markers.get(markerIdx);
                if (m == null) {
                    markerIdx++;
                } else {
                    MarkerTrail secondaryTrail = m.secondaryTrail;
                    MarkerTrail primaryTrail = m.primaryTrail;
                    MarkerMesh labelMesh = m.labelMesh;

                    if (m.visible) {
                        Marker target = m;
                        // A dirty marker is rebuilt from scratch: drawables, label list and both
                        // trails are emptied first, so nothing from the previous build survives. A
                        // marker without a calculator ends with no drawables and is not drawn.
                        if (m.dirty) {
                            MarkerStyle st = m.style;
                            m.drawableCount = 0;

                            labelMesh.dirty = true;
                            labelMesh.labelCount = 0;

                            primaryTrail.count = 0;
                            primaryTrail.offset = 0;
                            secondaryTrail.count = 0;
                            secondaryTrail.offset = 0;

                            if (m.calculator != null) {
                                SunTimesCalculator calc = m.calculator;

                                // The day's samples as an array; index k picks which samples get
                                // mark dots and walks the trail.
                                SunEvent[] samples = (SunEvent[]) calc.sampleDay(4, true).toArray(new SunEvent[0]);

                                Vector3 startPropVec = calc.solarNoon.position;
                                float startOffset;
                                // startOffset is π when solar noon's position has positive unitY
                                // and 0 otherwise; every addEvent call for this marker receives
                                // it.
                                if (startPropVec != null && startPropVec.unitY > 0.0f) {
                                    startOffset = (float) Math.PI;
                                } else {
                                    startOffset = 0.0f;
                                }

                                SunEvent noon = calc.solarNoon;
                                Vector3 noonPosition = noon.position;
                                // The noon highlight is added only when the noon position is above
                                // the horizon (altitude > 0); its label distance is labelOffset
                                // negated and doubled.
                                if (noonPosition != null && noonPosition.altitude > 0.0f) {
                                    GlDrawable highlightDot = st.highlightDot();
                                    float labelDistance = st.labelOffset() * -2;
                                    m.addEvent(noon, samples, highlightDot, startOffset, labelDistance, false);
                                }

                                SunEvent rise = calc.sunrise;
                                // Sunrise and sunset dots are added only when isValid() holds; the
                                // trail loop below checks the same flag before using either event.
                                if (rise.isValid()) {
                                    m.addEvent(rise, samples, st.eventDot(), startOffset, 0.0f, false);
                                }

                                SunEvent set = calc.sunset;
                                if (set.isValid()) {
                                    m.addEvent(set, samples, st.eventDot(), startOffset, 0.0f, false);
                                }

                                // points go to the primary trail until the set event, then to the secondary one
                                MarkerTrail activeTrail = primaryTrail;
                                int k = 0;
                                while (k < samples.length) {
                                    SunEvent evt = samples[k];
                                    Vector3 propPos = evt.position;
                                    boolean isDuplicate = false;

                                    // Only samples with altitude > 0 add trail points. Every
                                    // fourth such sample (k % 4 == 0) also gets a mark dot unless
                                    // it lies within 0.010416666977107525 julianDay of a valid
                                    // rise or set, about 1/96 day or 15 minutes, so no mark dot
                                    // lands on an event dot.
                                    if (propPos != null && propPos.altitude > 0.0f) {
                                        Vector3 vec = evt.position;
                                        activeTrail.addPoint(vec.unitX, vec.unitY, vec.unitZ);

                                        if (k % 4 == 0) {
                                            if (rise.isValid() && Math.abs(evt.time.julianDay - rise.time.julianDay) < 0.010416666977107525d) {
                                                isDuplicate = true;
                                            }
                                            if (set.isValid() && Math.abs(evt.time.julianDay - set.time.julianDay) < 0.010416666977107525d) {
                                                isDuplicate = true;
                                            }

                                            if (!isDuplicate) {
                                                GlDrawable markDot = st.markDot();
                                                // True on even whole hours, e.g. evt.hours 14.0
                                                // gives true and 15.0 gives false; addEvent receives
                                                // it.
                                                boolean alternating = (((int) evt.hours) % 2) == 0;
                                                m.addEvent(evt, samples, markDot, startOffset, 0.0f, alternating);
                                            }
                                        }
                                    }

                                    // A valid rise after this sample but less than 0.25 hours
                                    // later is spliced in as the next trail point, so the trail
                                    // meets the rise point exactly; sunset is spliced the same way
                                    // and then sends later points to secondaryTrail.
                                    if (rise.isValid() && rise.isAfter(evt) && rise.hours < evt.hours + 0.25f) {
                                        Vector3 riseA = rise.position;
                                        activeTrail.addPoint(riseA.unitX, riseA.unitY, riseA.unitZ);
                                    }
                                    if (set.isValid() && set.isAfter(evt) && set.hours < evt.hours + 0.25f) {
                                        Vector3 setA = set.position;
                                        activeTrail.addPoint(setA.unitX, setA.unitY, setA.unitZ);
                                        activeTrail = secondaryTrail;
                                    }

                                    k++;
                                }

                                // finish() runs on both trails even when one received no points.
                                primaryTrail.finish();
                                secondaryTrail.finish();
                            }

                            // Cleared even without a calculator, so the marker is not rebuilt
                            // until something sets dirty again, such as onSurfaceCreated.
                            m.dirty = false;
                            target = m;
                        }

                        // Trails, dots and labels all draw only when the rebuild produced at least
                        // one drawable.
                        if (target.drawableCount != 0) {
                            gl.glLineWidth(target.style.lineWidth());

                            primaryTrail.draw(gl, target.style.lineColor());
                            secondaryTrail.draw(gl, target.style.lineColor());

                            for (int jj = 0; jj < target.drawableCount; jj++) {
                                target.drawables[jj].draw(gl);
                            }

                            int[] labelIds = labelMesh.labelIds;
                            float[] mvp = labelMesh.mvpMatrix;
                            MarkerLabel[] labels = labelMesh.labels;

                            LabelBatch batch = labelMesh.batch;
                            // The text atlas is rebuilt only after a marker rebuild set
                            // labelMesh.dirty. A fresh LocationTracker sized by glyphs.length
                            // stores each non-null label's text at index minAccuracy, which then
                            // grows by one, so labelIds[i] counts the texts stored before label i;
                            // labels A, null, B get ids 0 and 1.
                            if (labelMesh.dirty) {
                                labelMesh.dirty = false;
                                batch.font = new LocationTracker(batch.glyphs.length, batch.outlined);

                                for (int idxLocal = 0; idxLocal < labelMesh.labelCount; idxLocal++) {
                                    MarkerLabel l = labels[idxLocal];
                                    if (l != null) {
                                        String text = l.text;
                                        LocationTracker font = batch.font;

                                        ((String[]) font.manager)[font.minAccuracy] = text;
                                        font.minAccuracy++;
                                        labelIds[idxLocal] = font.minAccuracy - 1;
                                    }
                                }

                                // Uploaded after all texts are stored, so the atlas holds the full
                                // set.
                                batch.uploadAtlas(gl);
                            }

                            // Reset each frame because label positions and angles depend on the
                            // current view.
                            batch.quadCount = 0;
                            // mvp = projection × rotated model-view, which maps a point by the
                            // model-view first and then the projection.
                            Matrix.multiplyMM(mvp, 0, s.projection, 0, s.modelView, 0);

                            for (int idxLocal = 0; idxLocal < labelMesh.labelCount; idxLocal++) {
                                MarkerLabel lblObj = labels[idxLocal];
                                if (lblObj != null) {
                                    float r = lblObj.distance;
                                    Vector3 p1 = lblObj.start;
                                    Vector3 p2 = lblObj.end;

                                    labelMesh.point[0] = p1.unitX;
                                    labelMesh.point[1] = p1.unitY;
                                    labelMesh.point[2] = p1.unitZ;
                                    labelMesh.point[3] = 1.0f;
                                    // Start and end share the point and screenPoint scratch
                                    // arrays, so the start's screen position is read into b2x and
                                    // b2y before the end is projected over it.
                                    labelMesh.project(mvp, viewportData, labelMesh.point);

                                    float b2x = labelMesh.screenPoint[0];
                                    float b2y = labelMesh.screenPoint[1];

                                    labelMesh.point[0] = p2.unitX;
                                    labelMesh.point[1] = p2.unitY;
                                    labelMesh.point[2] = p2.unitZ;
                                    labelMesh.point[3] = 1.0f;
                                    labelMesh.project(mvp, viewportData, labelMesh.point);

                                    // The label angle is the screen direction from start to end
                                    // plus angleOffset. The offset (-sin θ·r, cos θ·r) is that
                                    // direction turned 90 degrees and scaled by distance r: at θ =
                                    // 0 it is (0, r).
                                    float finalRotation = (float) Math.atan2(
                                            labelMesh.screenPoint[1] - b2y,
                                            labelMesh.screenPoint[0] - b2x
                                    ) + lblObj.angleOffset;

                                    double rotationRad = finalRotation;
                                    float offsetX = -(float) Math.sin(rotationRad) * r;
                                    float offsetY = (float) Math.cos(rotationRad) * r;

                                    batch.add(
                                            lblObj.position.unitX,
                                            lblObj.position.unitY,
                                            lblObj.position.unitZ,
                                            lblObj.red, lblObj.green, lblObj.blue,
                                            lblObj.textSize,
                                            finalRotation,
                                            0,
                                            offsetX,
                                            offsetY,
                                            labelIds[idxLocal]
                                    );
                                }
                            }

                            // One draw for all of this marker's labels.
                            batch.draw(gl, s);
                        }
                    }

                    markerIdx++;
                }
            }

            // A capture slot asks for a single snapshot: it is delivered and then set to null, so
            // the next frame captures nothing. It is checked only when a scene exists.
            CaptureSlot slot = globeScene.captureSlot;
            if (slot != null) {
                int w = viewportData[2];
                int h = viewportData[3];
                // Two int arrays of width × height: 1080x1920 is 2,073,600 ints, about 8.3 MB
                // each.
                int pixelSize = w * h;

                int[] screenData = new int[pixelSize];
                int[] transferredData = new int[pixelSize];

                IntBuffer raw = IntBuffer.wrap(screenData);
                raw.position(0);
                // One int per pixel. This runs after everything else is drawn, so the snapshot
                // holds the finished frame.
                gl.glReadPixels(0, 0, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, raw);

                // flip rows vertically and swap red and blue to turn GL RGBA into ARGB
                int flippedIndex = 0;
                for (int srcRow = 0; srcRow < h; srcRow++) {
                    for (int col = 0; col < w; col++) {
                        int pixel = screenData[(srcRow * w) + col];
                        // GL returns rows bottom-up, so source row r goes to row h - 1 - r
                        // (flippedIndex equals srcRow), e.g. row 0 of 1920 lands at 1919. On a
                        // little-endian device each RGBA pixel reads as 0xAABBGGRR; -16711936 is
                        // 0xFF00FF00 and keeps alpha and green, while the shifts move red up and
                        // blue down to give 0xAARRGGBB.
                        transferredData[(((h - flippedIndex) - 1) * w) + col] =
                                (-16711936 & pixel) |
                                        ((pixel << 16) & 0xff0000) |
                                        ((pixel >> 16) & 255);
                    }
                    flippedIndex++;
                }

                // The ARGB ints become a new ARGB_8888 bitmap handed to the slot.
                slot.deliver(Bitmap.createBitmap(transferredData, w, h, Bitmap.Config.ARGB_8888));
                globeScene.captureSlot = null;
            }
        }
    }

    @Override
    public final void onSurfaceChanged(GL10 gl, int width, int height) {
        // Stores the new size and marks the projection dirty; the next frame rebuilds it, and the
        // viewport's orientation decides which angle goes on each axis.
        gl.glViewport(0, 0, width, height);
        this.viewport = new int[]{0, 0, width, height};
        this.dirty = true;
    }

    @Override
    public final void onSurfaceCreated(GL10 gl, EGLConfig eglConfig) {
        // Setup runs only if a scene is set when the surface is created; GL objects made in an
        // earlier context do not carry over, which is why every marker is marked dirty at the end.
        Scene sceneRef = this.scene;
        if (sceneRef != null) {
            GlobeScene globeScene = (GlobeScene) sceneRef;
            ArrayList markers = globeScene.markers;

            // With depth testing off, draw order alone decides what ends up on top.
            gl.glDisable(GL10.GL_DITHER);
            // Back faces are culled, so vertex winding decides which meshes show.
            gl.glEnable(GL10.GL_CULL_FACE);
            gl.glShadeModel(GL10.GL_SMOOTH);
            gl.glDisable(GL10.GL_DEPTH_TEST);

            // Built anew with this GL each time the surface is created.
            globeScene.sunPathRenderer = new SunPathRenderer(gl);

            // The band texture and index buffer are made only while the scene's context is still
            // reachable; otherwise both fields are left as they were.
            Context context = (Context) globeScene.contextRef.get();
            if (context != null) {
                OverlayRenderer overlay = globeScene.overlayRenderer;
                overlay.getClass();

                // 37 rings × 2 vertices × 2 floats gives 148 texture coordinates, and 37 × 2 gives
                // 74 strip indices, matching the vertex order built in onDrawFrame.
                int texCoordCount = 37 * 4;
                int indexCount = 37 * 2;
                float[] texCoords = new float[texCoordCount];
                byte[] stripIndices = new byte[indexCount];

                for (int a = 0; a < 37; a++) {
                    // U runs from 0.5 to 1.5 across the 37 rings, for example 1.0 at a = 18. V is
                    // 1 for the far edge's point and 0 for the pole edge's point.
                    float mappedT = 0.5f + ((a * 1.0f) / 36.0f);

                    texCoords[a * 4] = mappedT;
                    texCoords[(a * 4) + 1] = 1.0f;
                    texCoords[(a * 4) + 2] = mappedT;
                    texCoords[(a * 4) + 3] = 0.0f;

                    // The indices run 0 to 73 in sequence, all within a byte.
                    stripIndices[a * 2] = (byte) (a * 2);
                    stripIndices[(a * 2) + 1] = (byte) ((a * 2) + 1);
                }

                // If the texture cannot be made, bandTexture is null and onDrawFrame skips the
                // strip, though the centre drawable may still draw.
                try {
                    overlay.bandTexture = new SkyBandTexture(gl, context, texCoords);
                } catch (TextureException e) {
                    overlay.bandTexture = null;
                }

                GlBuffer indexBuffer = new GlBuffer();
                // A direct buffer, as GL needs for client arrays; position goes back to 0 so
                // drawing starts at the first index.
                ByteBuffer indexBytes = ByteBuffer.allocateDirect(indexCount);
                indexBytes.put(stripIndices);
                indexBytes.position(0);

                indexBuffer.buffer = indexBytes;
                indexBuffer.count = indexCount;
                overlay.indexBuffer = indexBuffer;
            }

            // Forces every marker to rebuild its trails, drawables and label atlas on the next
            // frame under the new context.
            for (int jt = 0; jt < markers.size(); jt++) {
                Marker mk = (Marker) markers.get(jt);
                mk.dirty = true;
            }
        }
    }
}
