package app.eventedit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.room.util.DBUtil;

import com.gartetec.sunposition.persistence.InsertEventTask;
import com.gartetec.sunposition.persistence.LocationSave;
import com.gartetec.sunposition.persistence.SavedLocation;
import com.gartetec.sunposition.persistence.SunPositionStore;
import com.melvario.sunpositioncore.events.LoadEvents;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.threeten.bp.LocalDate;
import org.threeten.bp.ZoneId;

import app.moon.CalcMode;
import app.sunposition.main.CompatUtils;
import recurrence.RepeatSchedule;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventListFragmentTest {

    @Test
    public void savedEventIsListedWithItsPlace() throws Exception {
        CompatUtils.persistenceStore = null;
        SunPositionStore store = CompatUtils.getPersistenceStore(RuntimeEnvironment.getApplication());
        SavedLocation place = new SavedLocation(1L, "Lisbon", null, 38.72, -9.14, ZoneId.of("Europe/Lisbon"));
        store.executor.submit(() -> DBUtil.performBlocking(store.eventDao.database, false, true,
                new LocationSave(store.eventDao, place, 0))).get();
        store.executor.submit(new InsertEventTask(store, place, "sea", LocalDate.now().plusDays(1), CalcMode.SUNSET.value,
                RepeatSchedule.NONE, -1L, false)).get();

        ActivityController<LoadEvents> controller = Robolectric.buildActivity(LoadEvents.class).setup();
        RecyclerView list = controller.get().findViewById(2131296853);
        for (int i = 0; i < 50 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(1, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        TextView title = list.getChildAt(0).findViewById(2131297003);
        assertEquals("Lisbon", title.getText().toString());
    }
}
