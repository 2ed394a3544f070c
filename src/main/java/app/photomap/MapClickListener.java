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
            // Kind 0 stores false under "photo_map", drops the map, shows the list (0) and
            // hides the map container (8).
            case 0: {
                MapFragment fragment = this.fragment;
                fragment.mapMode = false;
                Context context = fragment.requireContext();
                context.getSharedPreferences(PreferenceNames.getPreferencesName(context), 0).edit().putBoolean("photo_map", false).apply();
                fragment.map = null;
                fragment.photoList.setVisibility(0);
                fragment.mapContainer.setVisibility(8);
                fragment.listModeButton.setChecked(true);
                return;
            }
            case 1:
                this.fragment.showPhotoMap(true);
                return;
            // Kind 2 and every other kind both request media permissions.
            case 2:
                this.fragment.requestMediaPermissions(true);
                return;
            default:
                this.fragment.requestMediaPermissions(true);
                return;
        }
    }
}
