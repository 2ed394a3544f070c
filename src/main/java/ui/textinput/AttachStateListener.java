package ui.textinput;

import accessibility.TouchExplorationListener;

import views.ViewAttachHelper;
import views.ViewSupport;

import android.view.View;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityManager;

import popup.CascadingPopup;
import popup.StandardPopup;

import java.util.WeakHashMap;

/**
 * kind 0 manages the owner's touch-exploration listener. kind 1 runs a one-shot action on attach.
 * kind 2 and above remove a popup's layout listener on detach.
 */
public final class AttachStateListener implements View.OnAttachStateChangeListener {
    public final int kind;
    public final Object target;

    public AttachStateListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    private void noOpViewChange(View view) {
    }

    private void noOpAttachView(View view) {
    }

    private void noOpDetachView(View view) {
    }

    @Override
    public void onViewAttachedToWindow(View view) {
        switch(this.kind) {
            case 0: {
                EventWithLocation eventWithLocation = ((EventWithLocation)target);
                AccessibilityManager accessibilityManager = eventWithLocation.accessibilityManager;
                // Without a listener or a manager there is nothing to register.
                if (eventWithLocation.touchExplorationListener == null || accessibilityManager == null) {
                    break;
                }
                WeakHashMap weakHashMap = ViewSupport.registry;
                if (eventWithLocation.isAttachedToWindow()) {
                    accessibilityManager.addTouchExplorationStateChangeListener(new TouchExplorationListener(eventWithLocation.touchExplorationListener));
                }
                break;
            }
            case 1: {
                View view_ = (View) target;
                // Unregisters first, so the action runs on the first attach only.
                view_.removeOnAttachStateChangeListener(this);
                WeakHashMap weakHashMap = ViewSupport.registry;
                ViewAttachHelper.apply(view_);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        switch (kind) {
            case 0: {
                EventWithLocation eventWithLocation = (EventWithLocation)target;
                TouchExplorationListener touchExplorationStateChangeListener;
                if (eventWithLocation.touchExplorationListener != null) {
                    AccessibilityManager accessibilityManager = eventWithLocation.accessibilityManager;
                    if (accessibilityManager != null) {
                        touchExplorationStateChangeListener = new TouchExplorationListener(eventWithLocation.touchExplorationListener);
                        accessibilityManager.removeTouchExplorationStateChangeListener(touchExplorationStateChangeListener);
                    }
                }
                break;
            }
            // Kind 1 acts only on attach.
            case 1:
                break;
            case 2: {
                CascadingPopup viewOnAttachStateChangeListener = (CascadingPopup)target;
                ViewTreeObserver mViewTreeObserver = viewOnAttachStateChangeListener.treeObserver;
                if (mViewTreeObserver != null) {
                    // Calls on a ViewTreeObserver that is no longer alive throw
                    // IllegalStateException. A dead one is swapped for the view's current observer
                    // before removing.
                    if (!mViewTreeObserver.isAlive()) {
                        viewOnAttachStateChangeListener.treeObserver = view.getViewTreeObserver();
                    }
                    viewOnAttachStateChangeListener.treeObserver.removeGlobalOnLayoutListener(viewOnAttachStateChangeListener.layoutListener);
                }
                // The listener removes itself, so cleanup happens on the first detach only.
                view.removeOnAttachStateChangeListener(this);
                break;
            }
            default:
                StandardPopup viewOnAttachStateChangeListener = (StandardPopup)target;
                ViewTreeObserver mViewTreeObserver = viewOnAttachStateChangeListener.treeObserver;
                if (mViewTreeObserver != null) {
                    if (!mViewTreeObserver.isAlive()) {
                        viewOnAttachStateChangeListener.treeObserver = view.getViewTreeObserver();
                    }
                    viewOnAttachStateChangeListener.treeObserver.removeGlobalOnLayoutListener(viewOnAttachStateChangeListener.layoutListener);
                }
                view.removeOnAttachStateChangeListener(this);
                break;
        }

    }
}
