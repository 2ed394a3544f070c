/*
 * One light blue at three opacities: full for paths, half for outlines and 35% for the grid.
 * geometry stays null until built.
 */
package app.text;

import camera.GridMesh;

/** The celestial (right ascension / declination) grid, built by AnalemmaChart.rebuild. */
public final class SunPathOverlay {
	public static final float[] PATH_COLOR = {0.4f, 0.8f, 1.0f, 1.0f};
	public static final float[] outlineStyle = {0.4f, 0.8f, 1.0f, 0.5f};
	public static final float[] gridStyle = {0.4f, 0.8f, 1.0f, 0.35f};

	public GridMesh geometry;
	public final MarkerTrail equatorTrail = new MarkerTrail();
}
