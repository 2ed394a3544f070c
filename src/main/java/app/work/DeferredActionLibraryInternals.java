// Left out of the build (see README). The first commit's lines that DeferredAction.java (and
// ScreenshotSaveAction.java, which took its kinds 2 and default) no longer hold: the WorkManager
// operation kind 0 and the obfuscated library calls that were replaced by the real library API,
// kept verbatim in their original order.
class DeferredActionLibraryInternals {
// first commit DeferredAction.java lines 3-6
import functions.ForegroundInfoSupplier;
import strings.MessageBuilder;
import runtime.IntrinsicChecks;
import camera.CameraConfig;
// first commit DeferredAction.java lines 14-14
import com.gartetec.sunposition.persistence.EventDao;
// first commit DeferredAction.java lines 18-26
import database.Database;
import exif.ExifWriter;
import futures.FutureCompleter;
import markers.MarkerRefresh;
import sharing.FileRoots;
import time.EventDate;
import time.SystemZone;
import format.DateStringConverter;
import util.SharedHelpers;
// first commit DeferredAction.java lines 37-37
import android.os.Trace;
// first commit DeferredAction.java lines 41-41
import androidx.lifecycle.C_2;
// first commit DeferredAction.java lines 58-59
 * One runnable serves four unrelated jobs. The kind picks the branch, and the branch decides how
 * the five untyped fields are cast.
// first commit DeferredAction.java lines 96-96
      // kind 0: traced operation, 1: stores a location, 2: saves a screenshot, other: writes EXIF data
// first commit DeferredAction.java lines 98-107
        case 0: {
          Provider provider = (Provider) image;
          String label = (String) shot;
          ForegroundInfoSupplier action = (ForegroundInfoSupplier) onScreenshot;
          C_2 resultLiveData = (C_2) ctx;
          FutureCompleter completer = (FutureCompleter) imagePath;
          provider.getClass();
          // Tracing state is read once, so the begin and end of a section stay paired even if
          // tracing is switched during the action.
          boolean tracingEnabled = TraceSupport.isEnabled();
// first commit DeferredAction.java lines 109-112
            if (tracingEnabled) {
              IntrinsicChecks.checkParameter("label", label);
              Trace.beginSection(
                  TraceSupport.sectionName(label));
// first commit DeferredAction.java lines 115-116
            // Failures are caught here rather than left on the executor thread. The live data
            // receives an OperationFailure and the completer receives the exception.
// first commit DeferredAction.java lines 118-124
              action.getForegroundInfo2();
              OperationStatus status = Provider.SUCCESS;
              resultLiveData.i(status);
              completer.set(status);
            } catch (Throwable throwable) {
              resultLiveData.i(new OperationFailure(throwable));
              completer.setException(throwable);
// first commit DeferredAction.java lines 128-130
          } finally {
            if (tracingEnabled) {
              Trace.endSection();
// first commit DeferredAction.java lines 139-140
          SystemZone timeZone = (SystemZone) imagePath;
          EventDao eventDao = persistenceRepository.locationDao;
// first commit DeferredAction.java lines 144-144
          SharedHelpers.runOnDatabase((Database)eventDao.database, false, true, new LocationSave(eventDao, event, 0));
// first commit DeferredAction.java lines 154-154
          CameraConfig builder = new CameraConfig(context, 8, false);
// first commit DeferredAction.java lines 156-156
          builder.cameraId = -1;
// first commit DeferredAction.java lines 158-158
                      CompatUtils.getStringResources((Context) builder.context);
// first commit DeferredAction.java lines 251-251
                      String imageFileName = MessageBuilder.concat("screenshot_", timeStamp, "_");
// first commit DeferredAction.java lines 281-283
                        FileRoots provider =
                            FileProvider.c(context2, context2.getPackageName() + ".provider");
                        String path;
// first commit DeferredAction.java lines 285-287
                          path = outFile.getCanonicalPath();
                        } catch (IOException ex) {
                          throw new IllegalArgumentException("Failed to resolve canonical path for " + outFile);
// first commit DeferredAction.java lines 290-298
                        // Picks the longest configured root that contains the file.
                        Map.Entry<String, File> bestRoot = null;
                        for (Map.Entry<String, File> mapEntry : (Set<Map.Entry<String, File>>) provider.roots.entrySet()) {
                          String rootPath = mapEntry.getValue().getPath();
                          // The added slash stops a root such as /a/pic from matching
                          // /a/pictures/x.jpg.
                          if (FileProvider.a(path).startsWith(FileProvider.a(rootPath) + "/")
                              && (bestRoot == null || rootPath.length() > bestRoot.getValue().getPath().length())) {
                            bestRoot = mapEntry;
// first commit DeferredAction.java lines 302-305
                        // A file outside every configured root cannot be shared, so this throws
                        // instead of yielding a null uri.
                        if (bestRoot == null) {
                          throw new IllegalArgumentException("Failed to find configured root that contains " + path);
// first commit DeferredAction.java lines 308-325
                        String rootPath = bestRoot.getValue().getPath();
                        // Example: root /data/files and path /data/files/pics/a.jpg give
                        // pics/a.jpg. A root that already ends in / skips the extra separator.
                        String encodedPath = rootPath.endsWith("/")
                            ? path.substring(rootPath.length())
                            : path.substring(rootPath.length() + 1);

                        // Root name and path are encoded separately, and slashes in the path are
                        // kept as separators.
                        String shareUrl = Uri.encode((String)bestRoot.getKey()) + "/"
                            + Uri.encode(encodedPath, "/");

                        savedImageUri =
                            new Uri.Builder()
                                .scheme("content")
                                .authority(provider.authority)
                                .encodedPath(shareUrl)
                                .build();
// first commit DeferredAction.java lines 332-332
                  handler.post(new EventWithLocation(builder, callback, finalSavedImageUri, 12));
// first commit DeferredAction.java lines 344-344
          DateStringConverter dateFormat = Formatters.dateFormatter;
// first commit DeferredAction.java lines 362-362
          EventDate time = (EventDate)marker.secondary;
// first commit DeferredAction.java lines 364-366
            DateStringConverter formatter = Formatters.dateFormatter;
            SharedHelpers.checkNotNullValue(
                "formatter", formatter);
// first commit DeferredAction.java lines 372-372
          try {
// first commit DeferredAction.java lines 377-378
            try {
              ExifWriter outFile = new ExifWriter(pfd.getFileDescriptor());
// first commit DeferredAction.java lines 385-385
                try {
// first commit DeferredAction.java lines 395-397
          }

          handler.post(new MarkerRefresh(23, decodedImage, marker));
// first commit DeferredAction.java lines 399-402
        }
      }
  }
}
}
