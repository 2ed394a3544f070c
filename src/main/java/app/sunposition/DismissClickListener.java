package app.sunposition;

import android.content.DialogInterface;

/**
 * A helper class to implement a number of anonymous OnClickListener classes; used for
 * providing a simple Dialog exit button (no specialized actions associated).
 *
 */
public final class DismissClickListener implements DialogInterface.OnClickListener {

    public final int code;


    public DismissClickListener(int code) {
        this.code = code;
    }


    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Every code, listed or not, only dismisses the dialog; which is ignored.
        switch (code) {
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
        default: {
            dialog.dismiss();
            break;
        }}
    }


}
