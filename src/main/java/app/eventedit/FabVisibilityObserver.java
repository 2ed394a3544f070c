package app.eventedit;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Both kinds behave the same: TRUE calls f(true), while null or false calls d(true).
 */
public final class FabVisibilityObserver implements androidx.lifecycle.D_2 {
    public final int kind;
    public final FloatingActionButton button;

    @Override
    public void a(Object obj) {
        Boolean bool;
        switch (this.kind) {
            case 0:
                bool = (Boolean) obj;
                if (bool != null && bool) {
                    button.f(true);
                } else {
                    button.d(true);
                }

                return;
            default:
                bool = (Boolean) obj;
                if (bool != null && bool) {
                    button.f(true);
                } else {
                    button.d(true);
                }
        }

    }

    public FabVisibilityObserver(FloatingActionButton floatingActionButton, int kind) {
        this.kind = kind;
        this.button = floatingActionButton;
    }
}
