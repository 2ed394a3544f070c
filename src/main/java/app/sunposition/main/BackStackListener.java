/*
 * Listens for fragments attaching to a FragmentManager; only kind 1 acts, handing each
 * LocationPickerBase fragment to the host for layout, while kind 0 ignores every attach.
 */
package app.sunposition.main;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentOnAttachListener;

/**
 * Kind 1 (added in onCreate, once the views exist) fits the toolbar and content to each view
 * attached to main_content. Kind 0 is added in the constructor, before the views exist; fragments
 * restored then are fitted by onCreate itself.
 */
public final class BackStackListener implements FragmentOnAttachListener {
    public final HostActivity host;
    public final int kind;

    public BackStackListener(HostActivity host, int kind) {
        this.host = host;
        this.kind = kind;
    }

    @Override
    public void onAttachFragment(@NonNull FragmentManager fragmentManager, @NonNull Fragment fragment) {
        // The contentLayout null check skips attaches that happen before the host's views exist,
        // even for kind 1.
        if (kind == 1 && fragment instanceof LocationPickerBase && host.contentLayout != null) {
            host.applyFragmentLayout(fragment);
        }
    }
}
