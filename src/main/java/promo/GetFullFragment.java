/*
 * Inflates the upsell layout and wires it up in each onCreateView. The argument picks the text,
 * and the buy button opens the store page of the package named in resources, with a referrer
 * string. The close button pops the parent's back stack.
 */
package promo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.melvario.sunpositiondemo.R;

import store.StoreLauncher;

/**
 * The demo's upsell, shown over the content in place of the full version's panels. With the
 * argument overview it lists what the full version adds.
 */
public final class GetFullFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_get_full, container, false);
        Bundle args = getArguments();
        // Missing arguments and a missing overview flag both fall back to the plain message.
        boolean overview = args != null && args.getBoolean("overview", false);
        ((TextView) view.findViewById(R.id.get_full_text)).setText(overview ? R.string.get_full_overview : R.string.get_full_message);
        view.findViewById(R.id.get_full_buy).setOnClickListener(v -> StoreLauncher.openPlayStore(requireActivity(),
                getString(R.string.gps_pkg_name), "referrer=utm_source%3Ddemoapp%26utm_content%3Dgetfull"));
        // Pops the top entry of the parent manager's back stack, which closes this screen when it
        // was added as that entry.
        view.findViewById(R.id.get_full_close).setOnClickListener(v -> getParentFragmentManager().popBackStack());
        // Touches do not fall through to the screen below.
        view.setClickable(true);
        return view;
    }
}
