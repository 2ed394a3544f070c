/*
 * Builds the dialog anew in onCreateDialog. Its buy button opens the store page of the package
 * named in resources, passing a referrer query string. The cancel button has no listener, so it
 * only closes the dialog.
 */
package gopro;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.melvario.sunpositiondemo.R;

import store.StoreLauncher;

/**
 * The startup reminder that a full version exists.
 */
public final class GoProDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new MaterialAlertDialogBuilder(requireContext())
                .setTitle(R.string.gopro_title)
                .setMessage(R.string.get_full_overview)
                .setPositiveButton(R.string.get_full_buy, (dialog, which) -> StoreLauncher.openPlayStore(requireActivity(),
                        getString(R.string.gps_pkg_name), "referrer=utm_source%3Ddemoapp%26utm_content%3Dgoprodialog"))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
