/*
 * Immutable value for a stored location: its id, name, optional notes, coordinates and time zone.
 * Equality covers all six fields.
 */
package com.gartetec.sunposition.persistence;

import java.util.Objects;

import java.io.Serializable;

public final class SavedLocation implements Serializable
{
	public final double latitude;
	public final double longitude;
	public final String name;
	public final String notes;
	public final org.threeten.bp.ZoneId timeZone;
	public final long locationId;

	public SavedLocation(final long _locationId, final String _name, String _notes,
		final double _latitude, final double _longitude, final org.threeten.bp.ZoneId _timeZone)
	{
		super();
		locationId = _locationId;
		name = _name;
		notes = _notes;
		latitude = _latitude;
		longitude = _longitude;
		timeZone = _timeZone;
	}

	@Override
	public final boolean equals(final Object obj)
	{
		if(this == obj)
		{
			return true;
		}


		if(obj == null || SavedLocation.class != obj.getClass())
		{
			return false;
		}

		final SavedLocation other = (SavedLocation) obj;

		// Double.compare makes two NaN coordinates equal and 0.0 unequal to -0.0. Name must be
		// non-null on this side, while notes and timeZone may be null.
		if(locationId != other.locationId  ||  Double.compare(other.latitude, latitude) != 0
		   ||  Double.compare(other.longitude, longitude) != 0  ||  !name.equals(other.name)
		   ||  !Objects.equals(notes, other.notes)
		   ||  !Objects.equals(timeZone, other.timeZone)
		)
		{
			return false;

		}
		return true;
	}

	@Override
	public final int hashCode()
	{
		// Hashes the same six fields that equals compares, so equal locations always share a hash.
		return Objects.hash(locationId, name, notes, latitude, longitude, timeZone);
	}
}
