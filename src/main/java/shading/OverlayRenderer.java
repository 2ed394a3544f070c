/*
 * Mutable state of the sky band layer that the scene's drawing code fills and reads; dirty starts
 * true, so the GL buffers are built before the first draw.
 */
package shading;

import app.gl.GlDrawable;
import app.gl.PointDrawable;
import app.text.SkyBand;
import map.SkyBandTexture;
import render.GlBuffer;

/**
 * The sky band layer: its band (set by the scene's owner), GL buffers rebuilt while dirty, and the
 * dot drawn at the band's centre.
 */
public final class OverlayRenderer {
    public SkyBand milkyWay;
    public boolean dirty = true;
    public GlBuffer vertexBuffer;
    public GlBuffer indexBuffer;
    public SkyBandTexture bandTexture;
    /**
     * Made once per renderer, with a fixed colour and point size.
     */
    public final GlDrawable centerDot = new PointDrawable(new float[] {1.0f, 1.0f, 0.8f, 1.0f}, 10.0f);
    public GlDrawable centerDrawable;
}
