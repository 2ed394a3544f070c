/*
 * Hosts GoogleMapsSettingsFragment in a minimal activity that records each toggle it receives. The
 * test clicks the switch, then checks that the preference was written as true and that the host
 * received exactly one call, with true.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.switchmaterial.SwitchMaterial;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import prefs.PreferenceNames;

@RunWith(RobolectricTestRunner.class)
public class GoogleMapsSettingsFragmentTest {

    public static class Host extends AppCompatActivity implements GoogleMapsToggleListener {
        final List<Boolean> toggles = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The MaterialComponents theme is set before super.onCreate, since SwitchMaterial
            // needs a Material theme to inflate.
            setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar);
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            // The container gets id 1 so the transaction can target it; commitNow adds the
            // fragment at once, so its views exist when setup() returns.
            container.setId(1);
            setContentView(container);
            getSupportFragmentManager().beginTransaction().replace(1, new GoogleMapsSettingsFragment()).commitNow();
        }

        @Override
        public void onGoogleMapsToggled(boolean enabled) {
            // Each call is appended, so a repeated notification would show up as an extra entry in
            // the list.
            toggles.add(enabled);
        }
    }

    @Test
    public void switchWritesPrefAndTellsHost() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        SwitchMaterial googleMapsSwitch = host.findViewById(app.sunposition.R.id.switch_use_google_maps);

        googleMapsSwitch.performClick();
        // Idles the main looper so anything the click posted has run before the preference and the
        // list are checked.
        ShadowLooper.idleMainLooper();

        assertTrue(PreferenceNames.getPreferences(host).getBoolean("prefUseGoogleMaps", false));
        assertEquals(List.of(true), host.toggles);
    }
}
