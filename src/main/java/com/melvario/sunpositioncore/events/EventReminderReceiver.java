/*
 * Turns a reminder broadcast into an alarm notification. The event and its time arrive as
 * serialized byte arrays under the extras "event" and "time". They are deserialized back to
 * EventWithLocation and ZonedDateTime and passed to AlarmHelper.showAlarmNotification. Broadcasts
 * with any other action are ignored.
 */
package com.melvario.sunpositioncore.events;

import serialization.ByteSerializer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.alarm.AlarmHelper;

import com.gartetec.sunposition.persistence.EventWithLocation;

import org.threeten.bp.ZonedDateTime;

import java.io.IOException;
import java.io.InvalidClassException;

public class EventReminderReceiver extends BroadcastReceiver {
  public static final int DEFAULT_CODE = 0;

  @Override
  public final void onReceive(Context context, Intent intent) {
    if ("com.example.sunposition.EVENT_REMINDER".equals(intent.getAction())) {
      try {
        final EventWithLocation event = (EventWithLocation) ByteSerializer.deserialize(
                intent.getByteArrayExtra("event"));

        final ZonedDateTime zonedDateTime = (ZonedDateTime) ByteSerializer.deserialize(
                intent.getByteArrayExtra("time"));

        // If either value deserializes to null, no notification is shown.
        if (event != null && zonedDateTime != null) {
          AlarmHelper.showAlarmNotification(context, event, zonedDateTime);
        }
      } catch (InvalidClassException ex) {
        // the stored data can't be read; reschedule all events instead
        AlarmRescheduler.scheduleWork(context);
      } catch (IOException ex) {
        // Reached only for other IOExceptions, because the InvalidClassException subclass is
        // caught first.
        throw new RuntimeException(ex);
      }
    }
  }

}
