/*
 * Click handler for the map screen's buttons, and kind picks the action. Kind 0 switches to list
 * mode and saves that choice in shared preferences. Kind 1 shows the photo map, with true passed
 * to showPhotoMap. Kind 2 and all other kinds call requestMediaPermissions(true).
 */
package app.photomap;

import android.content.Context;
import android.view.View;

import prefs.PreferenceNames;

public final class MapClickListener
        implements View.OnClickListener {
    public final int kind;
    public final MapFragment fragment;

    public MapClickListener(MapFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            // Kind 0 stores false under "photo_map", drops the map, shows the list and hides the
            // map container.
            case 0: {
                MapFragment fragment = this.fragment;
                fragment.mapMode = false;
                Context context = fragment.requireContext();
                // apply() writes the preference in the background, so the next launch starts in
                // list mode.
                context.getSharedPreferences(PreferenceNames.getPreferencesName(context), Context.MODE_PRIVATE).edit().putBoolean("photo_map", false).apply();
                // With map null, code that checks for it, such as SharedElementMapper, skips
                // camera moves while the list is shown.
                fragment.map = null;
                fragment.photoList.setVisibility(View.VISIBLE);
                fragment.mapContainer.setVisibility(View.GONE);
                // Checks the list toggle so the button shows list mode.
                fragment.listModeButton.setChecked(true);
                return;
            }
            case 1:
                this.fragment.showPhotoMap(true);
                return;
            case 2:
                this.fragment.requestMediaPermissions(true);
                return;
            default:
                this.fragment.requestMediaPermissions(true);
                return;
        }
    }
}
