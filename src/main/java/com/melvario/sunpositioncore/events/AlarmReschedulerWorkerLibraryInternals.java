/*
 * Holder of the first commit's lines of com/melvario/sunpositioncore/events/AlarmReschedulerWorker.java: library internals that had been merged into AlarmReschedulerWorker and were dropped when the real library was used.
 * The lines are kept verbatim (first-commit line ranges given below); this file is excluded
 * from the build (tools/excl_requested.txt) and is not meant to compile or run.
 */
package com.melvario.sunpositioncore.events;


final class AlarmReschedulerWorkerLibraryInternals {
  // first commit lines 80-106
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

}
