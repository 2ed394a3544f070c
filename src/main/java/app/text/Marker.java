/*
 * Collects one path's geometry for the renderer. That is two trails, up to 40 dot drawables and up
 * to 40 labels, coloured by style. addEvent only appends, so a rebuild has to reset drawableCount
 * and labelMesh.labelCount first.
 */
package app.text;

import app.format.TimeFormatter;
import app.gl.GlDrawable;
import app.moon.SunEvent;
import app.moon.SunTimesCalculator;

/**
 * One path of the sky overlay (sun, moon or an extreme day): the day's track split at set, dots
 * and time labels at its events. dirty makes the renderer rebuild it from calculator.
 */
public final class Marker {
	public boolean visible;
	public boolean dirty;
	public MarkerStyle style;
	public SunTimesCalculator calculator;
	public String label;
	public final MarkerTrail primaryTrail = new MarkerTrail();
	public final MarkerTrail secondaryTrail = new MarkerTrail();
	public final MarkerMesh labelMesh = new MarkerMesh( 40 );
	/**
	 * Same capacity as labelMesh, and a label is added only after its dot, so labels never
	 * overflow through addEvent.
	 */
	public final GlDrawable[] drawables = new GlDrawable[40];
	public int drawableCount;

	/**
	 * Adds a dot at the event and its clock time as a label, turned along the path through the
	 * neighbouring samples; otherSide puts the label across the path.
	 */
	public final void addEvent( SunEvent event, SunEvent[] samples, GlDrawable dot, float angleOffset, float distance, boolean otherSide ) {
		// When the array is full, both the dot and the label are skipped silently.
		if( drawableCount >= drawables.length ) return;
		drawables[drawableCount++] = new OffsetDrawable( dot, event.position );

		// Linear search for the sample closest in hours; a tie keeps the earlier sample, and
		// samples must not be empty.
		int nearest = 0;
		for( int i = 1; i < samples.length; i++ ) {
			if( Math.abs( samples[i].hours - event.hours ) < Math.abs( samples[nearest].hours - event.hours ) ) nearest = i;
		}
		MarkerLabel label = new MarkerLabel();
		label.text = TimeFormatter.formatHours( event.hours );
		label.position = event.position;
		// Neighbours are clamped to the array. At index 0 the label runs from samples[0] to
		// samples[1]; at the last index, end is the sample itself.
		label.start = samples[Math.max( nearest - 1, 0 )].position;
		label.end = samples[Math.min( nearest + 1, samples.length - 1 )].position;
		// Adding π turns the label's offset direction to the other side of the path.
		label.angleOffset = otherSide ? angleOffset + (float) Math.PI : angleOffset;
		label.distance = distance;
		label.textSize = 12.0f;
		// Channels come from the style as 0 to 255 values.
		label.red = style.labelColor[0];
		label.green = style.labelColor[1];
		label.blue = style.labelColor[2];
		labelMesh.labels[labelMesh.labelCount++] = label;
	}
}
