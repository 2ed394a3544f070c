/*
 * Handles clicks on the about screen, with one class serving several buttons: the type given at
 * construction picks the action each click takes.
 */
package app.sunposition.main;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.map.MapUtils;

import com.melvario.sunpositioncore.AboutActivity;

public final class AboutClickListener implements View.OnClickListener {
    public final AboutActivity activity;
    public final int type;

    public AboutClickListener(AboutActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Types 0 to 2 each open a web address in whatever app handles ACTION_VIEW, and 1 and 2
        // read theirs from string resources. Every other type sends a feedback email instead.
        switch (this.type) {
            case 0:
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.company.example")));
                return;
            case 1:
                String url = activity.getString(R.string.about_link_1_url);
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return;
            case 2:
                String url2 = activity.getString(R.string.about_link_2_url);
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url2)));
                return;
            default:
                MapUtils.sendFeedbackEmail(activity);
                return;
        }
    }

}
