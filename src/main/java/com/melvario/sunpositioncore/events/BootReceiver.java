/*
 * Does nothing on receipt but enqueue the rescheduling job through AlarmRescheduler.scheduleWork,
 * which keeps onReceive short.
 */
package com.melvario.sunpositioncore.events;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * reschedules all notifications after a reboot
 */
public class BootReceiver extends BroadcastReceiver {
  @Override
  public final void onReceive(final Context context, final Intent intent) {
    AlarmRescheduler.scheduleWork(context);
  }
}
