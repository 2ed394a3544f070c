package camera;

/**
 * Per-frame render state of the sky overlay: the matrices, viewport, screen density and heading
 * the renderer and the label batches use.
 */
public final class ModelData {
    public float density;
    public float[] projection;
    public float[] modelView;
    public float heading;
    public int[] viewport;
    public float[] centerPoint;
    public float[] projectedPoint;
}
