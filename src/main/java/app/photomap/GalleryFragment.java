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
import androidx.lifecycle.B_2;
import androidx.viewpager.widget.ViewPager;

import app.eventedit.ObserverAdapter;
import app.sunposition.main.CompatUtils;

import com.gartetec.sunposition.persistence.PresenterViewModelFactory;
import com.gartetec.sunposition.persistence.SunPositionStore;

import j$.util.Objects;

import java.util.concurrent.atomic.AtomicBoolean;

import query.ObservableQuery;

import transitions.SceneTransition;
import transitions.SimpleTransition;
import transitions.TransitionLoader;

import ui.textinput.ActionDispatcher;
import ui.textinput.OptionClickListener;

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
    toolbar.setNavigationOnClickListener(new OptionClickListener(11, this));
    Menu menu = toolbar.getMenu();
    menu.clear();
    MenuItem item = menu.add(0, 2131296722, 0, 2131820878);
    item.setShowAsAction(2);
    item.setIcon(2131230987);
    MenuItem item2 = menu.add(0, 2131296715, 0, 2131820971);
    item2.setShowAsAction(2);
    item2.setIcon(2131230950);
    toolbar.setOnMenuItemClickListener(new ActionDispatcher(10, this));
    SunPositionStore store = CompatUtils.getPersistenceStore(W());
    viewModel = (PagerViewModel) new PresenterViewModelFactory(V()).get(PagerViewModel.class);
    // Shared with the photos observer, which sees this same instance.
    AtomicBoolean loaded = new AtomicBoolean(false);
    adapter = new PhotoPagerAdapter(this);
    ObservableQuery photos = store.photos;
    // The query's LiveData is created once and reused, so every later view observes the same
    // instance.
    if ((B_2) photos.liveData == null) {
      photos.liveData = new B_2(photos);
    }
    photos.load();
    ((B_2) photos.liveData).e(t(), new ObserverAdapter(3, this, loaded));
    ViewPager pager = this.pager;
    // Fails here if the layout has no pager with that id.
    Objects.requireNonNull(pager);
    pager.setAdapter(adapter);
    Context context = W();
    SceneTransition enterTransition = new TransitionLoader(context).load(2132017153);
    f().l = enterTransition;
    // The mapper reads pager and adapter and skips mapping once H() has cleared them.
    SharedElementMapper mapper = new SharedElementMapper(0, this);
    f().n = mapper;
    SceneTransition transition = new SimpleTransition(1, (byte) 0);
    transition.duration = q().getInteger(2131361864);
    f().i = transition;
    // The r flag is set only on first creation, not when restoring from saved state.
    if (bundle == null) {
      f().r = true;
    }
    return view;
  }

  /**
   * Drops the view-bound pager and adapter so they are not kept past the view. Code using them
   * checks for null.
   */
  @Override
  public final void H()
  {
    G = true;
    adapter = null;
    pager = null;
  }
}
