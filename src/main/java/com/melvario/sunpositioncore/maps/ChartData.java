/*
 * A holder of mutable drawing data. The paths and marker sets are created once and filled in
 * place, so one ChartData can be refilled and reused, while milkyWayPosition stays null until it
 * is assigned.
 */
package com.melvario.sunpositioncore.maps;

import android.graphics.Path;

import app.astro.Vector3;

import chart.MarkerSet;

/**
 * What the sun/moon map overlay (MapLines) draws, on a disc of radius 1000: the sun and moon
 * paths (outer: from rise, inner: to set), their markers, the Milky Way band and the galactic
 * centre's direction.
 */
public final class ChartData {
    public final Path sunOuter = new Path();
    public final Path sunInner = new Path();
    public final Path moonOuter = new Path();
    public final Path moonInner = new Path();
    public final Path milkyWay = new Path();
    public final MarkerSet sunMarkers = new MarkerSet();
    public final MarkerSet moonMarkers = new MarkerSet();
    public Vector3 milkyWayPosition;
}
