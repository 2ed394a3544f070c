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
import map.MapHandle;
import render.GlBuffer;
import texture.TextureException;
import texture.TextureHandle;
import app.gl.ColorRamp;
import app.gl.BufferFactory;
import app.location.LocationTracker;

public final class SkyRenderer implements GLSurfaceView.Renderer, OrientationListener {
    public final ModelData state;
    public final WeakReference hostRef;

    public int[] viewport;
    public float fovHorizontal;
    public float fovVertical;
    public boolean dirty;
    public Scene scene;
    public float[] viewMatrix;
    public float[] projectionMatrix;
    public float scale;

    public SkyRenderer(Context context) {
        this.state = new ModelData();

        state.modelView = new float[16];
        state.projection = new float[16];
        state.viewport = new int[4];
        state.centerPoint = new float[4];
        state.projectedPoint = new float[3];

        // The constructor starts dirty so the first drawn frame builds the projection.
        this.dirty = true;
        // -1 marks the fields of view as unset until adjustFov runs.
        this.fovHorizontal = -1.0f;
        this.fovVertical = -1.0f;

        // The context must be the host (a CompassDataListener), or this cast throws. It is held weakly so the
        // renderer does not keep the activity alive.
        this.hostRef = new WeakReference((CompassDataListener) context);

        state.density = context.getResources().getDisplayMetrics().density;
    }

    @Override
    public final void onOrientationChanged(float[] viewMatrix, float scale, int deviceRotation) {
        // The array is kept by reference and only copied at the start of each frame.
        this.viewMatrix = viewMatrix;
        this.scale = scale;
    }

    @Override
    public final void onWarningsUpdated(SensorWarnings warnings) {}

    public final void adjustFov(float targetFovX, float targetFovY, float aspectView, float aspectTarget) {
        double tanY = Math.tan(targetFovX * 3.141592653589793d / 180.0d / 2.0d);
        double tanX = Math.tan(targetFovY * 3.141592653589793d / 180.0d / 2.0d);

        // Both targets fit inside the view. If the view is relatively wider than the target, the
        // horizontal target is kept and the vertical one is derived, otherwise the reverse. For
        // 60°/45° targets, aspectView 2 and aspectTarget 1: tan 30° = 0.577 and tan 22.5° = 0.414,
        // and 2 > 1.394. That gives fovHorizontal 60° and fovVertical 2·atan(0.577 / 2) = 32.2°.
        if (aspectView / aspectTarget > tanY / tanX) {
            this.fovHorizontal = targetFovX;
            this.fovVertical = (float) ((Math.atan((aspectTarget * tanY) / aspectView) * 2.0d * 180.0d) / 3.141592653589793d);
        } else {
            this.fovHorizontal = (float) ((Math.atan((aspectView * tanX) / aspectTarget) * 2.0d * 180.0d) / 3.141592653589793d);
            this.fovVertical = targetFovY;
        }
        this.dirty = true;
    }

    @Override
    public final void onDrawFrame(GL10 gl) {
        // Nothing is drawn until an orientation update has supplied viewMatrix and
        // onSurfaceChanged has supplied a viewport.
        if (this.viewMatrix == null || this.viewport == null) return;

        if (this.dirty) {
            // 5889 is GL_PROJECTION and 5888 is GL_MODELVIEW. The projection is rebuilt only when
            // marked dirty, after a surface change or adjustFov.
            gl.glMatrixMode(5889);
            gl.glLoadIdentity();

            float minFov, maxFov;
            // In portrait (width < height) the smaller angle sets the x scale. In landscape the
            // larger one does.
            if (this.viewport[2] < this.viewport[3]) {
                minFov = Math.min(this.fovHorizontal, this.fovVertical);
                maxFov = Math.max(this.fovHorizontal, this.fovVertical);
            } else {
                minFov = Math.max(this.fovHorizontal, this.fovVertical);
                maxFov = Math.min(this.fovHorizontal, this.fovVertical);
            }

            // π·fov/360 is the half-angle in radians. A fov of 60 gives 0.5236 rad, and an x scale
            // of 1/tan = 1.732.
            float angleX = 3.14159f * minFov / 360.0f;
            float angleY = 3.14159f * maxFov / 360.0f;
            float tanY = (float) Math.tan((double) angleY);

            this.projectionMatrix = new float[]{
                    (1.0f / ((float) Math.tan((double) angleX))), 0.0f, 0.0f, 0.0f,
                    0.0f, 1.0f / tanY, 0.0f, 0.0f,
                    0.0f, 0.0f, -1.0f, -1.0f,
                    0.0f, 0.0f, -0.1f, 0.0f
            };

            gl.glLoadMatrixf(this.projectionMatrix, 0);
            gl.glMatrixMode(5888);
            this.dirty = false;
        }

        float[] vMatrix = this.viewMatrix;
        float[] pMatrix = this.projectionMatrix;
        int[] viewportArr = this.viewport;
        float scale = this.scale;
        ModelData s = this.state;

        // The frame works on copies, because Matrix.rotateM below mutates s.modelView. Rotating
        // the stored viewMatrix instead would add the scene rotation again on every frame.
        System.arraycopy(vMatrix, 0, s.modelView, 0, 16);
        System.arraycopy(pMatrix, 0, s.projection, 0, 16);
        System.arraycopy(viewportArr, 0, s.viewport, 0, 4);
        s.scale = scale;

        int centerX = viewportArr[2] / 2;
        int centerY = viewportArr[3] / 2;

        GLU.gluUnProject((float) centerX, (float) centerY, 1.0f, vMatrix, 0, pMatrix, 0, viewportArr, 0, s.centerPoint, 0);

        float wx = s.centerPoint[0];
        float wy = s.centerPoint[1];
        float wz = s.centerPoint[2] + 0.01f;
        GLU.gluProject(wx, wy, wz, vMatrix, 0, pMatrix, 0, viewportArr, 0, s.projectedPoint, 0);

        float projX = s.projectedPoint[0];
        float projY = s.projectedPoint[1];
        Math.atan2((double) (projX - ((float) (viewportArr[2] / 2))), (double) (projY - ((float) (viewportArr[3] / 2))));

        Scene sceneRef = this.scene;
        if (sceneRef != null) {
            GlobeScene globeScene = (GlobeScene) sceneRef;
            ArrayList markers = globeScene.markers;

            float[] mvMatrixData = s.modelView;
            int[] viewportData = s.viewport;
            float sceneRotation = globeScene.rotation;

            // The scene rotation is applied about the view z axis, on the per-frame copy only.
            Matrix.rotateM(mvMatrixData, 0, sceneRotation, 0.0f, 0.0f, 1.0f);

            // Clearing color and depth to transparent black happens only when a scene is set.
            int clearMask = (16384 | 256);
            gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            gl.glClear(clearMask);

            gl.glMatrixMode(5888);
            gl.glLoadIdentity();
            gl.glMultMatrixf(mvMatrixData, 0);

            if (globeScene.showSunPath) {
                if (!globeScene.showGrid || globeScene.sunPathRenderer == null) {
                    // skip solar line processing
                } else {
                    SunPathRenderer spr = globeScene.sunPathRenderer;
                    float[] sunRayProj = spr.topRight;
                    float[] totalSunVector = spr.bottomRight;
                    float[] zenithVector = spr.bottomLeft;

                    if (globeScene.showCelestialGrid) {
                        SunPathOverlay overlay = globeScene.sunPathOverlay;

                        gl.glLineWidth(1.0f);
                        if (overlay.geometry != null) {
                            overlay.geometry.draw(gl);
                        }

                        gl.glLineWidth(4.0f);
                        overlay.equatorTrail.draw(gl, SunPathOverlay.PATH_COLOR);
                    } else {
                        gl.glLineWidth(1.0f);
                        spr.grid.draw(gl);

                        gl.glLineWidth(4.0f);
                        spr.path.draw(gl, SunPathRenderer.PATH_COLOR);

                        // The corners are placed in density-scaled pixels, with GL window y
                        // counted from the bottom. The sides sit 8dp in, the lower edge 72dp up
                        // and the upper edge 35dp below the top.
                        float scaledMargin = s.density * 8.0f;

                        float side = s.density * 72.0f;
                        float end = viewportData[3] - 35.0f * s.density;
                        float endY = scaledMargin;
                        float yEnd = viewportData[2] - endY;

                        // These four unprojections refill the sun path renderer's corner arrays on
                        // every frame, so the labels follow the current view.
                        GLU.gluUnProject(scaledMargin, side, 1.0f, s.modelView, 0, s.projection, 0, viewportData, 0, zenithVector, 0);
                        GLU.gluUnProject(endY, end, 1.0f, s.modelView, 0, s.projection, 0, s.viewport, 0, spr.topLeft, 0);
                        GLU.gluUnProject(yEnd, side, 1.0f, s.modelView, 0, s.projection, 0, s.viewport, 0, totalSunVector, 0);
                        GLU.gluUnProject(yEnd, end, 1.0f, s.modelView, 0, s.projection, 0, s.viewport, 0, sunRayProj, 0);

                        LabelBatch labelBatch = spr.labels;
                        // The label batch is refilled on every frame, and add returns false once
                        // it is full.
                        labelBatch.quadCount = 0;

                        // hour labels every 10 degrees, starting from the heading rounded down to tens
                        int hourVal = (int) ((s.scale - 90.0f) / 10.0f) * 10;
                        int loopEnd = hourVal + 180;

                        float xProj = totalSunVector[0] - zenithVector[0];
                        float yProj = totalSunVector[1] - zenithVector[1];
                        float zProj = totalSunVector[2] - zenithVector[2];

                        while (hourVal <= loopEnd) {
                            double hourAngle = (hourVal * 3.1415927f) / 180.0f;
                            float tanHour = (float) Math.sin(hourAngle) / (float) Math.cos(hourAngle);

                            // This solves x0 + t·xProj = tan(h)·(y0 + t·yProj). It gives the point
                            // on the bottom edge (zenithVector to totalSunVector) where the
                            // azimuth line for hourVal crosses it. An edge parallel to that line
                            // makes the denominator zero.
                            float hourT = ((zenithVector[1] * tanHour) - zenithVector[0]) / (xProj - (tanHour * yProj));
                            int[] labelColor = SunPathRenderer.HOUR_LABEL_COLOR;

                            // Adding 360 keeps the value passed for label text non-negative when
                            // hourVal starts below zero.
                            int hrAngleWrap = hourVal + 360;

                            if (!labelBatch.add(
                                    (hourT * xProj) + zenithVector[0],
                                    (hourT * yProj) + zenithVector[1],
                                    (hourT * zProj) + zenithVector[2],
                                    labelColor[0],
                                    labelColor[1],
                                    labelColor[2],
                                    12.0f,
                                    0.0f,
                                    48,
                                    0.0f, 0.0f,
                                    SunPathRenderer.degreesToSlot(hrAngleWrap)
                            )) {
                                break;
                            }

                            hourVal += 10;
                        }

                        float dirX = sunRayProj[0] - totalSunVector[0];
                        float dirY = sunRayProj[1] - totalSunVector[1];
                        float dirZ = sunRayProj[2] - totalSunVector[2];

                        float DEC_STEP = 10.0f;
                        float DEC_MAX = 80.0f;
                        float DEC_MIN = -80.0f;

                        // declination labels: solve the quadratic for where each declination cone meets the right edge
                        float declVal = DEC_MIN;
                        while (declVal <= DEC_MAX) {
                            float tanDecl = (float) Math.tan((declVal * 3.141592653589793d) / 180.0d);
                            float tanSq = tanDecl * tanDecl;

                            float qa = (dirZ * dirZ) - ((dirY * dirY + dirX * dirX) * tanSq);
                            float qb = (totalSunVector[2] * 2.0f * dirZ) - ((totalSunVector[1] * dirY + totalSunVector[0] * dirX) * (tanSq * 2.0f));
                            float qc = (totalSunVector[2] * totalSunVector[2]) - ((totalSunVector[1] * totalSunVector[1] + totalSunVector[0] * totalSunVector[0]) * tanSq);
                            float firstT;
                            float secondT;

                            // At 0° tanSq is 0, so the equation becomes linear. The single root is
                            // -qb/(2qa) = -Tz/dirZ, and -100 fills the second slot.
                            if (declVal == 0.0f) {
                                firstT = -qb / (qa * 2.0f);
                                secondT = -100.0f;
                            } else {
                                float discriminant = (qb * qb) - ((qa * 4.0f) * qc);
                                // A negative discriminant means this declination cone never meets
                                // the edge, so that step is skipped without a label.
                                if (discriminant < 0.0f) {
                                    declVal += DEC_STEP;
                                    continue;
                                }
                                double root = Math.sqrt(discriminant);
                                double negB = -qb;
                                float denom = qa * 2.0f;
                                firstT = (float) (negB + root) / denom;
                                secondT = (float) (negB - root) / denom;
                            }

                            // Both roots must be accepted. If the batch refuses either one, the
                            // remaining declinations are dropped.
                            if (!spr.addDeclinationLabel(totalSunVector, dirX, dirY, dirZ, declVal, firstT)
                                    || !spr.addDeclinationLabel(totalSunVector, dirX, dirY, dirZ, declVal, secondT)) {
                                break;
                            }

                            declVal += DEC_STEP;
                        }

                        labelBatch.draw(gl, s);
                    }
                }
            }

            if (globeScene.showMilkyWay && globeScene.overlayRenderer != null) {
                OverlayRenderer overlay = globeScene.overlayRenderer;
                int pointCount;

                SkyBand dateMgr = overlay.dayNight;
                if (dateMgr != null) {
                    // The day/night mesh and the sun drawable are rebuilt only while
                    // overlay.dirty is set, not on every frame.
                    if (overlay.dirty) {
                        ArrayList nightPoints = dateMgr.band(11.25);
                        ArrayList dayPoints = overlay.dayNight.band(-11.25);

                        int pointsPerRing = 37;
                        // There are 37 rings with a day point and a night point each, at 4
                        // floats (x, y, z, w=1) per point: 37*2*4 = 296 floats. Both lists
                        // must hold at least 37 entries. The order must match the texture
                        // coordinates and the 0..73 strip indices built in onSurfaceCreated.
                        float[] polygonBuffer = new float[pointsPerRing * 2 * 4];
                        pointCount = pointsPerRing;

                        for (int i = 0; i < pointCount; i++) {
                            Vector3 nPt = (Vector3) nightPoints.get(i);
                            Vector3 dPt = (Vector3) dayPoints.get(i);

                            int dOff = i * 8;
                            polygonBuffer[dOff] = dPt.unitX;
                            polygonBuffer[dOff + 1] = dPt.unitY;
                            polygonBuffer[dOff + 2] = dPt.unitZ;
                            polygonBuffer[dOff + 3] = 1.0f;
                            polygonBuffer[dOff + 4] = nPt.unitX;
                            polygonBuffer[dOff + 5] = nPt.unitY;
                            polygonBuffer[dOff + 6] = nPt.unitZ;
                            polygonBuffer[dOff + 7] = 1.0f;
                        }

                        GlBuffer configBundle = new GlBuffer();
                        configBundle.buffer = BufferFactory.createFloatBuffer(polygonBuffer, polygonBuffer.length);
                        configBundle.count = 4;
                        overlay.vertexBuffer = configBundle;

                        overlay.sunDrawable = new OffsetDrawable(overlay.texture, overlay.dayNight.center);

                        overlay.dirty = false;
                    }

                    // Drawing needs the vertices, the map handle and the indices together. The
                    // texture inside the map handle is optional, and without it the strip is
                    // drawn untextured.
                    if (!(overlay.vertexBuffer == null || overlay.mapHandle == null || overlay.indexBuffer == null)) {
                        // 3042 is GL_BLEND with SRC_ALPHA / ONE_MINUS_SRC_ALPHA. 32884/32888
                        // are the vertex and texture-coordinate arrays, and 3553 is
                        // GL_TEXTURE_2D. Every state enabled here is disabled again below so
                        // later draws start clean.
                        gl.glEnable(3042);
                        gl.glBlendFunc(770, 771);

                        GlBuffer meshConfB = overlay.vertexBuffer;
                        meshConfB.getClass();
                        gl.glEnableClientState(32884);
                        gl.glVertexPointer(meshConfB.count, 5126, 0, (FloatBuffer) meshConfB.buffer);

                        MapHandle mapWrapper = overlay.mapHandle;
                        TextureHandle mapTex = mapWrapper.texture;
                        if (mapTex != null) {
                            gl.glBindTexture(3553, mapTex.id);
                            gl.glEnable(3553);
                            gl.glEnableClientState(32888);

                            gl.glTexCoordPointer(2, 5126, 0, (FloatBuffer) mapWrapper.texCoords);
                        }

                        gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);

                        GlBuffer indicesConfig = overlay.indexBuffer;
                        indicesConfig.getClass();

                        // Mode 5 is GL_TRIANGLE_STRIP over unsigned-byte indices. 74 vertices
                        // fit in a byte index.
                        gl.glDrawElements(5, indicesConfig.count, 5121, (ByteBuffer) indicesConfig.buffer);

                        GlBuffer closeMesh = overlay.vertexBuffer;
                        closeMesh.getClass();
                        gl.glDisableClientState(32884);

                        MapHandle closeTex = overlay.mapHandle;
                        closeTex.getClass();
                        gl.glDisable(3553);
                        gl.glDisableClientState(32888);
                        gl.glDisable(3042);
                    }

                    OffsetDrawable activeSun = (OffsetDrawable) overlay.sunDrawable;
                    if (activeSun != null) {
                        activeSun.draw(gl);
                    }
                }
            }

            int markerIdx = 0;
            while (markerIdx < markers.size()) {
                Marker m = (Marker) markers.get(markerIdx);
                if (m == null) {
                    markerIdx++;
                } else {
                    MarkerTrail trailA = m.secondaryTrail;
                    MarkerTrail trailB = m.primaryTrail;
                    MarkerMesh lblMesh = m.labelMesh;

                    if (m.visible) {
                        Marker target = m;
                        // A dirty marker resets all counts and trails before refilling them.
                        // Marking every marker dirty in onSurfaceCreated makes them rebuild
                        // against the new context.
                        if (m.dirty) {
                            MarkerStyle st = m.style;
                            m.style = st;
                            m.drawableCount = 0;

                            lblMesh.dirty = true;
                            lblMesh.labelCount = 0;

                            trailB.count = 0;
                            trailB.offset = 0;
                            trailA.count = 0;
                            trailA.offset = 0;

                            if (m.calculator != null) {
                                SunTimesCalculator calc = m.calculator;

                                SunEvent[] discEvents = (SunEvent[]) calc.sampleDay(4, true).toArray(new SunEvent[0]);

                                Vector3 startPropVec = calc.solarNoon.position;
                                float startOffset;
                                // The start offset becomes π when the origin position has y >
                                // 0, and 0 otherwise. The same offset is passed to every event
                                // label of this marker.
                                if (startPropVec != null && startPropVec.unitY > 0.0f) {
                                    startOffset = 3.1415927f;
                                } else {
                                    startOffset = 0.0f;
                                }

                                SunEvent nEv = calc.solarNoon;
                                Vector3 nEvProp = nEv.position;
                                if (nEvProp != null && nEvProp.longitude > 0.0f) {
                                    ColorRamp iRamp = st.highlightColor();
                                    float magnitude = st.labelOffset() * -2;
                                    m.addEvent(nEv, discEvents, iRamp, startOffset, magnitude, false);
                                }

                                SunEvent rEv = calc.sunrise;
                                if (rEv.isValid()) {
                                    m.addEvent(rEv, discEvents, st.eventColor(), startOffset, 0.0f, false);
                                }

                                SunEvent sEv = calc.sunset;
                                if (sEv.isValid()) {
                                    m.addEvent(sEv, discEvents, st.eventColor(), startOffset, 0.0f, false);
                                }

                                // points go to the primary trail until the set event, then to the secondary one
                                MarkerTrail activeTrail = trailB;
                                int k = 0;
                                while (k < discEvents.length) {
                                    SunEvent evt = discEvents[k];
                                    Vector3 propPos = evt.position;
                                    boolean isDuplicate = false;

                                    if (propPos != null && propPos.longitude > 0.0f) {
                                        Vector3 vec = evt.position;
                                        activeTrail.addPoint(vec.unitX, vec.unitY, vec.unitZ);

                                        // Only every fourth sample above the horizon gets a
                                        // mark, while every such sample still extends the
                                        // trail.
                                        if (k % 4 == 0) {
                                            // 0.0104166 days is 15 minutes (1/96 day). A regular
                                            // mark that close to rise or set is skipped so it
                                            // does not crowd the event label.
                                            if (rEv.isValid() && Math.abs(evt.time.julianDay - rEv.time.julianDay) < 0.010416666977107525d) {
                                                isDuplicate = true;
                                            }
                                            if (sEv.isValid() && Math.abs(evt.time.julianDay - sEv.time.julianDay) < 0.010416666977107525d) {
                                                isDuplicate = true;
                                            }

                                            if (!isDuplicate) {
                                                ColorRamp cMonth = st.markColor();
                                                boolean alternating = (((int) evt.hours) % 2) == 0;
                                                m.addEvent(evt, discEvents, cMonth, startOffset, 0.0f, alternating);
                                            }
                                        }
                                    }

                                    if (rEv.isValid() && rEv.isAfter(evt) && rEv.hours < evt.hours + 0.25f) {
                                        Vector3 riseA = rEv.position;
                                        activeTrail.addPoint(riseA.unitX, riseA.unitY, riseA.unitZ);
                                    }
                                    if (sEv.isValid() && sEv.isAfter(evt) && sEv.hours < evt.hours + 0.25f) {
                                        Vector3 setA = sEv.position;
                                        activeTrail.addPoint(setA.unitX, setA.unitY, setA.unitZ);
                                        activeTrail = trailA;
                                    }

                                    k++;
                                }

                                trailB.finish();
                                trailA.finish();
                            }

                            m.dirty = false;
                            target = m;
                        }

                        // A marker with no drawables draws nothing, not even its trails.
                        if (target.drawableCount != 0) {
                            gl.glLineWidth(target.style.lineWidth());

                            trailB.draw(gl, target.style.lineColor());
                            trailA.draw(gl, target.style.lineColor());

                            for (int jj = 0; jj < target.drawableCount; jj++) {
                                target.drawables[jj].draw(gl);
                            }

                            int[] dslTks = lblMesh.labelIds;
                            float[] tco = lblMesh.mvpMatrix;
                            MarkerLabel[] lls = lblMesh.labels;

                            LabelBatch llg = lblMesh.batch;
                            // Label strings are re-uploaded only after a rebuild. labelIds
                            // maps each label slot to its string index, and null slots keep
                            // their previous id.
                            if (lblMesh.dirty) {
                                lblMesh.dirty = false;
                                llg.font = new LocationTracker(llg.glyphs.length, llg.outlined);

                                for (int idxLocal = 0; idxLocal < lblMesh.labelCount; idxLocal++) {
                                    MarkerLabel l = lls[idxLocal];
                                    if (l != null) {
                                        String lStr = l.text;
                                        LocationTracker llTrk = llg.font;

                                        ((String[]) llTrk.manager)[llTrk.minAccuracy] = lStr;
                                        llTrk.minAccuracy++;
                                        dslTks[idxLocal] = llTrk.minAccuracy - 1;
                                    }
                                }

                                llg.uploadAtlas(gl);
                            }

                            llg.quadCount = 0;
                            Matrix.multiplyMM(tco, 0, s.projection, 0, s.modelView, 0);

                            for (int idxLocal = 0; idxLocal < lblMesh.labelCount; idxLocal++) {
                                MarkerLabel lblObj = lls[idxLocal];
                                if (lblObj != null) {
                                    float r = lblObj.distance;
                                    Vector3 p1 = lblObj.start;
                                    Vector3 p2 = lblObj.end;

                                    lblMesh.point[0] = p1.unitX;
                                    lblMesh.point[1] = p1.unitY;
                                    lblMesh.point[2] = p1.unitZ;
                                    lblMesh.point[3] = 1.0f;
                                    lblMesh.project(tco, viewportData, lblMesh.point);

                                    float b2x = lblMesh.screenPoint[0];
                                    float b2y = lblMesh.screenPoint[1];

                                    lblMesh.point[0] = p2.unitX;
                                    lblMesh.point[1] = p2.unitY;
                                    lblMesh.point[2] = p2.unitZ;
                                    lblMesh.point[3] = 1.0f;
                                    lblMesh.project(tco, viewportData, lblMesh.point);

                                    // The label is turned along the screen direction from
                                    // start to end, plus its own angleOffset.
                                    float finalRotation = (float) Math.atan2(
                                            lblMesh.screenPoint[1] - b2y,
                                            lblMesh.screenPoint[0] - b2x
                                    ) + lblObj.angleOffset;

                                    double rotationRad = finalRotation;
                                    // The offset is perpendicular to the label direction,
                                    // scaled by distance. For a rotation of 0 it is (0, r).
                                    float offsetX = -(float) Math.sin(rotationRad) * r;
                                    float offsetY = (float) Math.cos(rotationRad) * r;

                                    llg.add(
                                            lblObj.position.unitX,
                                            lblObj.position.unitY,
                                            lblObj.position.unitZ,
                                            lblObj.red, lblObj.green, lblObj.blue,
                                            lblObj.textSize,
                                            finalRotation,
                                            0,
                                            offsetX,
                                            offsetY,
                                            dslTks[idxLocal]
                                    );
                                }
                            }

                            llg.draw(gl, s);
                        }
                    }

                    markerIdx++;
                }
            }

            CaptureSlot meshSinkRef = globeScene.captureSlot;
            if (meshSinkRef != null) {
                int w = viewportData[2];
                int h = viewportData[3];
                int pixelSize = w * h;

                int[] screenData = new int[pixelSize];
                int[] transferredData = new int[pixelSize];

                IntBuffer raw = IntBuffer.wrap(screenData);
                raw.position(0);
                // 6408/5121 are GL_RGBA/GL_UNSIGNED_BYTE, one int per pixel. This runs after
                // everything else is drawn, so the snapshot holds the finished frame.
                gl.glReadPixels(0, 0, w, h, 6408, 5121, raw);

                // flip rows vertically and swap red and blue to turn GL RGBA into ARGB
                int flippedIndex = 0;
                for (int srcRow = 0; srcRow < h; srcRow++) {
                    for (int col = 0; col < w; col++) {
                        int pixel = screenData[(srcRow * w) + col];
                        // GL rows start at the bottom and Bitmap rows at the top, so row
                        // srcRow lands at h-1-srcRow. The mask 0xFF00FF00 keeps alpha and
                        // green, and the shifts swap the red and blue bytes of the int that
                        // glReadPixels filled.
                        transferredData[(((h - flippedIndex) - 1) * w) + col] =
                                (-16711936 & pixel) |
                                        ((pixel << 16) & 0xff0000) |
                                        ((pixel >> 16) & 255);
                    }
                    flippedIndex++;
                }

                meshSinkRef.deliver(Bitmap.createBitmap(transferredData, w, h, Bitmap.Config.ARGB_8888));
                // The snapshot is one-shot: the sink is cleared after delivery, and a new
                // capture needs a new sink.
                globeScene.captureSlot = null;
            }
        }
    }

    @Override
    public final void onSurfaceChanged(GL10 gl, int width, int height) {
        gl.glViewport(0, 0, width, height);
        // The new viewport marks the projection dirty so the next frame rebuilds it for the new
        // aspect.
        this.viewport = new int[]{0, 0, width, height};
        this.dirty = true;
    }

    @Override
    public final void onSurfaceCreated(GL10 gl, EGLConfig eglConfig) {
        // A scene must already be set when the surface is created, otherwise no GL resources are
        // made for it.
        Scene sceneRef = this.scene;
        if (sceneRef != null) {
            GlobeScene globeScene = (GlobeScene) sceneRef;
            ArrayList markers = globeScene.markers;

            // 3024 is GL_DITHER, 2884 GL_CULL_FACE, 7425 GL_SMOOTH and 2929 GL_DEPTH_TEST. With
            // depth testing off, draw order alone decides what ends up on top.
            gl.glDisable(3024);
            gl.glEnable(2884);
            gl.glShadeModel(7425);
            gl.glDisable(2929);

            // GL objects do not survive a new surface, so the sun path renderer is recreated here.
            globeScene.sunPathRenderer = new SunPathRenderer(gl);

            Context appContextRef = (Context) globeScene.contextRef.get();
            // When the context is gone, the overlay map and indices are left unset, and the
            // overlay is not drawn.
            if (appContextRef != null) {
                OverlayRenderer overlayShader = globeScene.overlayRenderer;
                overlayShader.getClass();

                int totalVertCount = 37 * 4;
                int totalIndexCount = 37 * 2;
                float[] dynamicPolyPoints = new float[totalVertCount];
                byte[] dynamicPolyIndices = new byte[totalIndexCount];

                for (int a = 0; a < 37; a++) {
                    // U runs from 0.5 to 1.5 across the 37 rings, for example 1.0 at a = 18. V is
                    // 1 for the day point and 0 for the night point.
                    float mappedT = 0.5f + ((a * 1.0f) / 36.0f);

                    dynamicPolyPoints[a * 4] = mappedT;
                    dynamicPolyPoints[(a * 4) + 1] = 1.0f;
                    dynamicPolyPoints[(a * 4) + 2] = mappedT;
                    dynamicPolyPoints[(a * 4) + 3] = 0.0f;

                    // Index values reach 73, which stays within the unsigned-byte range used by
                    // glDrawElements.
                    dynamicPolyIndices[a * 2] = (byte) (a * 2);
                    dynamicPolyIndices[(a * 2) + 1] = (byte) ((a * 2) + 1);
                }

                try {
                    overlayShader.mapHandle = new MapHandle(gl, appContextRef, dynamicPolyPoints);
                } catch (TextureException e) {
                    overlayShader.mapHandle = null;
                }

                GlBuffer indicesWrap = new GlBuffer();
                ByteBuffer downloadedIndicesBuffer = ByteBuffer.allocateDirect(totalIndexCount);
                downloadedIndicesBuffer.put(dynamicPolyIndices);
                downloadedIndicesBuffer.position(0);

                indicesWrap.buffer = downloadedIndicesBuffer;
                indicesWrap.count = totalIndexCount;
                overlayShader.indexBuffer = indicesWrap;
            }

            for (int jt = 0; jt < markers.size(); jt++) {
                Marker mk = (Marker) markers.get(jt);
                mk.dirty = true;
            }
        }
    }
}
