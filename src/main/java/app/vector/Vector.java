/*
 * Holds a flat float array that is either four components or a 4x4 matrix, chosen by kind at
 * construction. Kind 1 gives four zeros and any other kind the 16-entry identity. Two static
 * tables map nine positions of a 3x3 grid to other indices, and toString prints components only
 * for kind 1.
 */
package app.vector;

public class Vector {
    /**
     * Entry i is (i % 3) * 4 + i / 3, for example 5 maps to 9, placing a 3x3 grid in a 16-slot
     * array with stride 4.
     */
    public static final int[] COLUMN_INDEX_MAP;
    /**
     * Entry i is (i % 3) * 3 + i / 3, for example 5 maps to 7, a transpose within a 9-slot 3x3
     * array.
     */
    public static final int[] ROW_INDEX_MAP;
    public final int kind;
    /**
     * Length 4 for kind 1 and 16 otherwise, so any index above 3 is valid only for non-1 kinds.
     */
    public float[] mat;

    static {
        int[] rows = new int[9];
        ROW_INDEX_MAP = rows;
        rows[0] = 0;
        rows[1] = 3;
        rows[2] = 6;
        rows[3] = 1;
        rows[4] = 4;
        rows[5] = 7;
        rows[6] = 2;
        rows[7] = 5;
        rows[8] = 8;
        int[] columns = new int[9];
        COLUMN_INDEX_MAP = columns;
        columns[0] = 0;
        columns[1] = 4;
        columns[2] = 8;
        columns[3] = 1;
        columns[4] = 5;
        columns[5] = 9;
        columns[6] = 2;
        columns[7] = 6;
        columns[8] = 10;
    }

    public Vector(int kind) {
        this.kind = kind;
        // Kind 1 holds four zeroed components, any other kind a 4x4 identity matrix
        if (kind != 1) {
            float[] values = new float[16];
            this.mat = values;
            for (int index = 0; index < 16; index++) {
                this.mat[index] = 0.0f;
            }
            // A step of 5 hits 0, 5, 10 and 15, the diagonal of a 4x4 stored in one array.
            for (int diagonal = 0; diagonal < 16; diagonal += 5) {
                this.mat[diagonal] = 1.0f;
            }
            return;
        }
        float[] components = new float[4];
        this.mat = components;
        components[0] = 0.0f;
        components[1] = 0.0f;
        components[2] = 0.0f;
        components[3] = 0.0f;
    }

    @Override
    public String toString() {
        int i = this.kind;
        if (i == 1) {
            float[] values = this.mat;
            return "X:" + values[0] + " Y:" + values[1] + " Z:" + values[2] + " W:" + values[3];
        }
        // Other kinds fall back to Object.toString, the class name and hash code.
        return super.toString();
    }
}
