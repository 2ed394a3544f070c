package app.eventedit;

import android.view.View;

import g.m_2;

public final class DismissClickListener implements View.OnClickListener {
    public final int type;
    public final m_2 dialog;

    public DismissClickListener(m_2 dialog, int type) {
        this.type = type;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Every type value takes the same path.
        switch(type) {
            default:
                dialog.o().c();
                return;
        }
    }
}
