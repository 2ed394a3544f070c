/*
 * Moves rescheduling off the caller's thread: scheduleWork enqueues job 1000 for this service, and
 * onHandleWork only enqueues AlarmReschedulerWorker.
 */
package com.melvario.sunpositioncore.events;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

public class AlarmRescheduler extends JobIntentService {
  public static void scheduleWork(Context context) {
    Intent intentService = new Intent(context, AlarmRescheduler.class);
    // The job id must stay the same for every enqueue of this class.
    JobIntentService.enqueueWork(context, AlarmRescheduler.class, 1000, intentService);
  }

  /** The rescheduling itself is the worker's unique work "alarm_rescheduler". */
  @Override
  protected void onHandleWork(@NonNull Intent intent) {
    AlarmReschedulerWorker.enqueue(this);
  }
}
