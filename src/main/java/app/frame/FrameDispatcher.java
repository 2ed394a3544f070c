/*
 * Advances spring-driven OverlayController animations once per Choreographer frame. doFrame
 * reaches the ChoreographerHandler through the host's LocationAccumulator, steps each listed
 * animation by the elapsed uptime and clamps it to its min and max. An animation that settles has
 * its slot nulled, is reset, and runs its end listeners against their NodeTree. Null slots are
 * compacted after the loop, and the FrameHost's callback is posted again while any animations
 * remain.
 */
package app.frame;

import location.LocationAccumulator;

import nodes.ListenerEntry;
import nodes.NodeItem;
import nodes.NodeOptions;
import nodes.NodeTree;
import nodes.PendingRun;

import handles.FrameHost;

import android.os.SystemClock;
import android.view.Choreographer;

import java.util.ArrayList;

import actions.Action;

public final class FrameDispatcher implements Choreographer.FrameCallback {

    public final FrameHost host;

    public FrameDispatcher(FrameHost host) {
        this.host = host;
    }

    @Override
    public final void doFrame(long frameTimeNanos) {

        // The host's source must be a LocationAccumulator whose handler is a ChoreographerHandler,
        // or these casts throw.
        ChoreographerHandler handler = (ChoreographerHandler) ((LocationAccumulator) host.source).handler;

        // timeStamp drives the step deltas; lastFrameTime is compared with delayed start times.
        long timeStamp = SystemClock.uptimeMillis();
        ArrayList<OverlayController> spAnimations = handler.callbacks;
        long lastFrameTime = SystemClock.uptimeMillis();

        // The size is read on each pass, and finished animations are nulled rather than removed,
        // so indices stay valid during the loop.
        for (int index = 0; index < spAnimations.size(); index++) {
            OverlayController spAnim = spAnimations.get(index);
            if (spAnim == null) {
                continue;
            }
            Long startTime = (Long) handler.startTimes.get(spAnim);
            // A start time not yet passed skips this animation; once passed, the entry is dropped
            // and stepping begins. With start 1000: at 990 it is skipped, at 1010 it runs.
            if (startTime != null) {
                if (startTime < lastFrameTime) {
                    handler.startTimes.remove(spAnim);
                } else {
                    continue;
                }
            }
            // lastTime 0 means not yet started: the time is recorded and the current value pushed,
            // with no step, so the first delta is not measured from 0.
            if (spAnim.lastTime == 0) {
                spAnim.lastTime = timeStamp;
                spAnim.setValue(spAnim.value);
                continue;
            }
            long deltaT = timeStamp - spAnim.lastTime;
            spAnim.lastTime = timeStamp;
            // A pending target splits the frame: half a step toward the old target, then the
            // target is switched and the rest taken toward the new one. With deltaT 16 that is two
            // steps of 8; integer division makes deltaT 17 also two steps of 8.
            if (spAnim.pendingTarget != Float.MAX_VALUE) {
                Motion s1 = spAnim.spring.step(spAnim.value, spAnim.velocity, deltaT / 2);
                spAnim.spring.target = spAnim.pendingTarget;
                // Float.MAX_VALUE marks that no target change is pending.
                spAnim.pendingTarget = Float.MAX_VALUE;
                Motion s2 = spAnim.spring.step(s1.position, s1.velocity, deltaT / 2);
                spAnim.value = s2.position;
                spAnim.velocity = s2.velocity;
            } else {
                Motion s = spAnim.spring.step(spAnim.value, spAnim.velocity, deltaT);
                spAnim.value = s.position;
                spAnim.velocity = s.velocity;
            }
            // Clamped to the range before the rest test.
            spAnim.value = Math.max(spAnim.value, spAnim.min);
            spAnim.value = Math.min(spAnim.value, spAnim.max);

            // At rest when both velocity and distance to the target are under the spring's thresholds
            Spring spring = spAnim.spring;
            boolean isAtEquilibrium;
            if (Math.abs(spAnim.velocity) < spring.velocityThreshold
                    && Math.abs(spAnim.value - (float) spring.target) < spring.valueThreshold) {
                // Snapping sets value and velocity exactly, so the animation ends on its target.
                spAnim.value = (float) spAnim.spring.target;
                spAnim.velocity = 0.0F;
                isAtEquilibrium = true;
            } else {
                isAtEquilibrium = false;
            }
            // Clamped again because the snapped target can lie outside min and max.
            spAnim.value = Math.min(spAnim.value, spAnim.max);
            spAnim.value = Math.max(spAnim.value, spAnim.min);
            spAnim.setValue(spAnim.value);

            if (isAtEquilibrium) {

                ArrayList endListeners = spAnim.listeners;

                // The ending animation is taken off this thread's handler, which is created if the
                // thread has none.
                spAnim.active = false;
                ThreadLocal<ChoreographerHandler> handlers = ChoreographerHandler.handlers;
                if (handlers.get() == null) {
                    handlers.set(new ChoreographerHandler());
                }
                ChoreographerHandler animationHandler = handlers.get();
                animationHandler.startTimes.remove(spAnim);
                ArrayList<OverlayController> activeCallbacks = animationHandler.callbacks;
                int indexOf = activeCallbacks.indexOf(spAnim);
                if (indexOf >= 0) {
                    // The slot is nulled, not removed, to keep the outer loop's indices aligned;
                    // needsCleanup triggers compaction after the loop.
                    activeCallbacks.set(indexOf, null);
                    animationHandler.needsCleanup = true;
                }
                // lastTime 0 makes a later restart go through the first-frame branch.
                spAnim.lastTime = 0;
                spAnim.queued = false;

                for (int i = 0; i < endListeners.size(); i++) {
                    if (endListeners.get(i) != null) {
                        // Each non-null end listener must be a ListenerEntry.
                        ListenerEntry listener = (ListenerEntry) endListeners.get(i);
                        float endValue = spAnim.value;
                        PendingRun pendingRun = listener.pending;
                        NodeTree tree = pendingRun.tree;
                        NodeOptions options = NodeOptions.DEFAULT;
                        // Below 1 the root's child is detached, the pending run takes tree.lastId
                        // as its id, its action runs, the tree's children are cleared and the
                        // detached node is applied again; at 1 or above the whole tree is applied
                        // instead.
                        if (endValue < 1f) {
                            long restoredId = tree.lastId;
                            NodeItem root = tree.getNode(0);
                            NodeItem removed = root.child;
                            root.child = null;
                            tree.relink(-1, pendingRun.id);
                            tree.relink(restoredId, -1);
                            pendingRun.id = restoredId;
                            Action callback = pendingRun.action;
                            if (callback != null) {
                                callback.run();
                            }
                            // Children are cleared before the detached node is applied again.
                            tree.children.clear();
                            if (removed != null) {
                                removed.apply(removed, options, true);
                            }
                        } else {
                            tree.apply(tree, options, false);
                        }
                    }
                }
                // Remove the holes left in the listener list
                for (int i = endListeners.size() - 1; i >= 0; i--) {
                    if (endListeners.get(i) == null) {
                        endListeners.remove(i);
                    }
                }
            }
        }

        // Remove the holes left by finished animations
        if (handler.needsCleanup) {
            for (int i = spAnimations.size() - 1; i >= 0; i--) {
                if (spAnimations.get(i) == null) {
                    spAnimations.remove(i);
                }
            }
            handler.needsCleanup = false;
        }

        // Schedule the next frame while animations remain
        if (spAnimations.size() > 0) {
            // The FrameHost is built from frameSource once and reused on later frames.
            if (handler.scheduler == null) {
                handler.scheduler = new FrameHost(handler.frameSource);
            }
            FrameHost scheduler = handler.scheduler;
            ((Choreographer) scheduler.choreographer).postFrameCallback((FrameDispatcher) scheduler.frameCallback);
        }
    }
}
