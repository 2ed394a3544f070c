/*
 * Demo host activity built on HostActivity. Its settings menu item overlays a GetFullFragment
 * instead of opening settings, and another item opens a store listing with a referrer string. Each
 * time the activity resumes, the presenter's date is reset to today.
 */
package com.melvario.sunpositiondemo;

import app.sunposition.main.HostActivity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.map.MapUtils;

import promo.GetFullFragment;

import store.StoreLauncher;

import org.threeten.bp.LocalDate;

public class SunPositionDemoActivity extends HostActivity {

    /**
     * This does nothing when canShowFragment() returns false. With hide true, the fragment gets an
     * "overview" argument set to true; with false it gets no arguments.
     */
    @Override
    public final void setPanelsVisible(boolean hide) {
        if (!canShowFragment()) {
            return;
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        Fragment prev = new GetFullFragment();
        if (hide) {
            Bundle args = new Bundle();
            args.putBoolean("overview", true);
            prev.setArguments(args);
        }
        // The fragment is added over android.R.id.content with the tag "get_full". Putting it on
        // the back stack lets Back remove it.
        ft.add(android.R.id.content, prev, "get_full");
        ft.addToBackStack(null);

        ft.commit();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_settings) {
            setPanelsVisible(false);
            return true;
        }
        if (item.getItemId() == R.id.menu_goplay) {
            String packageName = getString(R.string.gps_pkg_name);
            MapUtils.getHelper();
            // The referrer is URL-encoded and decodes to utm_source=demoapp&utm_content=gopromenu.
            StoreLauncher.openPlayStore(this, packageName, "referrer=utm_source%3Ddemoapp%26utm_content%3Dgopromenu");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
        LocalDate eventDate = LocalDate.now();
        // Every resume sets the presenter's date to the current local date, so a date picked
        // earlier does not survive leaving and returning to the activity.
        presenter.setDate(eventDate, false);
    }
}
