/*
 * Runs one of two image jobs picked by kind, reading the five Object fields as different types in
 * each branch. Kind 2 compresses a Bitmap to JPEG. It stores it through MediaStore on API 29 and
 * later, or as a scanned file exposed through FileProvider before that. It reports failures as
 * mode numbers to an ActionDispatcher and posts the resulting uri, or null, to the given Handler
 * for ScreenshotCallback. The other branch opens an existing image read-write, writes the marker's
 * direction, position and date as EXIF tags, then posts ScreenshotSaved.
 */
package app.work;

import snapshot.SaveResult;
import appinfo.ContextAndString;
import ui.textinput.ActionDispatcher;
import app.moon.Coordinate;
import app.moon.SunMarker;
import app.sunposition.main.CompatUtils;
import app.text.Formatters;
import app.text.ScreenshotCallback;
import app.text.ScreenshotSaved;
import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;
import androidx.exifinterface.media.ExifInterface;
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
 * The camera screenshot jobs moved out of DeferredAction: kind 2 saves a screenshot, any other kind
 * writes EXIF data into the saved image. The branch decides how the five untyped fields are cast.
 * The camera screen's snapshot.SaveRequest starts kind 2; its ScreenshotCallback starts the EXIF kind
 * for a saved image.
 */
public final class ScreenshotSaveAction implements Runnable {
  /**
   * 2 selects the save branch, and every other value runs the EXIF branch.
   */
  public final int kind;
  /**
   * Types per branch: for kind 2, owner, label, action, liveData and callback are Context,
   * Handler, Bitmap, WeakReference and SunMarker; otherwise they are SunMarker, Context, Uri,
   * Handler and WeakReference.
   */
  public final Object owner;
  public final Object label;
  public final Object action;
  public final Object liveData;
  public final Object callback;

  /**
   * kind comes last among the parameters; the other five are passed in the same order as the
   * fields.
   */
  public ScreenshotSaveAction(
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
      // A field holding the wrong type for its branch throws ClassCastException at the casts,
      // before any work starts.
      switch (kind) {
        case 2: {
          Context context = (Context)owner;
          Handler handler = (Handler)label;
          Bitmap bitmap = (Bitmap) action;
          WeakReference widgetRef = (WeakReference)liveData;
          SunMarker m = (SunMarker)callback;

          SaveResult builder = new SaveResult(context);
          // ScreenshotCallback gets the widget reference, handler, context and marker now; the
          // saved uri reaches it later through onSaved.
          ScreenshotCallback screenshotCallback = new ScreenshotCallback(widgetRef, handler, context, m);
          ContextAndString resources =
                      CompatUtils.getStringResources(builder.context);
                  // Failure modes sent to cb: 2 when the legacy folder is missing, 1 for a file
                  // that can't be created or opened for writing, and 3 for other I/O errors while
                  // opening, writing or closing.
                  ActionDispatcher cb = new ActionDispatcher(13, builder);

                  // Saves the bitmap as a JPEG in the pictures folder; the uri stays null on failure.
                  Uri savedImageUri = null;
                  // The app name becomes the subfolder under Pictures on both paths.
                  Context context2 = (Context) resources.context;
                  String appName = (String) resources.appName;

                  // API 29 and later write through MediaStore. Older versions write a file under
                  // the public pictures folder and expose it through FileProvider.
                  if (Build.VERSION.SDK_INT >= 29) {
                    ContentResolver resolver = context2.getContentResolver();
                    // This check is always true inside the outer branch, so the external_primary
                    // volume is used.
                    Uri collection =
                        Build.VERSION.SDK_INT >= 29
                            ? MediaStore.Images.Media.getContentUri("external_primary")
                            : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

                    // The epoch-millisecond suffix keeps names distinct when two screenshots fall
                    // in the same second.
                    String timeStamp =
                        (new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US)).format(new Date()) + "_" + System.currentTimeMillis();
                    // The stamp uses Locale.US, so its digits stay ASCII whatever the device
                    // language; the time is in the device's default zone.
                    String imageFileName = "screenshot_" + timeStamp + ".jpg";

                    ContentValues values = new ContentValues();
                    // relative_path places the item in Pictures/<app name> on the primary volume.
                    values.put(
                        "relative_path", Environment.DIRECTORY_PICTURES + "/" + appName);
                    values.put("_display_name", imageFileName);
                    // While is_pending is 1, the item stays hidden from other apps. It is reset
                    // only after the bytes are synced and the descriptor is closed.
                    values.put("is_pending", Integer.valueOf(1));

                    // A null insert result skips writing entirely, reports no mode and leaves the
                    // uri null.
                    Uri itemUri = resolver.insert(collection, values);
                    if (itemUri != null) {
                      try {
                        // Mode w opens the new item for writing, and no cancellation signal is
                        // passed.
                        ParcelFileDescriptor pfd = resolver.openFileDescriptor(itemUri, "w", null);
                        try {
                          if (pfd == null) {
                            if (pfd != null) pfd.close();
                          } else {
                            FileDescriptor fd = pfd.getFileDescriptor();
                            OutputStream out = new FileOutputStream(fd);

                            // JPEG quality is 90 out of 100.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);

                            // Sync forces the bytes to storage before the item is published.
                            fd.sync();
                            out.flush();
                            out.close();
                            try {
                              pfd.close();
                              // Clearing first makes the update send only is_pending, not the name
                              // and path again.
                              values.clear();
                              values.put("is_pending", Integer.valueOf(0));
                              resolver.update(itemUri, values, null, null);
                              // The uri is recorded only after is_pending is reset, so a
                              // half-written image is not reported.
                              savedImageUri = itemUri;
                            } catch (IOException e) {
                              // A failed close reports mode 3 and leaves the item pending with no
                              // uri.
                              cb.updateSummaryForMode(3);
                            }
                          }
                        } catch (java.io.FileNotFoundException e) {
                          cb.updateSummaryForMode(1);
                          pfd.close();
                        } catch (Throwable e) {
                          // Any other failure closes the descriptor, keeps a close failure as
                          // suppressed and rethrows: an IOException then reports mode 3 below,
                          // while an unchecked one leaves run before the result is posted.
                          try {
                            pfd.close();
                          } catch (Throwable e2) {
                            e.addSuppressed(e2);
                          }
                          throw e;
                        }
                      } catch (IOException e) {
                        cb.updateSummaryForMode(3);
                      }
                    }
                  } else {
                    File parentDir =
                        new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + "/" + appName);
                    // The mkdirs result is not checked. The isDirectory test below decides whether
                    // to go on, and reports mode 2 when it fails.
                    parentDir.mkdirs();

                    File outFile = null;
                    if (!parentDir.isDirectory()) {
                      cb.updateSummaryForMode(2);
                    } else {
                      String timeStamp =
                          (new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US)).format(new Date());
                      // createTempFile inserts a unique part between this prefix and ".jpg", so no
                      // millisecond stamp is added here.
                      String imageFileName = "screenshot_" + timeStamp + "_";
                      try {
                        // createTempFile also creates the empty file, so the stream below writes
                        // into an existing file.
                        outFile = File.createTempFile(imageFileName, ".jpg", parentDir);
                      } catch (IOException e) {
                        cb.updateSummaryForMode(1);
                      }
                    }

                    // A null outFile at any point means the save failed, and savedImageUri stays
                    // null.
                    if (outFile != null) {
                      try {
                        OutputStream out = new FileOutputStream(outFile);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                        out.flush();
                        out.close();
                      } catch (java.io.FileNotFoundException e) {
                        cb.updateSummaryForMode(1);
                        // Clearing outFile keeps the broadcast and uri step below from running
                        // after a failed write.
                        outFile = null;
                      } catch (IOException e) {
                        cb.updateSummaryForMode(3);
                        outFile = null;
                      }

                      if (outFile != null) {
                        // The scan broadcast asks the media scanner to index the new file so
                        // galleries can list it.
                        Intent scanIntent =
                            new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                        scanIntent.setData(Uri.fromFile(outFile));
                        context2.sendBroadcast(scanIntent);

                        // A file outside every root configured for the provider cannot be shared, so
                        // this throws instead of yielding a null uri.
                        savedImageUri = FileProvider.getUriForFile(context2, context2.getPackageName() + ".provider", outFile);
                      }
                    }
                  }

                  // The lambda needs an effectively final copy because savedImageUri is reassigned
                  // above.
                  Uri finalSavedImageUri = savedImageUri;
                  // The result is posted even when saving failed; in that case the uri is null.
                  handler.post(() -> screenshotCallback.onSaved(builder, finalSavedImageUri));
          return;
        }
        default: {
          // Tags are collected into a map first and written in one pass; each key is set
          // independently, so the map's iteration order doesn't matter.
          SunMarker marker = (SunMarker)owner;
          Context context = (Context)label;
          Uri imageUri = (Uri)action;
          Handler handler = (Handler)liveData;
          WeakReference decodedImage = (WeakReference)callback;

          // Writes direction, location and time of the marker into the image's EXIF data.
          HashMap exifAttributes= new HashMap();
          // The angle is stored as a rational in hundredths: 123.456 rounds to 12346 and is
          // written 12346/100.
          long fixedPointAngle = Math.round(marker.size * 100.0F);
          exifAttributes.put("GPSImgDirection", "" + fixedPointAngle + "/100");
          // T marks the direction as relative to true north.
          exifAttributes.put("GPSImgDirectionRef", "T");
          // Without a location on the marker, no GPS position tags are written, though direction
          // and date still are.
          Coordinate marker1Location = (Coordinate)marker.primary;
          if (marker1Location != null) {
            double longitude = marker1Location.longitude;
            double latitude = marker1Location.latitude;
            exifAttributes.put("GPSLatitude", Formatters.formatCoordinate(latitude));
            // The hemisphere letter comes from the sign; zero counts as north and east.
            exifAttributes.put("GPSLatitudeRef", latitude < 0.0 ? "S" : "N");
            exifAttributes.put("GPSLongitude", Formatters.formatCoordinate(longitude));
            exifAttributes.put("GPSLongitudeRef", longitude < 0.0 ? "W" : "E");
          }

          // secondary holds a LocalDate, so no time of day is available, and a null date skips the
          // tag.
          LocalDate time = (LocalDate)marker.secondary;
          if (time != null) {
            DateTimeFormatter formatter = Formatters.dateFormatter;
            String timeString = formatter.format(time);
            exifAttributes.put("DateTimeOriginal", timeString);
          }

          // I/O errors are ignored here, and the marker refresh below is posted either way.
          try {
            ContentResolver resolver = context.getContentResolver();
            // The file is opened read-write because the EXIF block is rewritten in the existing
            // file.
            ParcelFileDescriptor pfd = resolver.openFileDescriptor(imageUri, "rw", null);
            try {
              ExifInterface outFile = new ExifInterface(pfd.getFileDescriptor());
              for (Map.Entry<String, String> mapEntry : (Set<Map.Entry<String, String>>) exifAttributes.entrySet()) {
                outFile.setAttribute(mapEntry.getKey(), mapEntry.getValue());
              }
              // Nothing reaches the file until saveAttributes rewrites the EXIF block with all
              // collected tags.
              outFile.saveAttributes();
            } catch (Throwable e) {
              // On failure the descriptor is closed, any close failure is attached as suppressed
              // and the error is rethrown; IOExceptions end in the empty catch below.
              if (pfd != null) {
                try {
                  pfd.close();
                } catch (Throwable e2) {
                  e.addSuppressed(e2);
                }
              }
              throw e;
            }
            pfd.close();
          } catch (IOException e) {
          }

          // ScreenshotSaved gets the same WeakReference, so this job holds the decoded image only
          // weakly.
          handler.post(new ScreenshotSaved(decodedImage, marker));
          return;
        }
      }
  }
}
