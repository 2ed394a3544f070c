/*
 * Pages a list of photos through a ViewPager, with one PhotoFragment per position built from that
 * photo's uri. startUpdate checks that the pager has an id. instantiateItem and destroyItem queue
 * fragment changes on one pending transaction, created when first needed, and finishUpdate commits
 * it. All methods share two lists indexed by position, fragments and savedStates: destroyItem
 * moves a page from the first list to the second, instantiateItem rebuilds the page from there,
 * and restoreState refills both from a bundle. photos must be assigned before any page is built.
 */
package app.photomap;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.ViewGroup;

import androidx.fragment.app.D_2;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.a_2;
import androidx.fragment.app.f0_2;
import androidx.viewpager.widget.ViewPager;

import com.gartetec.sunposition.persistence.PhotoItem;

import core.FragmentRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pager.PageAdapter;

import text.MessageBuilder;

/**
 * The FragmentStatePagerAdapter code that was inlined into PhotoPagerAdapter (library code, kept
 * out of the build; PhotoPagerAdapter now extends the real class).
 *
 * Keeps one fragment per photo position. When a page is destroyed, its fragment's state is saved
 * so the page can be rebuilt from it later.
 */
public final class PhotoPagerAdapterLibraryCopy
        extends PageAdapter {
    /**
     * Set only while finishUpdate is committing, so a nested finishUpdate call skips the commit.
     */
    public boolean transactionInProgress;
    /**
     * Raw list that is read by position and cast to PhotoItem. While it is null, getCount reports
     * zero pages.
     */
    public List photos;
    /**
     * Shared by every destroyItem and instantiateItem call in one update, and cleared by
     * finishUpdate so the next update starts a fresh one.
     */
    public a_2 currentTransaction = null;
    /**
     * Indexed by page position. A null entry means no state was kept for that page.
     */
    public final ArrayList savedStates = new ArrayList<>();
    /**
     * Indexed by page position. A null entry means the page was destroyed, never built, or could
     * not be restored.
     */
    public final ArrayList fragments = new ArrayList<>();
    /**
     * Cleared in destroyItem when its page is destroyed, so a removed fragment is never held as
     * the current one.
     */
    public Fragment currentPrimary = null;
    public final FragmentManager fragmentManager;
    public final int behavior;

    /**
     * behavior is fixed at 1, so instantiateItem caps each new page at STARTED and never takes the
     * behavior 0 branch.
     */
    public PhotoPagerAdapterLibraryCopy(GalleryFragment galleryFragment) {
        this.fragmentManager = galleryFragment.m();
        this.behavior = 1;
    }

    /**
     * Records the page's saved state (or null) at its position and queues the fragment on the
     * pending transaction. It ends by dropping the primary reference if that reference points to
     * this fragment.
     */
    @Override
    public final void destroyItem(int position, Object object) {
        Fragment fragment = (Fragment) object;
        FragmentManager manager = fragmentManager;
        if (this.currentTransaction == null) {
            this.currentTransaction = new a_2(manager);
        }
        ArrayList savedStates = this.savedStates;
        // Pads with nulls so set(position) is valid. For example, size 2 and position 4 add three
        // nulls.
        while (savedStates.size() <= position) {
            savedStates.add(null);
        }
        D_2 state;
        // State is taken from the registered state holder only when this check passes. In every
        // other case the slot records null, and the page later rebuilds without saved state.
        if (fragment.w()) {
            FragmentRegistry registry = manager.c;
            String who = fragment.g;
            f0_2 stateManager = (f0_2) ((HashMap) registry.activeStates).get(who);
            Fragment current;
            // The fragment must be the one registered under its id, otherwise this is treated as
            // an error.
            if (stateManager == null || !(current = stateManager.c).equals(fragment)) {
                manager.g0(new IllegalStateException(MessageBuilder.concat("Fragment ", fragment, " is not currently in the FragmentManager")));
                throw null;
            }
            if (current.b > -1) {
                state = new D_2(stateManager.o());
            } else {
                state = null;
            }
        } else {
            state = null;
        }
        // The slot keeps the saved state (or null) but drops the fragment, so instantiateItem
        // builds a new one for this position.
        savedStates.set(position, state);
        this.fragments.set(position, null);
        // Queued on the shared transaction, which finishUpdate commits.
        this.currentTransaction.j(fragment);
        if (fragment.equals(currentPrimary)) {
            currentPrimary = null;
        }
    }

    @Override
    public final void finishUpdate() {
        // Commits the pending transaction at most once. The flag stops a re-entrant call from
        // committing again, and the transaction is dropped in both cases.
        a_2 transaction = this.currentTransaction;
        if (transaction != null) {
            if (!transactionInProgress) {
                try {
                    transactionInProgress = true;
                    // A transaction already being added to the back stack is rejected before the
                    // commit call. The finally block still clears the flag.
                    if (transaction.g) {
                        throw new IllegalStateException("This transaction is already being added to the back stack");
                    }
                    transaction.h = false;
                    transaction.r.A(transaction, true);
                } finally {
                    transactionInProgress = false;
                }
            }
            this.currentTransaction = null;
        }
    }

    @Override
    public final int getCount() {
        List photos = this.photos;
        // Before photos are set, the pager has no pages.
        if (photos == null) {
            return 0;
        }
        return photos.size();
    }

    /**
     * Returns the cached fragment for this position if there is one. Otherwise it builds a
     * PhotoFragment whose arguments carry the photo's uri under "imageUri", applies any saved
     * state kept for the position, stores the fragment in fragments and queues it in the container
     * through the pending transaction.
     */
    @Override
    public final Fragment instantiateItem(ViewGroup container, int position) {
        ArrayList fragments = this.fragments;
        // Reuses the fragment already built for this slot before touching the transaction.
        if (fragments.size() > position) {
            Fragment existing = (Fragment) fragments.get(position);
            if (existing != null) {
                return existing;
            }
        }
        if (currentTransaction == null) {
            currentTransaction = new a_2(fragmentManager);
        }
        // photos must be set and must cover position here.
        PhotoItem photo = (PhotoItem) photos.get(position);
        Fragment fragment = new PhotoFragment();
        Bundle arguments = new Bundle();
        // The uri is the only per-photo data the new page receives through its arguments.
        arguments.putParcelable("imageUri", photo.uri);
        fragment.Z(arguments);
        ArrayList savedStates = this.savedStates;
        if (savedStates.size() > position) {
            D_2 state = (D_2) savedStates.get(position);
            // Saved state is applied before the fragment joins the transaction, and a fragment
            // with a non-null v is rejected.
            if (state != null) {
                if (fragment.v != null) {
                    throw new IllegalStateException("Fragment already added");
                }
                Bundle saved = state.b;
                fragment.c = saved == null ? null : saved;
            }
        }
        // Pads the same way destroyItem does. For position 2 on an empty list, three nulls are
        // added so that set(2) is valid.
        while (fragments.size() <= position) {
            fragments.add(null);
        }
        if (fragment.F_3) {
            fragment.F_3 = false;
        }
        int behavior = this.behavior;
        if (behavior == 0) {
            fragment.b0(false);
        }
        // Stored before it is queued, so a second request for this position within the same update
        // returns this fragment and does not build a duplicate.
        fragments.set(position, fragment);
        currentTransaction.h(container.getId(), fragment, null, 1);
        // With behavior 1, every newly added page is capped at STARTED.
        if (behavior == 1) {
            currentTransaction.l(fragment, androidx.lifecycle.n_2.STARTED);
        }
        return fragment;
    }

    /**
     * Restores savedStates, in order, from the "states" array. Restores fragments from every
     * "f"-prefixed key, looking up each stored id among the active fragments.
     */
    @Override
    public final void restoreState(Parcelable parcelable, ClassLoader loader) {
        // A null parcelable leaves both lists as they are.
        if (parcelable != null) {
            Bundle bundle = (Bundle) parcelable;
            // Set before the array is read so the stored entries can be unpacked with the given
            // loader.
            bundle.setClassLoader(loader);
            Parcelable[] states = bundle.getParcelableArray("states");
            ArrayList savedStates = this.savedStates;
            // Both lists are rebuilt from the bundle. Fragments come back under "f" plus an index,
            // so "f3" fills slot 3.
            savedStates.clear();
            ArrayList fragments = this.fragments;
            fragments.clear();
            // A bundle with no "states" array leaves savedStates empty, so every page then
            // rebuilds without saved state.
            if (states != null) {
                for (int i = 0; i < states.length; i++) {
                    savedStates.add((D_2) states[i]);
                }
            }
            for (String key : bundle.keySet()) {
                if (key.startsWith("f")) {
                    // A key starting with "f" that isn't followed by digits, even plain "f", makes
                    // parseInt throw.
                    int index = Integer.parseInt(key.substring(1));
                    FragmentManager manager = fragmentManager;
                    String who = bundle.getString(key);
                    Fragment fragment;
                    if (who == null) {
                        fragment = null;
                    } else {
                        fragment = manager.c.findActive(who);
                        // An id that names no active fragment is reported as an error, not left as
                        // an empty slot.
                        if (fragment == null) {
                            manager.g0(new IllegalStateException("Fragment no longer exists for key " + key + ": unique id "
                                    + who));
                            throw null;
                        }
                    }
                    if (fragment != null) {
                        // For example, key "f3" with two fragments already present adds two nulls,
                        // and then slot 3 is filled.
                        while (fragments.size() <= index) {
                            fragments.add(null);
                        }
                        if (fragment.F_3) {
                            fragment.F_3 = false;
                        }
                        fragments.set(index, fragment);
                        continue;
                    }
                    // Reached only when the stored id is null, and the slot stays empty.
                    Log.w("FragmentStatePagerAdapt", "Bad fragment at key ".concat(key));
                }
            }
        }
    }

    @Override
    public final void startUpdate(ViewPager pager) {
        // An id is required because instantiateItem adds fragments to the container by its id, and
        // -1 means no id.
        if (pager.getId() == -1) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }
}
