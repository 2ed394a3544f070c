package com.melvario.sunpositioncore.events;

import A2.h_2;

import L0.E_2;
import L0.d_2;
import L0.s_2;
import L0.u_2;
import L0.w_2;
import L0.x_2;
import L0.y_2;

import M0.r_2;

import M4.c_2;
import M4.e_2;

import R3.j_2;
import R3.t_2;

import U0.o_2;

import V0.f_2;

import android.content.Context;
import android.os.Build;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.gartetec.sunposition.persistence.SunPositionDatabase_Impl;

import j$.util.DesugarCollections;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Background worker that re-registers every stored event alarm.
 */
public class AlarmReschedulerWorker extends Worker {

    public AlarmReschedulerWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public final u_2 c() {
        try {
            Context context = this.a_3;
            // Alarms are re-registered only when U0.f_2.d(context) holds; otherwise the worker
            // returns without reading the database.
            if (U0.f_2.d(context)) {
                com.gartetec.sunposition.persistence.f_2 dao = h_2.k(context).b;
                // The list is wrapped read-only, so the loop below cannot add or remove entries
                // while iterating.
                List eventAlarms = DesugarCollections.unmodifiableList((List) E_2.D(
                        (SunPositionDatabase_Impl) dao.i, true, true,
                        new com.gartetec.sunposition.persistence.c_2(dao, 1)));
                for (Iterator iterator = eventAlarms.iterator(); iterator.hasNext();) {
                    com.gartetec.sunposition.persistence.r_2 eventAlarm =
                            (com.gartetec.sunposition.persistence.r_2) iterator.next();
                    e_2.s(context, eventAlarm);
                }
            }
            return new L0.t_2();
        } catch (Exception e) {
            return new s_2();
        }
    }

    /**
     * Enqueues this worker as unique work named "alarm_rescheduler", so repeated calls do not
     * stack copies.
     */
    public static void d(Context context) {
        x_2 builder = new x_2(0, AlarmReschedulerWorker.class);
        f_2 networkRequest = new f_2(null);
        LinkedHashSet contentUriTriggers = new LinkedHashSet<>();
        // Content URI triggers are only passed on API 24 and later; the set is empty here in
        // either case.
        Set triggers = Build.VERSION.SDK_INT >= 24 ? j_2.a0(contentUriTriggers) : t_2.h;
        d_2 constraints = new d_2(networkRequest, 1, false, false, false, false, -1L, -1L, triggers);
        builder.c.j = constraints;
        TimeUnit unit = TimeUnit.SECONDS;
        builder.a = true;
        o_2 workSpec = builder.c;
        workSpec.l = 1;
        // 30 s gives 30000 ms, inside the 10000 to 18000000 ms range (10 s to 5 h), so neither
        // warning fires and the clamp leaves it unchanged.
        long backoffDelay = unit.toMillis(30L);
        String tag = o_2.y;
        if (backoffDelay > 18000000L) {
            w_2.c().f(tag, "Backoff delay duration exceeds maximum value");
        }
        if (backoffDelay < 10000L) {
            w_2.c().f(tag, "Backoff delay duration less than minimum value");
        }
        // backoff delay is clamped to the allowed range
        workSpec.m = c_2.c(backoffDelay, 10000L, 18000000L);
        builder.d.add("alarm_rescheduler");
        y_2 reschedulerWorker = (y_2) builder.a();
        r_2.X(context).g(
                "alarm_rescheduler",
                // unique work: at most one rescheduler is queued under this name
                1,
                reschedulerWorker);
    }
}
