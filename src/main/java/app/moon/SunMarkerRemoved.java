/*
 * Holder of the first commit's lines of app/moon/SunMarker.java: dead code of SunMarker that was removed.
 * The lines are kept verbatim (first-commit line ranges given below); this file is excluded
 * from the build (tools/excl_requested.txt) and is not meant to compile or run.
 */
package app.moon;

import app.buffers.IndexBuffer;
import app.camera.CameraConfig;
import maps.BufferFactory;
import app.time.EventDate;
import app.render.Mesh;
import app.render.Observation;
import app.render.Texture;

/**
 * Builds a marker as twelve concentric sphere shells that share one vertex buffer. Each shell gets
 * a full and a half index buffer, giving two meshes that differ only in their indices.
 */
final class SunMarkerRemoved {
  // first commit lines 44-112
    public SunMarker(float width, float height) {
        float ratio = height / width;
        // Reduces to 16 × width / height, so 1080 × 1920 gives 9.
        size = 533.3333f / ratio * 0.03f;

        // 12 rings × 21 × 21 vertices × 3 components = 15876.
        int[] vertexData = new int[15876];
        // vertexIndex ends at exactly 15876, the array length. Changing the ring, latitude or
        // longitude counts means resizing this array and the index arrays together.
        int vertexIndex = 0;
        for (int ring = 0; ring < 12; ++ring) {
            // Radius grows from size up to size × 23/12 on the outermost ring.
            float radius = size * (1.0f + ring / 12f);
            for (int lat = 0; lat <= 20; ++lat) {
                // Latitude runs from −π/2 at lat 0 to π/2 at lat 20 in 9° steps. The first and
                // last rows are the poles, where latRadius is 0 and all 21 points coincide.
                float latAngle = (float) (-Math.PI / 2.0 + (Math.PI * lat) / 20.0);
                float latRadius = (float) Math.cos(latAngle) * radius;
                float latZ = (float) Math.sin(latAngle) * radius;
                // 21 points over 0..2π; the last repeats the first so the seam closes.
                for (int lon = 0; lon <= 20; ++lon) {
                    float lonAngle = (float) ((2 * Math.PI * lon) / 20.0);
                    float cosLon = (float) Math.cos(lonAngle);
                    float sinLon = (float) Math.sin(lonAngle);
                    // Floats are stored as their bit patterns in an int array, so the buffer must
                    // be read as floats, three per vertex in x, y, z order.
                    vertexData[vertexIndex++] = Float.floatToIntBits(cosLon * latRadius);
                    vertexData[vertexIndex++] = Float.floatToIntBits(sinLon * latRadius);
                    vertexData[vertexIndex++] = Float.floatToIntBits(latZ);
                }
            }
        }

        // One config, and so one vertex buffer, backs both meshes.
        CameraConfig config = new CameraConfig();
        config.vertices = BufferFactory.wrap(vertexData);
        config.componentCount = 3;
        IndexBuffer[] fullIndices = new IndexBuffer[12];
        IndexBuffer[] halfIndices = new IndexBuffer[12];
        for (int ring = 0; ring < 12; ++ring) {
            // 20 longitude gaps × 21 latitudes × 2 = 840; the half mesh starts at column 10,
            // giving 420.
            short[] indices = new short[1680 / 2];
            fillIndices(indices, ring, false);
            fullIndices[ring] = new IndexBuffer(indices);
            indices = new short[1680 / 4];
            fillIndices(indices, ring, true);
            halfIndices[ring] = new IndexBuffer(indices);
        }

        primary = new Mesh(config, fullIndices);
        secondary = new Mesh(config, halfIndices);
    }
    /**
     * For each longitude column and latitude, emits the vertex in the next column and then the one
     * in the current column, so the indices zig-zag between neighbouring meridians; ring 0, lon 0
     * starts 21, 0, 22, 1. The array must hold exactly 42 entries for each column used.
     */
    public static void fillIndices(short[] indices, int ring, boolean halfMesh) {
        int i = 0;
        // The half version covers columns 10 to 20, the half turn from π to 2π.
        for (int lon = halfMesh ? 10 : 0; lon < 20; ++lon) {
            for (int lat = 0; lat <= 20; ++lat) {
                // Each ring owns 441 vertices, and the highest index, 5291, fits in a short.
                int offset = ring * 21 * 21;
                indices[i++] = (short) (offset + lat + (lon + 1) * 21);
                indices[i++] = (short) (offset + lat + lon * 21);
            }
        }
    }

    /**
     * Only valid for the width/height instance, since the other constructors leave primary and
     * secondary holding non-mesh objects.
     */
    public Texture buildRequest(Observation mvp, boolean halfMesh) {
        // halfMesh selects secondary, which was built from the half index buffers. The request
        // holds references to the mesh and to mvp.
        Mesh mesh = halfMesh ? (Mesh) secondary : (Mesh) primary;
        Texture request = new Texture(12, false);
        request.mesh = mesh;
        request.observation = mvp;
        return request;
    }

}
