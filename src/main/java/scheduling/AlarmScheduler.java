/*
 * Immutable pair of a Context and a kind number that callers pass along; it has no behaviour of
 * its own.
 */
package scheduling;

import android.content.Context;

/**
 * The context that the database store uses to cancel the reminders of deleted events
 * (kind 1: event alarms, kind 2: reminders).
 */
public final class AlarmScheduler
{
	public final Context context;
	public final int kind;

	public AlarmScheduler(final Context _context, final int _kind)
	{
		context = _context;
		kind = _kind;
	}
}
