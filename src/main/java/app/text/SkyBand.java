/*
 * Generates points on a circle parallel to a great circle and returns them as altitude/azimuth
 * Vector3 values. With an offset of 0 the points lie on the great circle itself; at 90 they
 * collapse onto the pole.
 */
package app.text;

import java.util.ArrayList;

import app.astro.Vector3;

/**
 * A band of the sky along a great circle, given by the circle's pole and a centre point on it
 * (local sky vectors: x east, y north, z up).
 */
public final class SkyBand {
	public final float[] pole;
	public final Vector3 center;

	public SkyBand( float[] pole, Vector3 center ) {
		this.pole = pole;
		this.center = center;
	}

	/** 37 points every 10 degrees along the circle shifted offsetDegrees towards the pole, starting at the centre. */
	public final ArrayList<Vector3> band( double offsetDegrees ) {
		// u and the pole must be unit vectors at right angles for the points to lie on a circle of
		// radius cos(off).
		final float[] u = {center.unitX, center.unitY, center.unitZ};
		// v = pole x u completes the circle's plane.
		final float[] v = {pole[1] * u[2] - pole[2] * u[1], pole[2] * u[0] - pole[0] * u[2], pole[0] * u[1] - pole[1] * u[0]};
		// Each point is cos(off)·(cos a·u + sin a·v) + sin(off)·pole.
		final double off = Math.toRadians( offsetDegrees );
		ArrayList<Vector3> points = new ArrayList<>( 37 );
		// Runs from 0 to 36 inclusive, so there are 37 points and the last repeats the first,
		// closing the loop.
		for( int i = 0; i <= 36; i++ ) {
			double a = Math.toRadians( i * 10 );
			double x = Math.cos( off ) * ( Math.cos( a ) * u[0] + Math.sin( a ) * v[0] ) + Math.sin( off ) * pole[0];
			double y = Math.cos( off ) * ( Math.cos( a ) * u[1] + Math.sin( a ) * v[1] ) + Math.sin( off ) * pole[1];
			double z = Math.cos( off ) * ( Math.cos( a ) * u[2] + Math.sin( a ) * v[2] ) + Math.sin( off ) * pole[2];
			// Altitude is asin(z), clamped against rounding just past ±1, and azimuth is atan2(x,
			// y), measured from north towards east. The east vector (1, 0, 0) gives altitude 0 and
			// azimuth π/2.
			points.add( new Vector3( (float) Math.asin( Math.max( -1, Math.min( 1, z ) ) ), (float) Math.atan2( x, y ) ) );
		}
		return points;
	}
}
