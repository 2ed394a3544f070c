package camera;

/**
 * Plain holder of mesh arrays; indices, uvs and colors start null.
 */
public final class ModelData {
    public float alpha;
    public float[] normals;
    public float[] positions;
    public float scale;
    public int[] indices = null;
    public float[] uvs = null;
    public float[] colors = null;
}
