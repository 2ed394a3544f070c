/*
 * Plain mutable record, filled by Marker.addEvent, with colour channels from 0 to 255.
 */
package app.text;

import app.astro.Vector3;

/**
 * A text label of a sky path: placed at position, turned along the path from start to end plus
 * angleOffset, and moved distance pixels off the path.
 */
public final class MarkerLabel {
	public String text;
	public Vector3 position, start, end;
	public float angleOffset;
	public float distance;
	public float textSize;
	public int red, green, blue;
}
