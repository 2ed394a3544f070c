package app.work;

import app.moon.Coordinate;
import com.gartetec.sunposition.persistence.LocationDao;
import com.gartetec.sunposition.persistence.LocationSave;
import com.gartetec.sunposition.persistence.SavedLocation;
import com.gartetec.sunposition.persistence.SunPositionStore;
import org.threeten.bp.ZoneId;
import androidx.room.util.DBUtil;

/**
 * Kind 1: stores a location in the background. The fields are cast by position.
 */
public final class DeferredAction implements Runnable {
  public final int kind;
  public final Object owner;
  public final Object label;
  public final Object action;
  public final Object liveData;
  public final Object callback;

  /**
   * Each branch casts the fields by position, so callers must pass values in the order that branch
   * reads them.
   */
  public DeferredAction(
      final Object owner,
      final Object label,
      final Object action,
      final Object liveData,
      final Object callback,
      final int kind) {
    this.kind = kind;
    this.owner = owner;
    this.label = label;
    this.action = action;
    this.liveData = liveData;
    this.callback = callback;
  }

  @Override
  public final void run() {
      // kind 1: stores a location, 2: saves a screenshot, other: writes EXIF data
      switch (kind) {
        case 1: {
          SunPositionStore persistenceRepository = (SunPositionStore) owner;
          String name = (String) label;
          String notes = (String) action;
          Coordinate coordinate = (Coordinate) liveData;
          ZoneId timeZone = (ZoneId) callback;
          LocationDao locationDao = persistenceRepository.locationDao;
          // A zero id is passed for the new saved location, with the coordinate split into
          // latitude and longitude.
          SavedLocation location = new SavedLocation(0L, name, notes, coordinate.latitude, coordinate.longitude, timeZone);
          DBUtil.performBlocking(locationDao.database, false, true, new LocationSave(locationDao, location, 0));
          return;
        }
        default:
          // Kinds 2 (save a screenshot) and other (write EXIF data) are in ScreenshotSaveAction.
          return;
      }
  }
}
