/*
 * Mutable holder with no checks: readers must test picked before relying on location or name.
 */
package app.sunposition.main;

import app.moon.Coordinate;

/**
 * What the location chooser hands to its LocationResultListener: picked is false when the current
 * location is kept, else location (and name, null for search results) is the chosen place.
 */
public final class LocationResult
{
	public boolean picked;
	public Coordinate location;
	public String name;
}
