package app.eventedit;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public final class DismissClickListener implements View.OnClickListener {
    public final int type;
    public final AppCompatActivity dialog;

    public DismissClickListener(AppCompatActivity dialog, int type) {
        this.type = type;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Every type value takes the same path.
        switch(type) {
            default:
                dialog.getOnBackPressedDispatcher().onBackPressed();
                return;
        }
    }
}
