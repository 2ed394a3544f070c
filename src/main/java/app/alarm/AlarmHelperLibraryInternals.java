/*
 * Holder of the first commit's lines of app/alarm/AlarmHelper.java: library internals that had been merged into AlarmHelper and were dropped when the real library was used.
 * The lines are kept verbatim (first-commit line ranges given below); this file is excluded
 * from the build (tools/excl_requested.txt) and is not meant to compile or run.
 */
package app.alarm;


final class AlarmHelperLibraryInternals {
  // first commit lines 303-318
      Bundle extras = notification.extras;
      // When the side-channel extra is set, the notification goes to SideChannelService through
      // its handler, and the system copy is cancelled. The service is created lazily under the
      // lock so only one exists.
      if (extras != null && extras.getBoolean("android.support.useSideChannel")) {
        NotificationTask task = new NotificationTask(context.getPackageName(), notificationId, notification);
        synchronized (NotificationHelper.sideChannelLock) {
          if (NotificationHelper.sideChannelManager == null) {
            NotificationHelper.sideChannelManager = new SideChannelService(context.getApplicationContext());
          }
          NotificationHelper.sideChannelManager.handler.obtainMessage(0, task).sendToTarget();
        }
        notificationManager.cancel(null, notificationId);
      } else {
        notificationManager.notify(null, notificationId, notification);
      }

  // first commit lines 548-556
    try {
      RemoteProxy proxy = (RemoteBinderProxy) mapHandle.delegate;
      Parcel parcel = proxy.newRequestParcel();
      parcel.writeInt(mapType);
      proxy.transactOneWay(parcel, 16);
    }
    catch (RemoteException remoteException) {
      throw new ApiException(remoteException);
    }

  // first commit lines 223-229
          Notification alarmNotification = builder.notification;
          // These fields are used by the notification itself below SDK 26, where channels don't
          // exist.
          alarmNotification.sound = defaultUri;
          alarmNotification.audioStreamType = 4;
          alarmNotification.audioAttributes = AudioAttributesHelper.build(AudioAttributesHelper.setLegacyStreamType(
              AudioAttributesHelper.setContentType(AudioAttributesHelper.createBuilder(), 4), 4));

  // first commit lines 247-247
          int alarmFlag = AlarmActivity.DEFAULT_FLAG;

  // first commit lines 255-260
          builder.addFlag(128);
          Notification alarmNotification = builder.notification;
          alarmNotification.sound = null;
          alarmNotification.audioStreamType = -1;
          alarmNotification.audioAttributes = AudioAttributesHelper.build(AudioAttributesHelper.setUsage(
              AudioAttributesHelper.setContentType(AudioAttributesHelper.createBuilder(), 4), 5));

}
