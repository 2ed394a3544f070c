/*
 * Click listener that hands every click to the activity's back-press dispatcher, so it acts like
 * the system back action.
 */
package app.eventedit;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public final class DismissClickListener implements View.OnClickListener {
    public final int type;
    public final AppCompatActivity activity;

    public DismissClickListener(AppCompatActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // type is stored, but every value, including 0, reaches the default branch.
        switch(type) {
            default:
                activity.getOnBackPressedDispatcher().onBackPressed();
                return;
        }
    }
}
