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

import app.eventedit.ObserverAdapter;


import java.util.Objects;

import java.util.concurrent.atomic.AtomicBoolean;



import ui.textinput.ActionDispatcher;

public class GalleryFragment extends Fragment
{
  public ViewPager pager;
  public PagerViewModel viewModel;
  public PhotoPagerAdapter adapter;

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle)
  {
    View view = inflater.inflate(2131492951, container, false);
    this.pager = (ViewPager) view.findViewById(2131297088);
    Toolbar toolbar = (Toolbar) view.findViewById(2131297041);
    toolbar.setNavigationOnClickListener(v -> getParentFragmentManager().popBackStack());
    Menu menu = toolbar.getMenu();
    menu.clear();
    MenuItem item = menu.add(0, 2131296722, 0, 2131820878);
    item.setShowAsAction(2);
    item.setIcon(2131230987);
    MenuItem item2 = menu.add(0, 2131296715, 0, 2131820971);
    item2.setShowAsAction(2);
    item2.setIcon(2131230950);
    toolbar.setOnMenuItemClickListener(new ActionDispatcher(10, this));
    PhotoSource store = PhotoSource.get(requireContext());
    viewModel = new ViewModelProvider(requireActivity()).get(PagerViewModel.class);
    // Shared with the photos observer, which sees this same instance.
    AtomicBoolean loaded = new AtomicBoolean(false);
    adapter = new PhotoPagerAdapter(this);
    // The source's LiveData is shared, so every later view observes the same instance.
    store.load();
    store.liveData.observe(getViewLifecycleOwner(), new ObserverAdapter(3, this, loaded));
    ViewPager pager = this.pager;
    // Fails here if the layout has no pager with that id.
    Objects.requireNonNull(pager);
    pager.setAdapter(adapter);
    Context context = requireContext();
    Transition enterTransition = TransitionInflater.from(context).inflateTransition(2132017153);
    setSharedElementEnterTransition(enterTransition);
    // The mapper reads pager and adapter and skips mapping once H() has cleared them.
    SharedElementMapper mapper = new SharedElementMapper(0, this);
    setEnterSharedElementCallback(mapper);
    Transition transition = new Fade(Fade.IN);
    transition.setDuration(getResources().getInteger(2131361864));
    setEnterTransition(transition);
    // The r flag is set only on first creation, not when restoring from saved state.
    if (bundle == null) {
      postponeEnterTransition();
    }
    return view;
  }

  /**
   * Drops the view-bound pager and adapter so they are not kept past the view. Code using them
   * checks for null.
   */
  @Override
  public final void onDestroyView()
  {
    super.onDestroyView();
    adapter = null;
    pager = null;
  }
}
