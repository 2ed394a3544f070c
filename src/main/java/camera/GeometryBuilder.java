/*
 * Collects vertices into one shared array and their indices into per-batch lists, and tags each
 * batch with a GL mode and a colour. toModel then packs the result into a GridMesh. startBatch
 * must run before the first addVertex, since batchIndex begins at -1. Capacity is fixed at 10000
 * vertices, 1000 batches and 4000 indices per batch.
 */
package camera;

import app.gl.BufferFactory;

import render.GlBuffer;
import render.IndexBatch;

public final class GeometryBuilder {
    public float[][] batchColors;
    public int[] batchFill;
    public int batchIndex = -1;
    public short[][] indexBuffers;
    public int[] batchModes;
    /**
     * Counts vertices, not floats; each vertex takes four slots in vertexData.
     */
    public int vertexCount;
    public float[] vertexData;

    public GeometryBuilder() {
        this.vertexData = new float[40000];
        this.indexBuffers = new short[1000][];
        this.batchModes = new int[1000];
        this.batchColors = new float[1000][];
        this.batchFill = new int[1000];
        this.vertexCount = 0;
    }

    /**
     * Writes the point as (x, y, z, 1) and appends its new index to the current batch, so each
     * vertex is used once; e.g. the third vertex fills offsets 8 to 11 and gets index 2.
     */
    public final void addVertex(float x, float y, float z) {
        int index = this.vertexCount;
        int offset = index * 4;
        float[] vertices = this.vertexData;
        vertices[offset] = x;
        vertices[offset + 1] = y;
        vertices[offset + 2] = z;
        vertices[offset + 3] = 1.0f;
        short[] indices = this.indexBuffers[this.batchIndex];
        int[] fills = this.batchFill;
        int batch = this.batchIndex;
        int fill = fills[batch];
        indices[fill] = (short) index;
        this.vertexCount = index + 1;
        fills[batch] = fill + 1;
    }

    public final GridMesh toModel() {
        GridMesh mesh = new GridMesh();
        GlBuffer vertices = new GlBuffer();
        // Only the filled part, vertexCount * 4 floats, is copied, with 4 components per vertex to
        // include the w slot.
        vertices.buffer = BufferFactory.createFloatBuffer(this.vertexData, this.vertexCount * 4);
        vertices.count = 4;
        mesh.vertices = vertices;
        // The whole colour array is assigned, unused slots included; batch i uses colors[i].
        mesh.colors = this.batchColors;
        // Only batches 0 through batchIndex are emitted, each with its fill count as its index
        // count.
        mesh.batches = new IndexBatch[this.batchIndex + 1];
        for (int batch = 0; batch <= this.batchIndex; batch++) {
            mesh.batches[batch] = new IndexBatch(this.indexBuffers[batch], this.batchModes[batch], this.batchFill[batch]);
        }
        return mesh;
    }

    public final void startBatch(int mode, float[] color) {
        int batch = this.batchIndex + 1;
        this.batchIndex = batch;
        short[][] buffers = this.indexBuffers;
        short[] buffer = new short[4000];
        buffers[batch] = buffer;
        // The GL primitive mode is stored as given, independent of how many vertices are added.
        this.batchModes[batch] = mode;
        this.batchColors[batch] = color;
    }
}
