/*
 * Lays out a search box and a hidden select button, then adds a SupportMapFragment and waits for
 * its map. When the map is ready, map and marker taps go to one MapListener, and optional
 * "lat"/"long" arguments centre the map on that place and select a marker there. Each submitted
 * query bumps searchId and runs DispatchRunnable on a new thread. selectMarker is the only place
 * the select button is shown and armed with a position.
 */
package app.sunposition.main;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.listeners.ClickDispatcher;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;

/**
 * The map of the location search (SearchLocationActivity): a query is geocoded off the main thread
 * (DispatchRunnable kind 0), each result becomes a marker, a tap on the map or a marker selects a
 * place, and the select button hands it back (ClickDispatcher kind 1). Arguments "lat"/"long" give
 * the user's place.
 */
public class MapFragment extends Fragment implements OnMapReadyCallback, SearchView.OnQueryTextListener {
    /**
     * Stays null until onMapReady; showSearchResults drops anything that arrives before then.
     */
    public GoogleMap map;
    /**
     * Taken from the attaching context, so the host activity has to implement
     * LocationSelectionListener or onAttach throws ClassCastException.
     */
    public LocationSelectionListener listener;
    /**
     * Bound to the main looper so that work on the search thread can post back to the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Only ever incremented; each search carries the value it started with.
     */
    public int searchId;
    public Marker selectedMarker;
    public View selectButton;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.listener = (LocationSelectionListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map_search, container, false);
        ((SearchView) view.findViewById(R.id.search_query)).setOnQueryTextListener(this);
        this.selectButton = view.findViewById(R.id.select_location);
        // The button stays hidden until a marker is selected, so nothing can be chosen before
        // then.
        this.selectButton.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map_container);
        // After recreation the child manager restores the existing map fragment, so a new one is
        // added only the first time. commitNow attaches it before getMapAsync is called.
        if (mapFragment == null) {
            mapFragment = new SupportMapFragment();
            getChildFragmentManager().beginTransaction().replace(R.id.map_container, mapFragment).commitNow();
        }
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.map = googleMap;
        MapListener mapListener = new MapListener(this);
        googleMap.setOnMapClickListener(mapListener);
        googleMap.setOnMarkerClickListener(mapListener);
        Bundle args = getArguments();
        // Both keys are required. If either is missing, the camera keeps its default view and no
        // marker is selected.
        if (args != null && args.containsKey("lat") && args.containsKey("long")) {
            LatLng userPosition = new LatLng(args.getDouble("lat"), args.getDouble("long"));
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(userPosition, 10));
            selectMarker(createMarker(googleMap, userPosition));
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // A newer search makes the results of an older one stale (DispatchRunnable drops them).
        this.searchId++;
        // Every submission starts its own thread. Returning true tells the SearchView the query
        // was handled.
        new Thread(new DispatchRunnable(this, query, this.searchId)).start();
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Returning false leaves typing to the default behaviour; a search runs only on submit.
        return false;
    }

    /**
     * The title uses four decimals with Locale.US, so the separator is always a dot: 48.13743,
     * 11.57549 gives "48.1374, 11.5755".
     */
    public static Marker createMarker(GoogleMap map, LatLng position) {
        return map.addMarker(new MarkerOptions().position(position)
                .title(String.format(java.util.Locale.US, "%.4f, %.4f", position.latitude, position.longitude)));
    }

    public final void selectMarker(Marker marker) {
        this.selectedMarker = marker;
        marker.showInfoWindow();
        this.selectButton.setVisibility(View.VISIBLE);
        // Each selection replaces the click listener, so the button always carries the latest
        // marker's position.
        this.selectButton.setOnClickListener(new ClickDispatcher(1, this, marker.getPosition()));
    }

    /**
     * The geocoded places of the current search: one marker each, the camera over all of them, and
     * the first one selected.
     */
    public final void showSearchResults(List<LatLng> results) {
        if (this.map == null) {
            return;
        }
        // Clearing removes every marker, including the user's place. The button is hidden until
        // selectMarker runs again, so a removed marker cannot be chosen.
        this.map.clear();
        this.selectButton.setVisibility(View.GONE);
        if (results.isEmpty()) {
            onSearchFailed();
            return;
        }
        LatLngBounds.Builder bounds = LatLngBounds.builder();
        Marker first = null;
        for (LatLng result : results) {
            Marker marker = createMarker(this.map, result);
            if (first == null) {
                first = marker;
            }
            bounds.include(result);
        }
        // A single result has bounds of zero size, so it is centred at zoom 10 instead.
        if (results.size() == 1) {
            this.map.moveCamera(CameraUpdateFactory.newLatLngZoom(results.get(0), 10));
        } else {
            try {
                // Padding is 50 pixels around the bounds of all results.
                this.map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 50));
            } catch (IllegalStateException notLaidOut) {
                this.map.moveCamera(CameraUpdateFactory.newLatLngZoom(results.get(0), 4));
            }
        }
        selectMarker(first);
    }

    public final void onSearchFailed() {
        // Once the fragment is detached there is no context, and the toast is skipped.
        if (getContext() != null) {
            Toast.makeText(getContext(), R.string.search_location_no_result, Toast.LENGTH_SHORT).show();
        }
    }
}
