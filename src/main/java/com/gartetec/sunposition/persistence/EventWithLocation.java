/*
 * Pairs a SunEvent with its SavedLocation and derives two values from the event: a repeat schedule
 * and a reminder type code. Equality and hashing use only the event and the location, so the
 * cached schedule never affects them.
 */
package com.gartetec.sunposition.persistence;

import java.util.Objects;

import java.io.Serializable;

import recurrence.RepeatSchedule;

public final class EventWithLocation implements Serializable
{
	/**
	 * Filled lazily by getCoordinates and stays null until the first call.
	 */
	public RepeatSchedule coordinates;
	public SunEvent event;
	public SavedLocation location;

	public final RepeatSchedule getCoordinates()
	{
		// Requires event to be set; once cached, the schedule no longer follows later changes to
		// the event's repeat fields.
		if(coordinates == null)
		{
			RepeatSchedule sched = new RepeatSchedule(event.repeatMode, event.repeatDaysOfWeek);
			coordinates = sched;
		}

		return coordinates;
	}

	// 1: no reminder, 2: reminder, 3: reminder as alarm.
	public final int getEventType() 
	{
			final SunEvent _event = event;

			int evtType;

			// A negative reminder means none, but 0 counts as a reminder, so reminder 0 with
			// isAlarm true gives 3.
			if (_event.reminder >= 0)
			{
				if (_event.isAlarm)
				{
					evtType = 3;
				}
				else
				{
					evtType = 2;
				}

			}
			else
			{
				evtType = 1;
			}
			return evtType;
	}

	@Override
	public final boolean equals(final Object obj)
	{
		if(this == obj)
		{
			return true;
		}

		if(obj == null || EventWithLocation.class != obj.getClass())
		{
			return false;
		}

		final EventWithLocation other = (EventWithLocation) obj;

		if(!Objects.equals(event, other.event)  ||  !Objects.equals(location, other.location))
		{
			return false;
		}

		return true;
	}

	@Override
    public final int hashCode()
	{
		return Objects.hash(event, location);
	}
}
