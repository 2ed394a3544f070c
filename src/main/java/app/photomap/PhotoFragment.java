package app.photomap;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.u_2;

import com.bumptech.glide.b_2;
import com.bumptech.glide.l_2;
import com.bumptech.glide.manager.k_2;
import com.bumptech.glide.manager.m_2;

import util.CharTable;
import util.Checks;

public class PhotoFragment
        extends Fragment {
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // The "imageUri" argument must be set. A missing one makes toString throw before any load
        // starts.
        View view = inflater.inflate(2131492949, container, false);
        Uri imageUri = (Uri) h_2.getParcelable("imageUri");
        // The transition name is the image URI, so each page's image has its own name for the
        // shared element transition.
        view.findViewById(2131296514).setTransitionName(imageUri.toString());
        Context context = n();
        Checks.checkNotNull("You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).",
                context);
        m_2 retriever = b_2.a(context).f;
        Checks.checkNotNull("You cannot start a load on a fragment before it is attached or after it is destroyed", n());
        char[] chars = CharTable.chars;
        l_2 requestManager;
        // Off the main thread, the load is tied to the application context rather than to this
        // fragment's lifecycle.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            requestManager = retriever.b(n().getApplicationContext());
        } else {
            if (l() != null) {
                retriever.b.a(l());
            }
            FragmentManager fragmentManager = m();
            Context fragmentContext = n();
            b_2 glide = b_2.a(fragmentContext.getApplicationContext());
            k_2 lifecycleRetriever = retriever.c;
            u_2 lifecycle = R;
            View fragmentView;
            boolean visible;
            // visible requires w() true, x() false, and a view that is attached to a window and
            // has visibility 0 (VISIBLE).
            if (w() && !x() && (fragmentView = I_3) != null && fragmentView.getWindowToken() != null && I_3.getVisibility() == 0) {
                visible = true;
            } else {
                visible = false;
            }
            requestManager = lifecycleRetriever.a(fragmentContext, glide, lifecycle, fragmentManager, visible);
        }
        // The kind 0 listener resumes this fragment's postponed transition once the image loads or
        // fails.
        requestManager.m(imageUri).A(new LoadListener(0, this)).z((ImageView) view.findViewById(2131296514));
        return view;
    }
}
