/*
 * LiveData observer that shows or hides a floating action button from a Boolean value.
 */
package app.eventedit;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Both kinds behave the same: TRUE shows the button, while null or false hides it.
 */
public final class FabVisibilityObserver implements androidx.lifecycle.Observer {
    public final int kind;
    public final FloatingActionButton button;

    @Override
    public void onChanged(Object obj) {
        Boolean bool;
        switch (this.kind) {
            case 0:
                // The cast throws ClassCastException if the observed LiveData emits anything other
                // than a Boolean.
                bool = (Boolean) obj;
                if (bool != null && bool) {
                    button.show();
                } else {
                    button.hide();
                }

                return;
            default:
                bool = (Boolean) obj;
                if (bool != null && bool) {
                    button.show();
                } else {
                    button.hide();
                }
        }

    }

    /**
     * Argument order here is button then kind, unlike the kind-first constructors of ValueObserver
     * and DialogClickListener.
     */
    public FabVisibilityObserver(FloatingActionButton floatingActionButton, int kind) {
        this.kind = kind;
        this.button = floatingActionButton;
    }
}
