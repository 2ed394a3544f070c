/*
 * The constructor builds everything once: the grid mesh, a horizon trail and 45 degree strings,
 * then uploads the label atlas. It therefore needs a live GL10 on the GL thread. The four corner
 * arrays are scratch space that the renderer fills.
 */
package app.text;

import javax.microedition.khronos.opengles.GL10;

import app.astro.Vector3;
import camera.GeometryBuilder;
import camera.GridMesh;

/**
 * The horizon frame of the sky overlay: altitude/azimuth grid, the horizon line, and labels for
 * azimuths along the lower screen edge and altitudes along the right edge. The four corner arrays
 * are refilled by the renderer on every frame.
 */
public final class SunPathRenderer {
	public static final float[] PATH_COLOR = {1.0f, 0.6f, 0.0f, 1.0f};
	public static final float[] GRID_COLOR = {1.0f, 1.0f, 1.0f, 0.35f};
	public static final int[] LABEL_COLOR = {255, 255, 255};

	public final float[] topLeft = new float[4];
	public final float[] topRight = new float[4];
	public final float[] bottomLeft = new float[4];
	public final float[] bottomRight = new float[4];
	public final GridMesh grid;
	public final MarkerTrail path = new MarkerTrail();
	public final LabelBatch labels = new LabelBatch( 64, true, false );

	public SunPathRenderer( GL10 gl ) {
		GeometryBuilder builder = new GeometryBuilder();
		// Azimuth lines every 10 degrees, from -80 to +80 degrees altitude.
		builder.startBatch( GL10.GL_LINES, GRID_COLOR );
		for( int azimuth = 0; azimuth < 360; azimuth += 10 ) {
			Vector3 low = new Vector3( (float) Math.toRadians( -80 ), (float) Math.toRadians( azimuth ) );
			Vector3 high = new Vector3( (float) Math.toRadians( 80 ), (float) Math.toRadians( azimuth ) );
			builder.addVertex( low.unitX, low.unitY, low.unitZ );
			builder.addVertex( high.unitX, high.unitY, high.unitZ );
		}
		// Altitude circles every 10 degrees.
		for( int altitude = -80; altitude <= 80; altitude += 10 ) {
			builder.startBatch( GL10.GL_LINE_STRIP, GRID_COLOR );
			for( int azimuth = 0; azimuth <= 360; azimuth += 10 ) {
				Vector3 p = new Vector3( (float) Math.toRadians( altitude ), (float) Math.toRadians( azimuth ) );
				builder.addVertex( p.unitX, p.unitY, p.unitZ );
				// The altitude 0 circle is also copied into path, so path is the horizon line.
				if( altitude == 0 ) {
					path.addPoint( p.unitX, p.unitY, p.unitZ );
				}
			}
		}
		grid = builder.toModel();
		path.finish();

		// Label strings by slot: 0..35 are 0..350 degrees, 36..44 are -90..-10 degrees.
		String[] strings = (String[]) labels.font.manager;
		for( int slot = 0; slot < 45; slot++ ) {
			// Slot 9 gives "90°", and slot 40 gives (40 - 36)·10 - 90, which is "-50°".
			strings[slot] = ( slot < 36 ? slot * 10 : ( slot - 36 ) * 10 - 90 ) + "\u00b0";
		}
		labels.font.minAccuracy = 45;
		labels.uploadAtlas( gl );
	}

	/** Label slot of a multiple of ten degrees, or -1. */
	public static int degreesToSlot( int degrees ) {
		// Maps multiples of ten onto the string slots: 20 gives 2, 360 gives 0, and -30 gives 6 +
		// 36 = 42, whose string is "-30°". Any non-multiple, such as -5, gives -1. Negative values
		// land in the right slot only from -90 to -10.
		if( degrees % 10 != 0 ) return -1;
		if( degrees >= 0 ) return ( ( degrees + 360 ) % 360 ) / 10;
		return ( degrees + 90 ) / 10 + 36;
	}

	/**
	 * Labels the altitude where its cone meets the edge base + t * dir. A t off the edge adds
	 * nothing; false means the batch is full.
	 */
	public final boolean addAltitudeLabel( float[] base, float dx, float dy, float dz, float altitude, float t ) {
		// A t off the edge returns true, meaning "not full", so callers keep adding labels.
		if( t < 0.0f || t > 1.0f ) return true;
		// Rounding first lets an altitude of 29.99, caused by float error, still get the "30°"
		// slot. The label size is 12.
		return labels.add( base[0] + t * dx, base[1] + t * dy, base[2] + t * dz,
				LABEL_COLOR[0], LABEL_COLOR[1], LABEL_COLOR[2], 12.0f, 0.0f, 48, 0.0f, 0.0f,
				degreesToSlot( Math.round( altitude ) ) );
	}
}
