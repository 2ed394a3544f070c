/*
 * Shows one page of the gallery. It loads the image from the "imageUri" argument with Glide, and
 * LoadListener restarts the parent's postponed transition when the load ends.
 */
package app.photomap;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.melvario.sunpositioncore.R;



public class PhotoFragment
        extends Fragment {
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.fragment_photo_page, container, false);
        // PhotoPagerAdapter.getItem sets this argument. If it is missing, toString on the next
        // line throws NullPointerException.
        Uri imageUri = requireArguments().getParcelable("imageUri");
        // Using the URI string as the transition name lets it match the name of the photo's grid
        // thumbnail in the shared element transition.
        view.findViewById(R.id.photo_image).setTransitionName(imageUri.toString());
        Glide.with(this).load(imageUri).listener(new LoadListener(0, this)).into((ImageView) view.findViewById(R.id.photo_image));
        return view;
    }
}
