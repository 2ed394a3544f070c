/*
 * Once built, a style never changes its fields. The constructor creates three point drawables:
 * highlight at size 14 and event at size 10 in the event colour, and mark at size 7 in the line
 * colour. It also turns the event colour into label channels from 0 to 255, and the accessors
 * return the stored objects.
 */
package app.text;

import app.gl.GlDrawable;
import app.gl.PointDrawable;

/** Look of one sky path: line, the dots of its events and hour marks, and its labels. */
public final class MarkerStyle {
	private final float lineWidth;
	private final float[] lineColor;
	private final GlDrawable highlight, event, mark;
	private final float labelOffset;
	public final int[] labelColor;

	public MarkerStyle( float lineWidth, float[] lineColor, float[] eventColor, float labelOffset ) {
		this.lineWidth = lineWidth;
		this.lineColor = lineColor;
		this.highlight = new PointDrawable( eventColor, 14.0f );
		this.event = new PointDrawable( eventColor, 10.0f );
		this.mark = new PointDrawable( lineColor, 7.0f );
		this.labelOffset = labelOffset;
		// Casting truncates, so 0.9 becomes 229, not 230, and values must stay between 0 and 1.
		this.labelColor = new int[] {(int) ( eventColor[0] * 255 ), (int) ( eventColor[1] * 255 ), (int) ( eventColor[2] * 255 )};
	}

	public final float lineWidth() {
		return lineWidth;
	}

	public final float[] lineColor() {
		return lineColor;
	}

	public final GlDrawable highlightDot() {
		return highlight;
	}

	public final GlDrawable eventDot() {
		return event;
	}

	public final GlDrawable markDot() {
		return mark;
	}

	public final float labelOffset() {
		return labelOffset;
	}
}
