/*
 * First-commit lines that the mends in this package replaced: inlined library code (Maps SDK
 * binder calls, Glide, AndroidX Fragment internals) and obfuscated names. Kept verbatim for
 * reference; this file is not part of the build.
 */

// ---- app/map/CameraStateListener.java (first commit) ----
import mapcore.MapHandle;
// ---- line 6 ----
 * Receives the MapHandle whenever the camera state changes.
// ---- line 8 ----
public interface CameraStateListener {
	void onCameraStateChange(MapHandle camera);

// ---- app/map/InfoWindowClickListener.java (first commit) ----
import mapmodel.MapMarker;
// ---- line 8 ----
public interface InfoWindowClickListener {
	void onInfoWindowClick(MapMarker marker);

// ---- app/map/InfoWindowCloseListener.java (first commit) ----
import mapmodel.MapMarker;
// ---- line 8 ----
public interface InfoWindowCloseListener {
	void onInfoWindowClose(MapMarker marker);

// ---- app/map/InfoWindowProvider.java (first commit) ----
import mapmodel.MapMarker;
// ---- line 10 ----
public interface InfoWindowProvider {
	View getInfoWindow(MapMarker marker);
	View getInfoContents(MapMarker marker);

// ---- app/map/MapClickListener.java (first commit) ----
public interface MapClickListener {

// ---- app/map/MapUtils.java (first commit) ----
import common.TimeFormatter;
// ---- line 173 ----
		IntrinsicChecks.checkParameter("<this>", statement);
// ---- line 191 ----
					IntrinsicChecks.checkParameter("suffix", dottedSuffix);
// ---- line 198 ----
						IntrinsicChecks.checkParameter("suffix", quotedSuffix);
// ---- line 214 ----
		IntrinsicChecks.checkParameter("<this>", statement);
		IntrinsicChecks.checkParameter("name", name);
// ---- line 454 ----
		intent.setType("plain/text");
// ---- line 457 ----
		Locale.getDefault();
// ---- line 463 ----
			CameraConfig configBuilder = new CameraConfig(activity, 7, false);
			DialogParams progressDialog = (DialogParams) configBuilder.params;
			progressDialog.message = activity.getString(2131820951);
			progressDialog.cancelable = false;
// ---- line 468 ----
			progressDialog.positiveText = progressDialog.context.getText(android.R.string.ok);
			progressDialog.positiveListener = null;
// ---- line 472 ----
				configBuilder.setDoublePress();
// ---- line 481 ----
		IntrinsicChecks.checkParameter("stmt", statement);
// ---- line 491 ----
		String joined = IterableUtils.joinToString(columnNames, null, null, null, null, 63);
// ---- line 655 ----
	public static void setLightStatusBar(Window window, boolean lightSystemBars) {
		// Checks run newest API first. Each branch returns, so exactly one path applies.
		if (Build.VERSION.SDK_INT >= 35) {
			WindowCompatApi.applyApi35(window, lightSystemBars);
// ---- line 662 ----
		if (Build.VERSION.SDK_INT >= 30) {
			WindowCompatApi.applyApi30(window, lightSystemBars);
// ---- line 667 ----
		View decorView = window.getDecorView();
		int systemUiVisibility = decorView.getSystemUiVisibility();
		decorView.setSystemUiVisibility(lightSystemBars ? systemUiVisibility & ~0x700 : systemUiVisibility | 0x700);
// ---- line 680 ----
		AlertBuilder builder = new AlertBuilder(context);

// ---- app/map/MarkerClickListener.java (first commit) ----
import mapmodel.MapMarker;
// ---- line 8 ----
public interface MarkerClickListener {
	boolean onMarkerClick(MapMarker marker);

// ---- app/map/MarkerDragListener.java (first commit) ----
import mapmodel.MapMarker;
// ---- line 8 ----
public interface MarkerDragListener {
	void onMarkerDragStart(MapMarker marker);
	void onMarkerDrag(MapMarker marker);
	void onMarkerDragEnd(MapMarker marker);

