/*
 * Arrays are sized by capacity, and labelCount is the next free slot. dirty starts true so the
 * first draw builds the batch. mvpMatrix, point and screenPoint are reused scratch space, and
 * project overwrites screenPoint.
 */
package app.text;

import android.opengl.Matrix;

/** The labels of one sky path, their string ids in its label batch, and a projection scratch. */
public final class MarkerMesh {
	public final MarkerLabel[] labels;
	public final int[] labelIds;
	public int labelCount;
	public boolean dirty = true;
	public final LabelBatch batch;
	public final float[] mvpMatrix = new float[16];
	public final float[] point = new float[4];
	public final float[] screenPoint = new float[4];

	public MarkerMesh( int capacity ) {
		labels = new MarkerLabel[capacity];
		labelIds = new int[capacity];
		batch = new LabelBatch( capacity, true, false );
	}

	/** Window coordinates of point (x, y, z, 1) under mvp into screenPoint. */
	public final void project( float[] mvp, int[] viewport, float[] point ) {
		// The point parameter shadows the field of the same name, so the caller's array is the one
		// projected.
		Matrix.multiplyMV( screenPoint, 0, mvp, 0, point, 0 );
		// This is a perspective divide; a w of zero yields infinities.
		final float w = screenPoint[3];
		// Maps the range -1 to 1 onto the viewport. For example, an x of 0 with viewport (0, 0,
		// 1080, 1920) gives 540. Only x and y are converted; z and w keep clip values.
		screenPoint[0] = viewport[0] + ( screenPoint[0] / w + 1 ) * viewport[2] / 2;
		screenPoint[1] = viewport[1] + ( screenPoint[1] / w + 1 ) * viewport[3] / 2;
	}
}
