package app.sunposition;

import app.sunposition.main.HostActivity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * A helper class to implement a number of anonymous OnClickListener classes; used in
 * InfoFragment.
 *
 */
public final class ActionClickListener implements View.OnClickListener {

    public final InfoFragment fragment;
    public final int kind;


    public ActionClickListener(InfoFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }


    @Override
    public final void onClick(View v) {
        // kind 0 and 1 both dismiss the dialog and then call enableCurrentLocation; kind 1 also
        // opens the guide page. Any other kind opens the email URI from resources.
        switch (kind) {
            case 0: {
                fragment.dismiss();
                HostActivity activity = (HostActivity)fragment.getActivity();
                // getActivity() may return null, so the location step is skipped then. A non-null host must
                // be a HostActivity or the cast throws.
                if (activity != null) activity.enableCurrentLocation();
                break;
            }
            case 1: {
                fragment.dismiss();
                HostActivity activity = (HostActivity)fragment.getActivity();
                if (activity != null) {
                    activity.enableCurrentLocation();
                    try {
                        Intent browser = new Intent(
                            Intent.ACTION_VIEW, Uri.parse("https://appmaker.example/sunposition_guide.html")
                        );
                        activity.startActivity(browser);
                    } catch (ActivityNotFoundException e) {
                    }
                }
                break;
            }
            default: {
                String email = fragment.getString(R.string.email_info);
                try {
                    fragment.startActivity(
                        new Intent(Intent.ACTION_VIEW, Uri.parse(email))
                    );
                } catch (ActivityNotFoundException e) {
                }
                break;
            }
        }
    }


}
