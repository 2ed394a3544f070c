/*
 * Per-thread animation state shared with FrameDispatcher: the active OverlayController list,
 * delayed start times, a lazily made FrameHost and a flag marking null slots awaiting compaction.
 */
package app.frame;

import location.LocationAccumulator;

import handles.FrameHost;

import java.util.ArrayList;

import maps.TimeMap;

public final class ChoreographerHandler {

    public static final ThreadLocal<ChoreographerHandler> handlers = new ThreadLocal<>();

    public final TimeMap startTimes = new TimeMap(0);

    public final ArrayList<OverlayController> callbacks = new ArrayList<>();

    public FrameHost scheduler;

    public final LocationAccumulator frameSource =
            new LocationAccumulator(26, this);

    public boolean needsCleanup = false;
}
