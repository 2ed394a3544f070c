// Stand-in for the Google Maps SDK (play-services-maps cannot run here): only what the app calls.
// The fragment's view draws the map plainly: a flat colour per map type (dark for a style), a
// grid of parallels and meridians, the markers (their icon, or a red pin) and the open info window.
// Taps select markers, open info windows and report map clicks; a long press drags a draggable marker.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private GoogleMap map;
    private final List<OnMapReadyCallback> pending = new ArrayList<>();

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MapCanvas canvasView = new MapCanvas(inflater.getContext());
        map = new GoogleMap(canvasView);
        canvasView.map = map;
        canvasView.onLaidOut = this::deliver;
        return canvasView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.post(this::deliver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        map = null;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        pending.add(callback);
        if (map != null && getView() != null) getView().post(this::deliver);
    }

    private void deliver() {
        // Like the real map, the map is handed out once its view has a size.
        if (map == null || getView() == null || getView().getWidth() == 0 || getView().getHeight() == 0) return;
        List<OnMapReadyCallback> callbacks = new ArrayList<>(pending);
        pending.clear();
        for (OnMapReadyCallback callback : callbacks) callback.onMapReady(map);
    }

    static final class MapCanvas extends View {
        GoogleMap map;
        Runnable onLaidOut;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private Marker dragging;
        private Rect infoRect;
        private final GestureDetector gestures;

        MapCanvas(Context context) {
            super(context);
            // Only taps, long-press drags and one-finger panning are handled. The SDK map also
            // zooms by pinch and double tap, rotates, tilts and flings.
            gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    return true;
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    tap(e.getX(), e.getY());
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    Marker hit = hitMarker(e.getX(), e.getY());
                    if (hit != null && hit.isDraggable()) {
                        dragging = hit;
                        if (map.markerDragListener != null) map.markerDragListener.onMarkerDragStart(hit);
                    }
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                    if (dragging != null) return true;
                    Point c = new Point((int) (map.centerX() + dx), (int) (map.centerY() + dy));
                    LatLng target = map.getProjection().fromScreenLocation(c);
                    map.setCamera(new com.google.android.gms.maps.model.CameraPosition(target,
                            map.getCameraPosition().zoom, 0f, map.getCameraPosition().bearing));
                    return true;
                }
            });
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            map.setSize(w, h);
            if (onLaidOut != null && w > 0 && h > 0) post(onLaidOut);
            // Here "loaded" means only that the view got a non-zero size, while the SDK waits
            // until the map has finished rendering.
            if (!map.loaded && w > 0 && h > 0) {
                map.loaded = true;
                if (map.mapLoadedCallback != null) post(() -> {
                    if (map.mapLoadedCallback != null) map.mapLoadedCallback.onMapLoaded();
                });
            }
        }

        Marker hitMarker(float x, float y) {
            float r = 24 * getResources().getDisplayMetrics().density;
            // Hit testing and drawing follow the order markers were added, with the last one on
            // top; the SDK orders markers by zIndex.
            for (int i = map.markers.size() - 1; i >= 0; i--) {
                Marker m = map.markers.get(i);
                if (!m.isVisible() || m.getPosition() == null) continue;
                Point p = map.getProjection().toScreenLocation(m.getPosition());
                // A marker is hit within 24 dp of its position on both axes, whatever its icon's
                // size or anchor, whereas the SDK tests the icon's drawn area.
                if (Math.abs(p.x - x) <= r && Math.abs(p.y - y) <= r) return m;
            }
            return null;
        }

        void tap(float x, float y) {
            if (map.infoMarker != null && infoRect != null && infoRect.contains((int) x, (int) y)) {
                if (map.infoWindowClickListener != null) map.infoWindowClickListener.onInfoWindowClick(map.infoMarker);
                return;
            }
            Marker hit = hitMarker(x, y);
            if (hit != null) {
                boolean consumed = map.markerClickListener != null && map.markerClickListener.onMarkerClick(hit);
                if (!consumed) {
                    hit.showInfoWindow();
                    // The camera jumps to the marker, where the SDK animates this default move.
                    map.moveCamera(CameraUpdateFactory.newLatLng(hit.getPosition()));
                }
                return;
            }
            if (map.infoMarker != null) map.showInfoWindow(null);
            if (map.mapClickListener != null) {
                map.mapClickListener.onMapClick(map.getProjection().fromScreenLocation(new Point((int) x, (int) y)));
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (dragging != null) {
                if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    dragging.setPosition(map.getProjection().fromScreenLocation(new Point((int) event.getX(), (int) event.getY())));
                    if (map.markerDragListener != null) map.markerDragListener.onMarkerDrag(dragging);
                    return true;
                }
                if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    Marker done = dragging;
                    dragging = null;
                    if (map.markerDragListener != null) map.markerDragListener.onMarkerDragEnd(done);
                    return true;
                }
            }
            return gestures.onTouchEvent(event) || super.onTouchEvent(event);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            boolean dark = map.style != null;
            int background;
            switch (map.mapType) {
                case GoogleMap.MAP_TYPE_SATELLITE:
                case GoogleMap.MAP_TYPE_HYBRID:
                    background = 0xff2f3b2a;
                    break;
                case GoogleMap.MAP_TYPE_TERRAIN:
                    background = 0xffe3dcc6;
                    break;
                default:
                    background = dark ? 0xff242f3e : 0xffe8eae6;
            }
            canvas.drawColor(background);
            drawGrid(canvas, dark || map.mapType == GoogleMap.MAP_TYPE_SATELLITE || map.mapType == GoogleMap.MAP_TYPE_HYBRID);
            float density = getResources().getDisplayMetrics().density;
            for (Marker m : map.markers) {
                if (!m.isVisible() || m.getPosition() == null) continue;
                Point p = map.getProjection().toScreenLocation(m.getPosition());
                Bitmap icon = m.getIcon() != null ? m.getIcon().bitmap : null;
                paint.setAlpha((int) (255 * m.getAlpha()));
                canvas.save();
                canvas.rotate(m.getRotation(), p.x, p.y);
                if (icon != null) {
                    canvas.drawBitmap(icon, p.x - m.getAnchorU() * icon.getWidth(), p.y - m.getAnchorV() * icon.getHeight(), paint);
                } else {
                    // The fallback pin ignores the marker's anchor, and its tip always sits on the
                    // position.
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(0xffea4335);
                    canvas.drawCircle(p.x, p.y - 14 * density, 9 * density, paint);
                    canvas.drawLine(p.x, p.y - 14 * density, p.x, p.y, paint);
                    paint.setStrokeWidth(3 * density);
                    canvas.drawLine(p.x, p.y - 6 * density, p.x, p.y, paint);
                }
                canvas.restore();
                paint.setAlpha(255);
            }
            drawInfoWindow(canvas, density);
        }

        private void drawGrid(Canvas canvas, boolean light) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(1);
            paint.setColor(light ? 0x55ffffff : 0x33000000);
            double zoom = map.getCameraPosition().zoom;
            double step = 360.0 / Math.pow(2, Math.round(zoom) + 2);
            LatLng c = map.getCameraPosition().target;
            for (int i = -40; i <= 40; i++) {
                double lng = Math.floor(c.longitude / step) * step + i * step;
                double lat = Math.max(-85, Math.min(85, Math.floor(c.latitude / step) * step + i * step));
                Point a = map.getProjection().toScreenLocation(new LatLng(-85, lng));
                Point b = map.getProjection().toScreenLocation(new LatLng(85, lng));
                canvas.drawLine(a.x, a.y, b.x, b.y, paint);
                Point d = map.getProjection().toScreenLocation(new LatLng(lat, c.longitude - 170));
                Point e = map.getProjection().toScreenLocation(new LatLng(lat, c.longitude + 170));
                canvas.drawLine(d.x, d.y, e.x, e.y, paint);
            }
        }

        /**
         * The adapter is asked again on every draw, so changes to its views show at once. The SDK
         * renders the window to an image when it opens and shows changes only after showInfoWindow
         * is called again.
         */
        private void drawInfoWindow(Canvas canvas, float density) {
            Marker m = map.infoMarker;
            infoRect = null;
            if (m == null || m.getPosition() == null) return;
            Point p = map.getProjection().toScreenLocation(m.getPosition());
            View content = null;
            if (map.infoWindowAdapter != null) {
                content = map.infoWindowAdapter.getInfoWindow(m);
                if (content == null) content = map.infoWindowAdapter.getInfoContents(m);
            }
            int pad = (int) (6 * density);
            if (content != null) {
                content.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
                content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
                int w = content.getMeasuredWidth() + 2 * pad, h = content.getMeasuredHeight() + 2 * pad;
                infoRect = new Rect(p.x - w / 2, p.y - (int) (30 * density) - h, p.x + w / 2, p.y - (int) (30 * density));
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.WHITE);
                canvas.drawRect(infoRect, paint);
                canvas.save();
                canvas.translate(infoRect.left + pad, infoRect.top + pad);
                content.draw(canvas);
                canvas.restore();
            } else if (m.getTitle() != null) {
                // Without an adapter, only the title is drawn; the SDK's default window also shows
                // the marker's snippet.
                paint.setTextSize(14 * density);
                int w = (int) paint.measureText(m.getTitle()) + 2 * pad, h = (int) (20 * density) + 2 * pad;
                infoRect = new Rect(p.x - w / 2, p.y - (int) (30 * density) - h, p.x + w / 2, p.y - (int) (30 * density));
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.WHITE);
                canvas.drawRect(infoRect, paint);
                paint.setColor(Color.BLACK);
                canvas.drawText(m.getTitle(), infoRect.left + pad, infoRect.bottom - pad - 4 * density, paint);
            }
        }
    }
}
