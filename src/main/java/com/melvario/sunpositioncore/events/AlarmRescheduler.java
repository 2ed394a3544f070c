package com.melvario.sunpositioncore.events;

import jobs.IntentServiceBase;
import jobs.ServiceWorkRequest;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class AlarmRescheduler extends IntentServiceBase {
  public static void scheduleWork(Context context) {
    Intent intentService = new Intent(context, AlarmRescheduler.class);
    final ComponentName component = new ComponentName(context, AlarmRescheduler.class);
    synchronized (IntentServiceBase.lock) {
      final ServiceWorkRequest work = IntentServiceBase.getWorkRequest(context, component, true, 1000);
      work.setJobId(1000);
      work.enqueue(intentService);
    }
  }
}
