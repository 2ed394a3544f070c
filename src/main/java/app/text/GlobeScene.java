/*
 * Holds what a camera overlay shares with its renderer. That covers toggles for the sun paths, the
 * horizon and celestial grids and the sky band, three path styles, the celestial overlay, an
 * OverlayRenderer and a capture slot. Only the application context is kept, and only weakly.
 */
package app.text;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import camera.CaptureSlot;
import camera.Scene;
import shading.OverlayRenderer;

/**
 * What the camera overlay draws: the paths (0 sun, 1 moon, 2 on the extreme days), the horizon or
 * celestial grid, the sky band, the scene's turn about the vertical, and a pending GL snapshot.
 */
public final class GlobeScene implements Scene {
	public final ArrayList markers = new ArrayList();
	public final WeakReference contextRef;
	public float rotation;
	public boolean showSunPath = true;
	public boolean showGrid = true;
	public boolean showCelestialGrid;
	public boolean showMilkyWay;
	public boolean headerHidden;
	/**
	 * Stays null until built, because SunPathRenderer needs a GL10 to upload its label atlas.
	 */
	public SunPathRenderer sunPathRenderer;
	public final SunPathOverlay sunPathOverlay = new SunPathOverlay();
	public final OverlayRenderer overlayRenderer = new OverlayRenderer();
	/**
	 * A width of 4 with a gold line. The label colour comes from the event colour, so (1.0, 0.9,
	 * 0.3) becomes 255, 229, 76.
	 */
	public final MarkerStyle primaryStyle = new MarkerStyle( 4.0f, new float[] {1.0f, 0.8f, 0.0f, 1.0f}, new float[] {1.0f, 0.9f, 0.3f, 1.0f}, 10.0f );
	/**
	 * Slightly thinner, in a pale blue-grey.
	 */
	public final MarkerStyle secondaryStyle = new MarkerStyle( 3.0f, new float[] {0.75f, 0.8f, 0.9f, 1.0f}, new float[] {0.9f, 0.9f, 1.0f, 1.0f}, 10.0f );
	/**
	 * The thinnest style, a white line at 60% opacity.
	 */
	public final MarkerStyle defaultStyle = new MarkerStyle( 2.0f, new float[] {1.0f, 1.0f, 1.0f, 0.6f}, new float[] {1.0f, 1.0f, 1.0f, 1.0f}, 10.0f );
	public CaptureSlot captureSlot;

	public GlobeScene( Context context ) {
		// Keeping the application context, weakly, means the scene never holds an Activity.
		contextRef = new WeakReference<>( context.getApplicationContext() );
	}
}
