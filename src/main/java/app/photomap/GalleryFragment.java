/*
 * Sets up the full-screen photo pager. It inflates the layout, gives the toolbar a back action and
 * two always-visible items, and puts a PhotoPagerAdapter on the ViewPager. Photos come from the
 * PhotoSource LiveData, which is observed for the view's lifetime through ObserverAdapter. The
 * pager view model is taken from the activity, so other fragments of that activity see the same
 * current page and URI. On first creation the enter transition is postponed, and a page's
 * PhotoFragment restarts it through LoadListener once its image load succeeds or fails.
 */
package app.photomap;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.transition.Fade;
import androidx.transition.Transition;
import androidx.transition.TransitionInflater;
import androidx.viewpager.widget.ViewPager;

import com.melvario.sunpositioncore.R;

import app.eventedit.ObserverAdapter;


import java.util.Objects;

import java.util.concurrent.atomic.AtomicBoolean;



import ui.textinput.ActionDispatcher;

public class GalleryFragment extends Fragment
{
  /**
   * Set in onCreateView and cleared in onDestroyView, so it is null whenever no view exists.
   */
  public ViewPager pager;
  /**
   * Activity-scoped, so it outlives this fragment's view and is shared with the map screen.
   */
  public PagerViewModel viewModel;
  public PhotoPagerAdapter adapter;

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle)
  {
    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself.
    View view = inflater.inflate(R.layout.fragment_gallery, container, false);
    this.pager = view.findViewById(R.id.gallery_pager);
    Toolbar toolbar = view.findViewById(R.id.photo_toolbar);
    toolbar.setNavigationOnClickListener(v -> getParentFragmentManager().popBackStack());
    Menu menu = toolbar.getMenu();
    // Clearing first leaves the toolbar with exactly the two items added below.
    menu.clear();
    MenuItem item = menu.add(0, R.id.menu_share, 0, R.string.photo_share);
    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    item.setIcon(R.drawable.ic_share_photo);
    MenuItem item2 = menu.add(0, R.id.menu_info, 0, R.string.photo_use);
    item2.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    item2.setIcon(R.drawable.ic_photo_info);
    // Clicks on both menu items go to one dispatcher bound to this fragment.
    toolbar.setOnMenuItemClickListener(new ActionDispatcher(10, this));
    PhotoSource store = PhotoSource.get(requireContext());
    viewModel = new ViewModelProvider(requireActivity()).get(PagerViewModel.class);
    // A fresh flag is created for each view and shared only with this view's observer.
    AtomicBoolean loaded = new AtomicBoolean(false);
    // The adapter works through this fragment's child fragment manager, so each PhotoFragment's
    // parent fragment is this gallery.
    adapter = new PhotoPagerAdapter(this);
    // The source's LiveData is shared, so every later view observes the same instance.
    store.load();
    // Because the owner is the view lifecycle, the observer is removed at onDestroyView and a
    // recreated view adds its own.
    store.photos.observe(getViewLifecycleOwner(), new ObserverAdapter(3, this, loaded));
    ViewPager pager = this.pager;
    Objects.requireNonNull(pager);
    pager.setAdapter(adapter);
    Context context = requireContext();
    Transition enterTransition = TransitionInflater.from(context).inflateTransition(R.transition.photo_shared_enter);
    setSharedElementEnterTransition(enterTransition);
    // The mapper reads pager and adapter and skips mapping once onDestroyView has cleared them.
    SharedElementMapper mapper = new SharedElementMapper(0, this);
    setEnterSharedElementCallback(mapper);
    Transition transition = new Fade(Fade.IN);
    transition.setDuration(getResources().getInteger(R.integer.photo_transition_duration));
    setEnterTransition(transition);
    // Postponed only on first creation, not when restoring from saved state.
    if (bundle == null) {
      // The transition stays postponed until a PhotoFragment's LoadListener calls
      // startPostponedEnterTransition on this fragment.
      postponeEnterTransition();
    }
    return view;
  }

  @Override
  public final void onDestroyView()
  {
    super.onDestroyView();
    // Nulling these after super.onDestroyView makes SharedElementMapper kind 0 skip mapping
    // instead of using a stale pager.
    adapter = null;
    pager = null;
  }
}
