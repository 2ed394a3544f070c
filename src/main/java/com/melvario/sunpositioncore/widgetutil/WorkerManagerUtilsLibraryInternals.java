/*
 * Holder of the first commit's lines of com/melvario/sunpositioncore/widgetutil/WorkerManagerUtils$DummyWorker.java: library internals that had been merged into WorkerManagerUtils$DummyWorker (now WorkerManagerUtils.DummyWorker) and were dropped when the real library was used.
 * The lines are kept verbatim (first-commit line ranges given below); this file is excluded
 * from the build (tools/excl_requested.txt) and is not meant to compile or run.
 */
package com.melvario.sunpositioncore.widgetutil;


final class WorkerManagerUtilsLibraryInternals {
  // first commit lines 57-59
        if (Long.MAX_VALUE - System.currentTimeMillis() <= ((WorkDefinition) workBuilder.workSpec).initialDelay) {
            // Long.MAX_VALUE minus the current time in milliseconds is the largest delay whose
            // start time still fits in a long, so any delay that reaches it is rejected. Ten
            // years, 315,360,000,000 ms, stays far below that bound.
            throw new IllegalArgumentException("The given initial delay is too large and will cause an overflow!");
        }

}
