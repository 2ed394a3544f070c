/*
 * Gathers static helpers that share no state apart from the maps initialization fields. Path
 * strings go through parsePathData into PathNode arrays, which createPath turns into an android
 * Path, while canMorph and deepCopyNodes compare or duplicate them. initializeMaps runs its setup
 * under the class lock until one run succeeds, storing factory delegates and the renderer type in
 * static fields. The column helpers resolve a name against a SqlStatement in widening passes, and
 * getColumnIndexOrThrow turns a miss into a descriptive error. The rest cover closing with a
 * suppressed failure, typed Bundle reads across API levels, view-tree tagging and running a block
 * synchronously.
 */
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

/**
 * Library code that was inlined into MapUtils (androidx PathParser, MapsInitializer, Room/Kotlin
 * helpers). No app job calls it, so it stays out of the build.
 */
public abstract class MapUtilsInternals {
	/**
	 * Walks the whole view tree and makes sure every view carries a ViewTagList under
	 * on_lifecycle_initialized.
	 */
	public static final void setupViewTag(View view) {
		IntrinsicChecks.checkParameter("<this>", view);
		// The iterator and the child sequence are linked to each other before the first hasNext,
		// because each holds a reference to the other.
		TreeIterator treeIterator = new TreeIterator();
		ViewChildren children = new ViewChildren(view, treeIterator);
		children.iterator = treeIterator;
		treeIterator.source = children;
		while (treeIterator.hasNext()) {
			View child = (View) treeIterator.next();
			// A view with no list gets a new empty one under the same id.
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
	 * Works like Arrays.copyOf: it truncates, or pads with zeros. For example, [1,2,3] with size 5
	 * gives [1,2,3,0,0]. A negative size throws.
	 */
	public static float[] copyOfFloats(float[] floats, int size) {
		if (size < 0) throw new IllegalArgumentException();
		int fromIndex = 0;
		int toIndex = floats.length;
		if (fromIndex < 0) throw new ArrayIndexOutOfBoundsException();
		// j is how many elements are copied: with 3 floats, size 5 gives j=3 plus two zeros of
		// padding, and size 2 gives j=2.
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
		// start marks the current command letter, and end begins one past it so that this letter
		// is not taken as the next boundary.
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
			// The segment runs from the command letter up to, but not including, the next one.
			String s = pathData.substring(start, end).trim();
			// Skips blank segments, such as whitespace before a command.
			if (s.isEmpty()) {
				start = end;
				end++;
				continue;
			}
			float[] fs;
			// A close-path letter carries no numbers, so its text is not parsed.
			if (s.charAt(0) == 'z' || s.charAt(0) == 'Z') {
				fs = new float[0];
			} else {
				try {
					// s.length() is an upper bound on how many numbers the segment can hold.
					float[] bufferOfFloats = new float[s.length()];
					int endPosition = s.length();
					// Scanning starts at 1 to step over the command letter itself.
					int currentIndex = 1;
					int endPositionIndex = 0;
					while (currentIndex < endPosition) {
						boolean firstPoint = false;

						boolean endWithNegOrDot = false;
						boolean foundDot = false;
						boolean afterExponent = false;
						// currentIndex2 advances until a character ends the current number.
						int currentIndex2 = currentIndex;
						while (currentIndex2 < s.length()) {
							char charAt = s.charAt(currentIndex2);

							if (charAt != ' ') {
								// An exponent marker lets a following minus stay inside the
								// number, so "1e-5" parses as one value.
								if (charAt == 'E' || charAt == 'e') {
									afterExponent = true;
								} else {
									switch (charAt) {
										case ',':
											// A comma always ends the number and is then skipped.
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
								// A space ends the number in the same way as a comma.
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
							// Float.parseFloat throws NumberFormatException on a malformed piece,
							// which the catch below wraps.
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
					// Trims the buffer to the count actually parsed: "L3-4" fills two of its four
					// slots, so fs becomes [3,-4].
					fs = copyOfFloats(bufferOfFloats, endPositionIndex);
				} catch (NumberFormatException e) {
					// Adds the offending segment text to the error message.
					throw new RuntimeException("error in parsing \"" + s + "\"", e);
				}
			}
			// The node type is the command letter exactly as written, with its case kept.
			list.add(new PathNode(s.charAt(0), fs));

			// The next segment starts at the letter that stopped the scan, and the inner scan
			// again begins one past it.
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
	 * Below API 34, a value that is not a ResultParcel comes back as null. A missing key gives
	 * null on both paths.
	 */
	public static Object getParcelableCompat(String key, Bundle bundle) {
		Object value;
		Class<ResultParcel> type;
		// From API 34 the read goes through BundleApi34, with no class check in this method.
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
		// Setup runs only while rendererReady is false; once a run has set it, every later call
		// goes straight to returning 0.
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
				// The reply Parcel is recycled right after its single int is read, so it is not
				// read again.
				Parcel reply = proxy.transactAndReadReply(proxy.obtainData(), 9);
				int rendererCode = reply.readInt();
				reply.recycle();
				// Only a reply of 2 changes rendererType. Any other value keeps the default of 1.
				if (rendererCode == 2) {
					rendererType = 2;
				}

				// A second, one-way call sends a binder built from the context plus an int 0; it
				// shares the catch below, so a failure in either call is only logged.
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
	 * Runs block to completion on the calling thread, with an empty coroutine context.
	 */
	public static final Object runBlockingIo(BinaryFunction block) {
		// clears the interrupt flag before blocking
		Thread.interrupted();
		BlockingCall call = new BlockingCall(block, null);
		// The calling thread stays blocked until the block completes, so calling this on the main
		// thread stalls the UI for that long.
		return CoroutineRunner.runBlocking(EmptyContext.INSTANCE, call);
	}
	/**
	 * Lookup order is exact name first, then `name` in backticks. On API 25 and lower it then
	 * falls back to a suffix match. For example, "id" matches "t.id", or "`t.id`" via ".id`". An
	 * empty name skips the suffix pass.
	 */
	public static final int findColumnIndex(SqlStatement statement, String name) {
		int findExactColumnIndex = findExactColumnIndex(statement, name);
		if (findExactColumnIndex >= 0) {
			return findExactColumnIndex;
		}
		// For the name "id" this pass tries "`id`".
		int findExactColumnIndex2 = findExactColumnIndex(statement, "`" + name + "`");
		if (findExactColumnIndex2 >= 0) {
			return findExactColumnIndex2;
		}
		// An empty name would make dottedSuffix just ".", which matches any column ending in a
		// dot, so the pass is skipped.
		if (Build.VERSION.SDK_INT <= 25 && name.length() != 0) {
			int columnCount = statement.getColumnCount();
			// For "id", dottedSuffix is ".id" and quotedSuffix is ".id`".
			String dottedSuffix = ".".concat(name);
			String quotedSuffix = "." + name + '`';
			for (int i = 0; i < columnCount; i++) {
				String columnName = statement.getColumnName(i);
				// Leaves room for at least one character before the dot. For "id", only columns of
				// 4 or more characters can match, such as "t.id".
				if (columnName.length() >= name.length() + 2) {
					if (columnName.endsWith(dottedSuffix)) {
						return i;
					}
					// The backtick-suffix form is tried only for columns that start with a
					// backtick.
					if (columnName.charAt(0) == '`') {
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
		int columnCount = statement.getColumnCount();
		for (int i = 0; i < columnCount; i++) {
			// A null name throws NullPointerException here instead of matching.
			if (name.equals(statement.getColumnName(i))) {
				return i;
			}
		}
		return -1;
	}
	/**
	 * The exception message lists every available column name to make a mismatch easy to diagnose.
	 */
	public static final int getColumnIndexOrThrow(SqlStatement statement, String name) {
		int findColumnIndex = findColumnIndex(statement, name);
		if (findColumnIndex >= 0) {
			return findColumnIndex;
		}
		int columnCount = statement.getColumnCount();
		// Names are gathered only on the failure path, so a successful lookup does no extra work;
		// a miss on "x" over columns a and b reads: Column 'x' does not exist. Available columns:
		// [a, b].
		ArrayList columnNames = new ArrayList(columnCount);
		for (int i = 0; i < columnCount; i++) {
			columnNames.add(statement.getColumnName(i));
		}
		String joined = android.text.TextUtils.join(", ", columnNames);
		throw new IllegalArgumentException("Column '" + name + "' does not exist. Available columns: [" + joined + "]");
	}
}
