/*
 * Static helpers for an Android app's screens. They read the installed version and label, stream
 * or name content behind a Uri, open a feedback email with device details, find a starting
 * location, show a single-choice dialog, and convert a nullable Boolean to a byte and back.
 * getHelper is the one stateful part: it creates cachedHelper on first use and returns that same
 * object afterwards. requestLastKnownLocation prefers a fix from the last-known sources, then
 * falls back to coordinates stored in preferences, and otherwise delivers null.
 */
package app.map;

import state.LocationAccumulator;

import app.R;
import app.location.LocationTracker;
import app.widget.LocationConsumer;
import app.widget.LocationSelectionListener;

import prefs.PreferenceNames;

import choices.ChoiceCallback;
import choices.ChoiceClickListener;
import choices.ChoiceOption;
import services.ServiceHelper;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.provider.OpenableColumns;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.WindowCompat;

import java.io.FileNotFoundException;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public abstract class MapUtils {
	/**
	 * Returns an empty string when the package manager cannot find this package.
	 */
	public static String getAppVersion(Activity activity) {
		try {
			return activity.getPackageManager()
					.getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}

		return "";
	}

	/**
	 * Filled lazily by getHelper; being public and static, it can also be read or replaced
	 * directly.
	 */
	public static ServiceHelper cachedHelper;


	/**
	 * Copies in 8 KB chunks into output, which is left open for the caller. The input stream is
	 * closed on both the success and the failure path. If the provider returns no stream,
	 * FileNotFoundException is thrown.
	 */
	public static void copyUriToStream(Context context, FilterOutputStream output, Uri uri) throws IOException {
		ContentResolver contentResolver = context.getContentResolver();
		InputStream input = contentResolver.openInputStream(uri);
		try {

			if (input != null) {
				byte[] buffer = new byte[8192];
				while (true) {
					int read = input.read(buffer);
					// read returns -1 at end of stream; a result of 0 also ends the loop.
					if (read <= 0) {
						break;
					}
					output.write(buffer, 0, read);
				}
			} else {
				throw new FileNotFoundException("Could not open " + uri.toString());
			}
		} catch (Throwable error) {
			// Rethrows the original error after closing the input. Any close failure is attached
			// as a suppressed exception, so the first cause is kept.
			try {
				throw error;
			} finally {
				if (input != null) {
					try {
						input.close();
					} catch (Throwable closeError) {
						error.addSuppressed(closeError);
					}
				}
			}
		}
		// Close on the success path; a failure here propagates to the caller.
		input.close();
	}

	public static void sendFeedbackEmail(Activity activity) {
		// A null activity makes this a no-op.
		if (activity == null) {
			return;
		}
		String supportEmail = activity.getString(R.string.support_email);

		String title = "";
		try {
			// The title comes from this package's label resource; if the lookup fails, it stays
			// empty.
			title = activity.getString(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).applicationInfo.labelRes);
		} catch (PackageManager.NameNotFoundException e) {
		}


		String versionName = getAppVersion(activity);

		// Label and version are joined by one space, e.g. label "Maps" and version "2.3" give
		// "Maps 2.3"; if both are empty, a single space remains. The result is used for the
		// subject and the body.
		String name = String.format("%1$s %2$s", title, versionName);

		String androidVersion = "Android " + Build.VERSION.RELEASE;
		String deviceName = Build.MANUFACTURER + " " + Build.MODEL;
		// Leading blank lines leave room for the user's own text above the device details.
		String message = "\n\n\n----------\n"
				+ "Please include the following lines in your email:\n"
				+ "App: " + name + "\n"
				+ "OS: " + androidVersion + "\n"
				+ "Device: " + deviceName + "\n"
				+ "----------\n";

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{supportEmail});
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT, name);
		intent.putExtra(android.content.Intent.EXTRA_TEXT, message);
		try {
			// Throws ActivityNotFoundException when no installed app handles ACTION_SEND with
			// text/plain; the catch then shows a notice dialog instead.
			activity.startActivity(intent);
		} catch (android.content.ActivityNotFoundException ex) {

			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
			dialogBuilder.setMessage(activity.getString(R.string.no_email_app));
			dialogBuilder.setCancelable(false);

			dialogBuilder.setPositiveButton(android.R.string.ok, null);
			// The dialog is shown only while the activity is not finishing, since a dialog needs a
			// live activity window.
			if (!activity.isFinishing()) {
				dialogBuilder.show();
			}
		}

	}
	public static String getDisplayName(Context context, Uri uri) throws FileNotFoundException {
		String displayName = null;
		// Queries only the display-name column. The first row's value is returned, and it may be
		// null if the provider stores none.
		Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
		try {
			if (cursor != null && cursor.moveToFirst()) {
				displayName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
				cursor.close();
				return displayName;
			}
		} catch (Throwable error) {
			try {
				throw error;
			} finally {
				if (cursor != null) {
					try {
						cursor.close();
					} catch (Throwable closeError) {
						error.addSuppressed(closeError);
					}
				}
			}
		}
		// Reached when the cursor is null or has no rows; both cases end in FileNotFoundException.
		if (cursor != null)
			cursor.close();

		throw new FileNotFoundException("Could not resolve filename of " + uri);
	}
	public static ServiceHelper getHelper() {
		if (cachedHelper == null) {
			// Built with 13 on the first call; later calls return this same instance.
			cachedHelper = new ServiceHelper(13);
		}
		return cachedHelper;
	}
	public static void requestLastKnownLocation(Context context, LocationConsumer locationConsumer) {
		final LocationTracker locationTracker =  new LocationTracker(context, true);
		final LocationSelectionListener locationSelectionListener = new LocationSelectionListener(locationConsumer);

		locationTracker.callbackRef = new WeakReference(locationSelectionListener);
		Context trackerContext = (Context) ((WeakReference) locationTracker.contextRef).get();

		// Without a tracker context nothing is delivered at all, not even null.
		if (trackerContext == null) return;

		LocationAccumulator accumulator = new LocationAccumulator(20, false);
		LocationTracker.feedLastKnownLocations(trackerContext, accumulator);
		Location location = (Location) accumulator.location;
		// When the accumulator ends with a location, that fix is delivered and preferences are
		// never read.
		if (location != null) {
			locationTracker.saveAndDeliverLocation(trackerContext, location);
			return;
		}

		SharedPreferences settingsPrefs = trackerContext.getSharedPreferences(PreferenceNames.getPreferencesName(trackerContext), Context.MODE_PRIVATE);
		// -999 marks an absent value; it lies outside any valid latitude or longitude, so a stored
		// coordinate never equals it.
		float lastKnownLat = settingsPrefs.getFloat("lastknownlat", -999);
		float lastKnownLon = settingsPrefs.getFloat("lastknownlon", -999);

		// Both coordinates must be stored: latitude 48.1 with longitude still -999 leaves location
		// null.
		if (lastKnownLat != -999 && lastKnownLon != -999) {
			// The rebuilt location carries only the two coordinates under its own provider name;
			// time, accuracy and altitude keep Location's defaults.
			location = new Location("vendor.sunposition.cached");
			location.setLatitude(lastKnownLat);
			location.setLongitude(lastKnownLon);
		}
		// saveAndDeliverLocation is called even when location is still null.
		locationTracker.saveAndDeliverLocation(trackerContext, location);
	}
	public static void setDecorFitsSystemWindows(Window window, boolean decorFitsSystemWindows) {
		WindowCompat.setDecorFitsSystemWindows(window, decorFitsSystemWindows);
	}
	/**
	 * Labels keep the order of options, so choice indexes into that same order.
	 */
	public static void showChoiceDialog(Context context, ChoiceOption[] options, int choice, ChoiceCallback callback) {
		CharSequence[] labels = new CharSequence[options.length];
		for (int i = 0; i < options.length; i++) {
			labels[i] = options[i].getLabel(context);
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.choose_location);

		// choice is the preselected row, and -1 checks none. The title is always choose_location.
		builder.setSingleChoiceItems(labels, choice, new ChoiceClickListener(options, context, callback, 0));

		builder.show();
	}

	/**
	 * Encodes null as -1, false as 0 and true as 1.
	 */
	public static byte booleanToByte(Boolean value) {
		byte result;
		if (value != null) {
			if (!value) {
				result = 0;
			} else {
				result = 1;
			}
		} else {
			result = -1;
		}

		return result;
	}
	/**
	 * Inverse of booleanToByte: 0 gives false, 1 gives true, and any other byte, e.g. -1 or 7,
	 * gives null.
	 */
	public static Boolean byteToBoolean(byte value) {
		Boolean result;
		if (value != 0) {
			if (value != 1) {
				result = null;
			} else {
				result = true;
			}
		} else {
			result = false;
		}

		return result;
	}
}
