package app.map;

import core.ApiException;
import core.LocationAccumulator;

import functions.BinaryFunction;

import app.work.DelegateHolder;

import coroutines.CoroutineRunner;

import views.ViewChildren;

import validation.Preconditions;

import app.location.LocationTracker;
import app.widget.LocationConsumer;
import app.widget.LocationSelectionListener;

import lang.IntrinsicChecks;

import alerts.CameraConfig;

import maps.BufferFactory;
import mapsapi.CameraFactoryDelegate;
import maps.MapFactoryProxy;

import prefs.PreferenceNames;

import markers.Delegate;
import markers.ParcelWriter;

import bundle.BundleApi34;
import choices.ChoiceCallback;
import choices.ChoiceClickListener;
import choices.ChoiceOption;
import collections.IterableUtils;
import collections.ListUtils;
import common.TimeFormatter;
import coroutinecontext.EmptyContext;
import dialogs.AlertBuilder;
import graphics.PathNode;
import insets.WindowCompatApi;
import iteration.TreeIterator;
import parcel.ResultParcel;
import services.ServiceHelper;
import services.ServiceUnavailableException;
import sqlite.SqlStatement;
import tags.ViewTagList;
import ui.DialogParams;
import wrappers.BinderWrapper;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Path;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.View;
import android.view.Window;

import java.io.Closeable;
import java.io.FileNotFoundException;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;

import blocking.BlockingCall;

public abstract class MapUtils {
	/**
	 * Returns an empty string when this package cannot be looked up.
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
	 * Walks the whole view tree and makes sure every view carries a ViewTagList under
	 * on_lifecycle_initialized.
	 */
	public static final void setupViewTag(View view) {
		IntrinsicChecks.checkParameter("<this>", view);
		TreeIterator treeIterator = new TreeIterator();
		ViewChildren children = new ViewChildren(view, treeIterator);
		children.iterator = treeIterator;
		treeIterator.source = children;
		while (treeIterator.hasNext()) {
			View child = (View) treeIterator.next();
			ViewTagList tagList = (ViewTagList) child.getTag(R.id.on_lifecycle_initialized);
			if (tagList == null) {
				tagList = new ViewTagList();
				child.setTag(R.id.on_lifecycle_initialized, tagList);
			}
			ArrayList items = tagList.items;
			int lastIndex = ListUtils.lastIndex(items);
			if (-1 < lastIndex) {
				items.get(lastIndex).getClass();
				throw new ClassCastException();
			}
		}
	}
	/**
	 * Both fields are written only inside the synchronized initializeMaps. rendererType stays 1
	 * unless the renderer query answers 2.
	 */
	public static boolean rendererReady = false;
	public static int rendererType = 1;

	public static ServiceHelper cachedHelper;

	/**
	 * Two node arrays are compatible only if they have the same length and each pair of nodes has
	 * the same type and the same number of params. The param values may differ. A null array on
	 * either side gives false.
	 */
	public static boolean canMorph(PathNode[] nodesFrom, PathNode[] nodesTo) {
		if (nodesFrom == null || nodesTo == null) {
			return false;
		}
		if (nodesFrom.length != nodesTo.length) {
			return false;
		}
		for (int i = 0; i < nodesFrom.length; i++) {
			if (nodesFrom[i].type != nodesTo[i].type
					|| nodesFrom[i].params.length != nodesTo[i].params.length) {
				return false;
			}
		}
		return true;
	}
	/**
	 * With no cause, an error from close propagates. With a cause, a close error is added to it as
	 * suppressed, so the original failure stays the one reported. A null closeable does nothing.
	 */
	public static final void closeWithFailure(Closeable closeable, Throwable cause) throws IOException {
		if (closeable != null) {
			if (cause == null) {
				closeable.close();
				return;
			}
			try {
				closeable.close();
			} catch (Throwable closeError) {
				TimeFormatter.addSuppressed(cause, closeError);
			}
		}
	}
	/**
	 * Lookup order is exact name first, then `name` in backticks. On API 25 and lower it then
	 * falls back to a suffix match. For example, "id" matches "t.id", or "`t.id`" via ".id`". An
	 * empty name skips the suffix pass.
	 */
	public static final int findColumnIndex(SqlStatement statement, String name) {
		IntrinsicChecks.checkParameter("<this>", statement);
		int findExactColumnIndex = findExactColumnIndex(statement, name);
		if (findExactColumnIndex >= 0) {
			return findExactColumnIndex;
		}
		int findExactColumnIndex2 = findExactColumnIndex(statement, "`" + name + "`");
		if (findExactColumnIndex2 >= 0) {
			return findExactColumnIndex2;
		}
		if (Build.VERSION.SDK_INT <= 25 && name.length() != 0) {
			int columnCount = statement.getColumnCount();
			String dottedSuffix = ".".concat(name);
			String quotedSuffix = "." + name + '`';
			for (int i = 0; i < columnCount; i++) {
				String columnName = statement.getColumnName(i);
				// Leaves room for at least one character before the dot. For "id", only columns of
				// 4 or more characters can match, such as "t.id".
				if (columnName.length() >= name.length() + 2) {
					IntrinsicChecks.checkParameter("suffix", dottedSuffix);
					if (columnName.endsWith(dottedSuffix)) {
						return i;
					}
					// The backtick-suffix form is tried only for columns that start with a
					// backtick.
					if (columnName.charAt(0) == '`') {
						IntrinsicChecks.checkParameter("suffix", quotedSuffix);
						if (columnName.endsWith(quotedSuffix)) {
							return i;
						}
					} else {
						continue;
					}
				}
			}
		}
		return -1;
	}
	/**
	 * Case-sensitive. The first matching column wins, and -1 means no match.
	 */
	public static final int findExactColumnIndex(SqlStatement statement, String name) {
		IntrinsicChecks.checkParameter("<this>", statement);
		IntrinsicChecks.checkParameter("name", name);
		int columnCount = statement.getColumnCount();
		for (int i = 0; i < columnCount; i++) {
			if (name.equals(statement.getColumnName(i))) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Copies in 8 KiB chunks until read returns 0 or less. A null stream becomes
	 * FileNotFoundException. The input is always closed, and on failure close errors are
	 * suppressed onto the original. The output stream stays open for the caller.
	 */
	public static void copyUriToStream(Context context, FilterOutputStream filterOutputStream, Uri uri) throws IOException {
		ContentResolver contentResolver = context.getContentResolver();
		InputStream openInputStream = contentResolver.openInputStream(uri);
		try {

			if (openInputStream != null) {
				byte[] buffer = new byte[8192];
				while (true) {
					int read = openInputStream.read(buffer);
					if (read <= 0) {
						break;
					}
					filterOutputStream.write(buffer, 0, read);
				}
			} else {
				throw new FileNotFoundException("Could not open " + uri.toString());
			}
		} catch (Throwable error) {
			try {
				throw error;
			} finally {
				if (openInputStream != null) {
					try {
						openInputStream.close();
					} catch (Throwable closeError) {
						error.addSuppressed(closeError);
					}
				}
			}
		}
		openInputStream.close();
	}
	/**
	 * Works like Arrays.copyOf: it truncates, or pads with zeros. For example, [1,2,3] with size 5
	 * gives [1,2,3,0,0]. A negative size throws.
	 */
	public static float[] copyOfFloats(float[] floats, int size) {
		if (size < 0) throw new IllegalArgumentException();
		int fromIndex = 0;
		int toIndex = floats.length;
		if (fromIndex < 0) throw new ArrayIndexOutOfBoundsException();
		int j = Math.min(size, toIndex - fromIndex);
		float[] result = new float[size];
		System.arraycopy(floats, fromIndex, result, 0, j);
		return result;
	}

	/**
	 * Splits SVG path data at command letters. Each node holds the letter and its numbers.
	 * Example: "M1,2L3-4z" gives M[1,2], L[3,-4], z[].
	 */
	public static PathNode[] parsePathData(String pathData) {
		int start = 0;
		int end = 1;
		ArrayList<PathNode> list = new ArrayList<>();
		while (end < pathData.length()) {
			while (end < pathData.length()) {
				char c = pathData.charAt(end);
				// Note that 'e' or 'E' are not valid path commands, but could be
				// used for floating point numbers' scientific notation.
				// Therefore, when searching for next command, we should ignore 'e'
				// and 'E'.
				if ((((c - 'A') * (c - 'Z') <= 0) || ((c - 'a') * (c - 'z') <= 0))
						&& c != 'e' && c != 'E') {
					break;
				}
				end++;
			}
			String s = pathData.substring(start, end).trim();
			// Skips blank segments, such as whitespace before a command.
			if (s.isEmpty()) {
				start = end;
				end++;
				continue;
			}
			float[] fs;
			if (s.charAt(0) == 'z' || s.charAt(0) == 'Z') {
				fs = new float[0];
			} else {
				try {
					// s.length() is an upper bound on how many numbers the segment can hold.
					float[] bufferOfFloats = new float[s.length()];
					int endPosition = s.length();
					int currentIndex = 1;
					int endPositionIndex = 0;
					while (currentIndex < endPosition) {
						boolean firstPoint = false;

						boolean endWithNegOrDot = false;
						boolean foundDot = false;
						boolean afterExponent = false;
						int currentIndex2 = currentIndex;
						while (currentIndex2 < s.length()) {
							char charAt = s.charAt(currentIndex2);

							if (charAt != ' ') {
								if (charAt == 'E' || charAt == 'e') {
									afterExponent = true;
								} else {
									switch (charAt) {
										case ',':
											afterExponent = false;
											firstPoint = true;
											break;
										case '-':
											// a minus right after an exponent belongs to the same number
											if (currentIndex2 != currentIndex && !afterExponent) {
												firstPoint = true;
												endWithNegOrDot = true;
											}
											afterExponent = false;
											break;
										case '.':
											// A second '.' starts a new number, so ".5.5" gives
											// 0.5 and 0.5.
											if (!foundDot) {
												foundDot = true;
											} else {
												firstPoint = true;
												endWithNegOrDot = true;
											}
											afterExponent = false;
											break;
										default:
											afterExponent = false;
											break;
									}
								}
							} else {
								afterExponent = false;
								firstPoint = true;
							}
							if (firstPoint) {
								break;
							}
							currentIndex2++;
						}
						// Consecutive separators such as ", " yield no number.
						if (currentIndex < currentIndex2) {
							bufferOfFloats[endPositionIndex] = Float.parseFloat(s.substring(currentIndex, currentIndex2));
							endPositionIndex++;
						}
						// If the separator starts the next number ('-' or '.'), it is kept.
						// Otherwise it is skipped.
						if (endWithNegOrDot) {
							currentIndex = currentIndex2;
						} else {
							currentIndex = currentIndex2 + 1;
						}
					}
					fs = copyOfFloats(bufferOfFloats, endPositionIndex);
				} catch (NumberFormatException e) {
					// Adds the offending segment text to the error message.
					throw new RuntimeException("error in parsing \"" + s + "\"", e);
				}
			}
			list.add(new PathNode(s.charAt(0), fs));

			start = end;
			end++;
		}
		// Handles a single command letter at the very end, such as a trailing "z", which the loop
		// exits without adding.
		if (end - start == 1 && start < pathData.length()) {
			list.add(new PathNode(pathData.charAt(start), new float[0]));
		}
		return list.toArray(new PathNode[0]);
	}
	/**
	 * Only failures in nodesToPath are rewrapped with the full path data. Parse errors surface as
	 * thrown by parsePathData.
	 */
	public static Path createPath(String pathData) {
		Path path = new Path();
		PathNode[] nodes = parsePathData(pathData);
		try {
			PathNode.nodesToPath(nodes, path);
		} catch (RuntimeException e) {
			throw new RuntimeException("Error in parsing " + pathData, e);
		}
		return path;
	}
	/**
	 * Each element is rebuilt through PathNode's copy constructor, so the returned array holds new
	 * node objects.
	 */
	public static PathNode[] deepCopyNodes(PathNode[] source) {
		PathNode[] copy = new PathNode[source.length];
		for (int i = 0; i < source.length; i++) {
			copy[i] = new PathNode(source[i]);
		}
		return copy;
	}
	/**
	 * Does nothing for a null activity. If the label or version lookup fails, an empty string is
	 * used. If no app accepts the send intent, a message dialog is built instead.
	 */
	public static void sendFeedbackEmail(Activity activity) {
		if (activity == null) {
			return;
		}
		String support_email = activity.getString(2131820642);

		String title = "";
		try {
			title = activity.getString(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).applicationInfo.labelRes);
		} catch (PackageManager.NameNotFoundException e) {
		}


		String versionName = getAppVersion(activity);

		String name = String.format("%1$s %2$s", title, versionName);

		String androidVersion = "Android " + Build.VERSION.RELEASE;
		String deviceName = Build.MANUFACTURER + " " + Build.MODEL;
		String message = "\n\n\n----------\n"
				+ "Please include the following lines in your email:\n"
				+ "App: " + name + "\n"
				+ "OS: " + androidVersion + "\n"
				+ "Device: " + deviceName + "\n"
				+ "----------\n";

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("plain/text");
		intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{support_email});
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT, name);
		Locale.getDefault();
		intent.putExtra(android.content.Intent.EXTRA_TEXT, message);
		try {
			activity.startActivity(intent);
		} catch (android.content.ActivityNotFoundException ex) {

			CameraConfig configBuilder = new CameraConfig(activity, 7, false);
			DialogParams progressDialog = (DialogParams) configBuilder.params;
			progressDialog.message = activity.getString(2131820951);
			progressDialog.cancelable = false;

			progressDialog.positiveText = progressDialog.context.getText(android.R.string.ok);
			progressDialog.positiveListener = null;
			// The dialog step is skipped when the activity is finishing.
			if (!activity.isFinishing()) {
				configBuilder.setDoublePress();
			}
		}

	}
	/**
	 * The exception message lists every available column name to make a mismatch easy to diagnose.
	 */
	public static final int getColumnIndexOrThrow(SqlStatement statement, String name) {
		IntrinsicChecks.checkParameter("stmt", statement);
		int findColumnIndex = findColumnIndex(statement, name);
		if (findColumnIndex >= 0) {
			return findColumnIndex;
		}
		int columnCount = statement.getColumnCount();
		ArrayList columnNames = new ArrayList(columnCount);
		for (int i = 0; i < columnCount; i++) {
			columnNames.add(statement.getColumnName(i));
		}
		String joined = IterableUtils.joinToString(columnNames, null, null, null, null, 63);
		throw new IllegalArgumentException("Column '" + name + "' does not exist. Available columns: [" + joined + "]");
	}
	/**
	 * Returns DISPLAY_NAME from the first row. A null cursor or an empty result throws
	 * FileNotFoundException. The cursor is closed on every path.
	 */
	public static String getDisplayName(Context context, Uri uri) throws FileNotFoundException {
		String displayName = null;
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
		if (cursor != null)
			cursor.close();

		throw new FileNotFoundException("Could not resolve filename of " + uri);
	}
	/**
	 * Created lazily on the first call and shared after that.
	 */
	public static ServiceHelper getHelper() {
		if (cachedHelper == null) {
			cachedHelper = new ServiceHelper(13);
		}
		return cachedHelper;
	}
	/**
	 * Below API 34, a value that is not a ResultParcel comes back as null. A missing key gives
	 * null on both paths.
	 */
	public static Object getParcelableCompat(String key, Bundle bundle) {
		Object value;
		Class<ResultParcel> type;
		if (Build.VERSION.SDK_INT >= 34) {
			value = BundleApi34.getParcelable(key, bundle);
		} else {
			value = bundle.getParcelable(key);
			type = ResultParcel.class;
			if (!type.isInstance(value)) {
				value = null;
			}
		}
		return value;
	}
	/**
	 * Returns 0 on success or when already initialized. If the service is unavailable, returns its
	 * error code. A RemoteException during factory setup throws ApiException and leaves
	 * rendererReady false, so the next call retries.
	 */
	public static synchronized int initializeMaps(Context context) {
		Preconditions.requireNotNull("Context is null", context);
		// renderer names are built but not logged
		"preferredRenderer: ".concat("null");
		if (!rendererReady) {
			MapFactoryProxy proxy;
			try {
				proxy = BufferFactory.getCreator(context);
			} catch (ServiceUnavailableException e) {
				return e.errorCode;
			}

			try {
				CameraFactoryDelegate cameraFactory = proxy.getCameraUpdateFactory();
				Preconditions.checkNotNull(cameraFactory);
				com.bumptech.glide.c_2.a = cameraFactory;
				Delegate descriptorFactory = proxy.getBitmapDescriptorFactory();
				// The descriptor factory is stored only once. Later initializations keep the first
				// delegate.
				if (DelegateHolder.delegate == null) {
					Preconditions.requireNotNull("delegate must not be null", descriptorFactory);
					DelegateHolder.delegate = descriptorFactory;
				}
			} catch (RemoteException e) {
				throw new ApiException(e);
			}

			// Set before the renderer query, so a failure there is only logged and never causes
			// re-initialization.
			rendererReady = true;
			try {
				Parcel reply = proxy.transactAndReadReply(proxy.obtainData(), 9);
				int rendererCode = reply.readInt();
				reply.recycle();
				// Only a reply of 2 changes rendererType. Any other value keeps the default of 1.
				if (rendererCode == 2) {
					rendererType = 2;
				}

				BinderWrapper wrapper = new BinderWrapper(context);
				Parcel data = proxy.obtainData();
				ParcelWriter.writeBinder(data, wrapper);
				data.writeInt(0);
				proxy.transactOneWay(data, 10);
			} catch (RemoteException e) {
				Log.e("h", "Failed to retrieve renderer type or log initialization.", e);
			}

			int loadedType = rendererType;
			"loadedRenderer: ".concat(loadedType != 1 ? loadedType != 2 ? "null" : "LATEST" : "LEGACY");
		}

		return 0;
	}
	/**
	 * Prefers a current last-known location. Otherwise it falls back to the lat/lon cached in
	 * preferences. If neither exists, null is delivered. Returns without delivering if the
	 * tracker's context is already gone.
	 */
	public static void requestLastKnownLocation(Context context, LocationConsumer locationConsumer) {
		final LocationTracker locationTracker =  new LocationTracker(context, true);
		final LocationSelectionListener locationSelectionListener = new LocationSelectionListener(locationConsumer);

		locationTracker.callbackRef = new WeakReference(locationSelectionListener);
		Context contextHomeFragment = (Context) ((WeakReference) locationTracker.contextRef).get();

		if (contextHomeFragment == null) return;

		LocationAccumulator accumulator = new LocationAccumulator(20, false);
		LocationTracker.feedLastKnownLocations(contextHomeFragment, accumulator);
		Location mLocation = (Location) accumulator.location;
		if (mLocation != null) {
			locationTracker.saveAndDeliverLocation(contextHomeFragment, mLocation);
			return;
		}

		SharedPreferences settingsPrefs = contextHomeFragment.getSharedPreferences(PreferenceNames.getPreferencesName(contextHomeFragment), 0);
		float lastknownlat = settingsPrefs.getFloat("lastknownlat", -999);
		float lastknownlon = settingsPrefs.getFloat("lastknownlon", -999);

		// -999 lies outside every valid latitude and longitude, so it marks a missing value. Both
		// values must be present.
		if (lastknownlat != -999 && lastknownlon != -999) {
			mLocation = new Location("vendor.sunposition.cached");
			mLocation.setLatitude(lastknownlat);
			mLocation.setLongitude(lastknownlon);
		}
		locationTracker.saveAndDeliverLocation(contextHomeFragment, mLocation);
	}
	/**
	 * Runs block to completion on the calling thread, with an empty coroutine context.
	 */
	public static final Object runBlockingIo(BinaryFunction block) {
		// clears the interrupt flag before blocking
		Thread.interrupted();
		BlockingCall call = new BlockingCall(block, null);
		return CoroutineRunner.runBlocking(EmptyContext.INSTANCE, call);
	}
	public static void setLightStatusBar(Window window, boolean lightSystemBars) {
		// Checks run newest API first. Each branch returns, so exactly one path applies.
		if (Build.VERSION.SDK_INT >= 35) {
			WindowCompatApi.applyApi35(window, lightSystemBars);
			return;
		}

		if (Build.VERSION.SDK_INT >= 30) {
			WindowCompatApi.applyApi30(window, lightSystemBars);
			return;
		}

		View decorView = window.getDecorView();
		int systemUiVisibility = decorView.getSystemUiVisibility();
		decorView.setSystemUiVisibility(lightSystemBars ? systemUiVisibility & ~0x700 : systemUiVisibility | 0x700);
	}
	/**
	 * Labels keep the order of slideshowSelection, so choice indexes into that same order.
	 */
	public static void showChoiceDialog(Context context, ChoiceOption[] slideshowSelection, int choice, ChoiceCallback callback) {
		CharSequence[] ids = new CharSequence[slideshowSelection.length];
		for (int i = 0; i < slideshowSelection.length; i++) {
			ids[i] = slideshowSelection[i].getLabel(context);
		}

		AlertBuilder builder = new AlertBuilder(context);
		builder.setTitle(2131820863);

		builder.setSingleChoiceItems(ids, choice, new ChoiceClickListener(slideshowSelection, context, callback, 0));

		builder.show();
	}

	/**
	 * Three-state encoding: null is -1, false is 0 and true is 1.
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
	 * Inverse of booleanToByte. Any byte other than 0 or 1 reads as null.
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
