/*
 * Static converters for stored event columns. A null date stays null, and malformed date text
 * makes LocalDate.parse throw. Example: with three modes, ordinals 0 to 2 map to modes and 3 maps
 * to null.
 */
package convert;

import org.threeten.bp.LocalDate;

import recurrence.RepeatMode;

/**
 * Column values of the events table back to their types: the ISO date text and the RepeatMode
 * ordinal, where -1 (and any unknown value) stands for no mode.
 */
public final class Converters
{
	public static LocalDate toEventDate(final String text)
	{
		return text == null ? null : LocalDate.parse(text);
	}

	public static RepeatMode toRepeatMode(final int ordinal)
	{
		final RepeatMode[] modes = RepeatMode.values();
		return ordinal >= 0 && ordinal < modes.length ? modes[ordinal] : null;
	}
}
