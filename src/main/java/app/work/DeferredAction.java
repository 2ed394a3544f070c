package app.work;

import app.moon.Coordinate;
import com.gartetec.sunposition.persistence.LocationDao;
import com.gartetec.sunposition.persistence.LocationSave;
import com.gartetec.sunposition.persistence.SavedLocation;
import com.gartetec.sunposition.persistence.SunPositionStore;
import org.threeten.bp.ZoneId;
import androidx.room.util.DBUtil;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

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
   * The parameter names fit no single branch. Each branch casts the fields by position, so callers
   * must pass values in the order that branch reads them.
   */
  public DeferredAction(
      final Object liveData,
      final Object image,
      final Object shot,
      final Object onScreenshot,
      final Object context,
      final int kind) {
    this.kind = kind;
    this.owner = liveData;
    this.label = image;
    this.action = shot;
    this.liveData = onScreenshot;
    this.callback = context;
  }

  @Override
  public final void run() {
      final int kind = this.kind;
      Object imagePath = this.callback;
      Object ctx = this.liveData;
      Object onScreenshot = this.action;
      Object shot = this.label;
      Object image = this.owner;
      // kind 1: stores a location, 2: saves a screenshot, other: writes EXIF data
      switch (kind) {
        case 1: {
          SunPositionStore persistenceRepository = (SunPositionStore) image;
          String name = (String) shot;
          String imageHash = (String) onScreenshot;
          Coordinate coordinate = (Coordinate) ctx;
          ZoneId timeZone = (ZoneId) imagePath;
          LocationDao locationDao = persistenceRepository.locationDao;
          // A zero id is passed for the new saved location, with the coordinate split into
          // latitude and longitude.
          SavedLocation location = new SavedLocation(0L, name, imageHash, coordinate.latitude, coordinate.longitude, timeZone);
          DBUtil.performBlocking(locationDao.database, false, true, new LocationSave(locationDao, location, 0));
          return;
        }
        default:
          // Kinds 2 (save a screenshot) and other (write EXIF data) are in ScreenshotSaveAction.
          return;
      }
  }
}
