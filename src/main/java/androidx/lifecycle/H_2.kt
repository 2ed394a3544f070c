/*
 * Adapts one object to many unrelated callback interfaces, choosing its behavior by what the
 * constructor stored in `target`. Each callback casts `target` to the type it expects and forwards
 * to it, so an instance only answers the callbacks that match its target. The typed constructors
 * build a prepared target (a read-only settings map, three value slots, an int-array state, a text
 * renderer), and the general constructor stores any object with a caller-chosen `kind`. `kind` is
 * read only by onLocationSet, where 12 takes the location-state path and every other value the
 * zone-dialog path.
 */
package androidx.lifecycle

import accessibility.ViewCommand
import activities.MapActivity
import adapters.UriListAdapter
import alerts.AlertBuilder
import camera.CameraCallback
import checks.Checks
import codec.ParcelCodec
import config.SettingsSnapshot
import datetime.ZoneRef
import datetime.ZonedStamp
import dialogparams.DialogParams
import emoji.TextViewHelper
import errors.RemoteCallException
import flowinternal.Symbols
import flows.StateCollector
import fragments.SelectionFragment
import geo.GeoPoint
import geo.LocationResolvedListener
import geo.LocationTimeState
import geo.PositionSample
import geoutil.Points
import ipc.BinderProxy
import listeners.ListActionListener
import mapdelegates.ProjectionDelegateProxy
import mapdelegates.SettingsDelegateProxy
import app.map.MarkerDragListener
import mapmodel.MapMarker
import mapmodel.RegionSnapshot
import mapui.MapPickerFragment
import menu.CascadingPopup
import menu.MenuCallback
import menu.MenuItemModel
import menu.MenuModel
import menu.PopupLevel
import menu.PresenterCallback
import menu.SubMenuModel
import menu.SubmenuOpenTask
import observables.ValueSlot
import pickers.ZoneDialog
import profiling.ResultCallback
import render.EditTextRenderer
import render.RenderItem
import results.UriResultCallback
import scene.GlDrawable
import sources.DataSource
import state.MutableState
import uris.UriCommitCallback
import viewcompat.InsetsListener
import viewcompat.InsetsSnapshot
import viewcompat.ViewOffsets
import widgets.ActivityHolder
import widgets.HoverListener
import widgets.PositionListener
import widgets.PresenterImpl
import widgets.SelectionCallback
import widgets.ToolbarItemClickBridge
import zones.ZoneEstimator

import android.app.Activity
import android.net.Uri
import android.os.RemoteException
import android.os.SystemClock
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.O_2
import androidx.profileinstaller.ProfileInstallReceiver

import com.bumptech.glide.d_2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.behavior.SwipeDismissBehavior

import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.Objects
import java.util.concurrent.CopyOnWriteArrayList

import javax.microedition.khronos.opengles.GL10

class H_2 : PositionListener,
    MarkerDragListener,
    GlDrawable,
    LocationResolvedListener,
    ResultCallback,
    UriResultCallback,
    UriCommitCallback,
    CameraCallback,
    HoverListener,
    InsetsListener,
    PresenterCallback,
    MenuCallback,
    SelectionCallback,
    ViewCommand {

    /**
     * Tag set once by the constructor. Only onLocationSet reads it: 12 selects the
     * LocationTimeState path and any other value selects the ZoneDialog path.
     */
    @JvmField
    val kind: Int

    /**
     * Shared object that every non-empty callback casts to its own expected type, so it must match
     * the callbacks this instance is registered for.
     */
    @JvmField
    var target: Any? = null

    /**
     * Leaves target null, which only the empty overrides tolerate, since they never read it.
     */
    constructor() {
        kind = 15
    }

    /**
     * Generic form for targets that need no preparation; this is the only way to get kind 12 for
     * the location-state path of onLocationSet.
     */
    constructor(kind: Int, target: Any?) {
        this.kind = kind
        this.target = target
    }

    constructor(target: DataSource) {
        kind = 5
        Checks.checkPresent(target)
        this.target = target
    }

    constructor(settings: SettingsSnapshot) {
        kind = 3
        // Copies the entries into a new HashMap and wraps it read-only, so later changes to the
        // snapshot's map are not seen and holders cannot modify the copy.
        target = Collections.unmodifiableMap(HashMap(settings.values))
    }

    constructor(state: LocationTimeState) {
        kind = 14
        // The slots must be stored in target before updateBounds runs, because updateBounds reads
        // them back by casting target.
        target = Array(3) { ValueSlot() }
        updateBounds(state)
    }

    constructor(title: TextView) {
        kind = 2
        target = TextViewHelper(title)
    }

    constructor(text: EditText) {
        kind = 1
        target = EditTextRenderer(text)
    }

    constructor(size: Int) {
        kind = 27
        // Starts with size counters, all zero; incrementCounters and loadSuspending both expect
        // this MutableState.
        target = MutableState(IntArray(size))
    }

    override fun onIndexChanged(i: Int) {
    }

    override fun onCameraReady() {
        ((target as ActivityHolder).activity as MapActivity).handleReady()
    }

    /**
     * Shows an error alert built from string resources, but only while the activity is not
     * finishing, since a dialog needs a live window.
     */
    override fun onCameraError() {
        val holder = this.target as ActivityHolder
        val string = (holder.activity as Activity).getString(2131820671)
        val activity = holder.activity as MapActivity
        if (!activity.isFinishing) {
            val builder = AlertBuilder(activity)
            (builder.params as DialogParams).title = string
            builder.setMessage(2131820675)
            builder.setPositiveButton(android.R.string.ok, null)
            builder.show()
        }
    }

    override fun onMarkerDragStart(marker: MapMarker) {
    }

    override fun onMenuChanged(menu: MenuModel) {
        // Forwards the change to the menu view's w callback when one is set; otherwise the change
        // is dropped.
        val callback = (this.target as ActionMenuView).w
        if (callback != null) {
            callback.onMenuChanged(menu)
        }
    }

    override fun onMarkerDrag(marker: MapMarker) {
    }

    override fun onSubMenuSelected(subMenu: MenuModel): Boolean {
        val presenter = this.target as PresenterImpl
        // The presenter's own menu is not treated as a submenu, so it returns false without
        // recording an id.
        if (subMenu === presenter.menu) {
            return false
        }
        // Records the id of the item that opened the submenu before the callback is asked, so it
        // is set even if the callback declines.
        presenter.openSubMenuId = (subMenu as SubMenuModel).item.itemId
        val callback = presenter.callback
        if (callback != null) {
            return callback.onSubMenuSelected(subMenu)
        }
        return false
    }

    /**
     * The drop position is turned into a GeoPoint and handed to the activity's location controller
     * with both other arguments null.
     */
    override fun onMarkerDragEnd(marker: MapMarker) {
        val latLng = marker.position()
        val host = (this.target as MapPickerFragment).host
        val latitude = latLng.b
        val longitude = latLng.c
        val activity = host as MapActivity
        val point = GeoPoint(latitude, longitude)
        activity.locationController.update(point, null, null)
    }

    /**
     * A null or negative index means the URI is not in the list, so no row is refreshed; otherwise
     * exactly one row at that index is marked changed.
     */
    override fun onUriReceived(value: Any?) {
        val uri = value as Uri?
        val adapter = this.target as UriListAdapter
        val index = adapter.indexOf(uri)
        if (index != null && index >= 0) {
            adapter.changes.notifyRangeChanged(index, 1, null)
        }
    }

    /**
     * Removes messages posted with this menu as token, which cancels a submenu opening that
     * scheduleSubmenuOpen delayed.
     */
    override fun onMenuItemActionCancelled(menu: MenuModel, item: MenuItem) {
        (this.target as CascadingPopup).handler.removeCallbacksAndMessages(menu)
    }

    /**
     * Same lookup as onUriReceived: only a found, non-negative index refreshes its single row.
     */
    override fun onUriCommitted(value: Any?) {
        val uri = value as Uri?
        val adapter = this.target as UriListAdapter
        val index = adapter.indexOf(uri)
        if (index != null && index >= 0) {
            adapter.changes.notifyRangeChanged(index, 1, null)
        }
    }

    /**
     * Returns true only when a menu provider or the toolbar's click listener handles the item, and
     * false when the menu view has no B listener.
     */
    override fun onMenuItemSelected(menu: MenuModel, item: MenuItem): Boolean {
        val listener = (this.target as ActionMenuView).B
        if (listener != null) {
            val toolbar: Toolbar = (listener as ToolbarItemClickBridge).toolbar
            // A CopyOnWriteArrayList iterator walks a snapshot, so providers added or removed
            // during dispatch do not disturb this loop.
            val iterator = (toolbar.H.providers as CopyOnWriteArrayList<*>).iterator()
            var handled = false
            // Menu providers get the first chance, then the toolbar's own click listener.
            while (true) {
                if (!iterator.hasNext()) {
                    val clickListener = toolbar.J
                    handled = if (clickListener != null) clickListener.onMenuItemClick(item) else false
                    break
                }
                // The first provider whose check returns true ends the loop, and the toolbar's
                // click listener is then not called.
                if ((iterator.next() as O_2).a.p()) {
                    handled = true
                    break
                }
            }
            if (handled) {
                return true
            }
            return false
        }
        return false
    }

    /**
     * Suspends while the counter state is collected into collector; requires the size
     * constructor's target.
     */
    suspend fun loadSuspending(collector: StateCollector) {
        (this.target as MutableState).collect(collector)
    }

    /**
     * Closing a submenu first closes the root of its parent menu without closing all, then the
     * presenter's callback is told.
     */
    override fun onMenuClosed(menu: MenuModel, closeAll: Boolean) {
        if (menu is SubMenuModel) {
            menu.parentMenu.rootMenu().close(false)
        }
        val callback = (this.target as PresenterImpl).callback
        callback?.onMenuClosed(menu, closeAll)
    }

    /**
     * Codes not listed, such as 9, map to an empty name, which matters only for logging.
     */
    override fun onResultReceived(code: Int, data: Any?) {
        val name = when (code) {
            1 -> "RESULT_INSTALL_SUCCESS"
            2 -> "RESULT_ALREADY_INSTALLED"
            3 -> "RESULT_UNSUPPORTED_ART_VERSION"
            4 -> "RESULT_NOT_WRITABLE"
            5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7 -> "RESULT_IO_EXCEPTION"
            8 -> "RESULT_PARSE_EXCEPTION"
            10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
            else -> ""
        }
        // Only codes 6, 7 and 8 are logged as errors, with data taken as the Throwable; every
        // code, logged or not, becomes the receiver's result code.
        if (code == 6 || code == 7 || code == 8) {
            Log.e("ProfileInstaller", name, data as Throwable?)
        }
        (this.target as ProfileInstallReceiver).setResultCode(code)
    }

    override fun onLocationSet(
        point: GeoPoint,
        zoneId: String?
    ) {
        when (this.kind) {
            12 -> {
                val state = this.target as LocationTimeState
                // Acts only when automatic zones are on and the resolved point matches the state's
                // current point; results for any other point are ignored.
                if (state.autoZone && Points.same(state.point, point)) {
                    if (zoneId != null) {
                        state.applyZone(ZoneRef.of(zoneId))
                    } else {
                        // Without a zone id, the zone is estimated from the current point's
                        // longitude while the local date and time are kept, then the state
                        // recalculates and notifies.
                        val current = state.point
                        if (current != null) {
                            val local = state.dateTime.local
                            state.dateTime = ZonedStamp.of(local.date, local.time, ZoneEstimator.fromLongitude(current.longitude))
                            state.recalculate()
                            state.notifyChanged()
                        }
                    }
                }
                return
            }
            else -> {
                val dialog = this.target as ZoneDialog
                // Dialog path: only a result for the point currently selected in the dialog is
                // applied.
                if (Points.same(point, dialog.selection.value as GeoPoint?)) {
                    if (zoneId != null) {
                        dialog.selectZone(ZoneRef.of(zoneId))
                    } else {
                        val longitude = point.longitude
                        // If the label is null, neither the zone nor the confirm button changes.
                        if (dialog.zoneLabel != null) {
                            val zone = ZoneEstimator.fromLongitude(longitude)
                            dialog.zone = zone
                            dialog.zoneLabel.setText(String.format(dialog.getString(2131821086), zone.id))
                            val button = dialog.confirmButton
                            if (button != null) {
                                button.isEnabled = true
                            }
                        }
                    }
                }
                return
            }
        }
    }

    override fun scheduleSubmenuOpen(
        subMenu: MenuModel,
        topChild: MenuItemModel
    ) {
        val popup = this.target as CascadingPopup
        val handler = popup.handler
        // A null token removes every pending message, so a newly scheduled opening replaces any
        // earlier one.
        handler.removeCallbacksAndMessages(null)
        val levels = popup.levels
        val size = levels.size
        var index = 0
        while (true) {
            if (index >= size) {
                index = -1
                break
            }
            if (subMenu === (levels.get(index) as PopupLevel).menu) {
                break
            }
            index++
        }
        // A submenu that is not one of the popup's levels schedules nothing.
        if (index == -1) {
            return
        }
        // The task gets the level after the matched one, or null when it is last: with levels A,
        // B, C, submenu B gives C and submenu C gives null.
        index++
        val next = if (index < levels.size) levels.get(index) as PopupLevel else null
        // Posted with the submenu as token, 200 ms ahead on the uptime clock, so
        // onMenuItemActionCancelled can remove it by that token.
        handler.postAtTime(
            SubmenuOpenTask(this, next, topChild, subMenu),
            subMenu,
            SystemClock.uptimeMillis() + 200L
        )
    }

    /** Atomically bumps the counter of every index contained in [tableIds]. */
    fun incrementCounters(tableIds: Set<Int>) {
        // Stored null is represented by this marker; the loop turns it into null when reading and
        // back into the marker before compareAndSet, so the comparison uses the exact stored
        // object.
        val nullMarker = Symbols.NULL_MARKER
        if (!tableIds.isEmpty()) {
            val state = this.target as MutableState
            var current: Any?
            var updated: IntArray
            // Optimistic retry: each pass builds a fresh array from the latest snapshot and
            // retries if another thread replaced the state in between.
            do {
                current = MutableState.stateUpdater.get(state)
                if (current === nullMarker) {
                    current = null
                }
                val previous = current as IntArray
                val size = previous.size
                updated = IntArray(size)
                var i = 0
                while (i < size) {
                    // Example: counters [0, 2, 5] with ids {0, 2, 7} become [1, 2, 6]; ids outside
                    // the array are ignored.
                    updated[i] = if (tableIds.contains(i)) previous[i] + 1 else previous[i]
                    i++
                }
                if (current == null) {
                    current = nullMarker
                }
            } while (!state.compareAndSet(current, updated))
        }
    }

    /**
     * When the behavior's w check accepts the view, the view is pushed one full width sideways,
     * made transparent and reported to listener c; otherwise nothing happens.
     */
    override fun dismissView(view: View): Boolean {
        val behavior = this.target as SwipeDismissBehavior<*>
        if (behavior.w(view)) {
            val isRtl = view.layoutDirection == View.LAYOUT_DIRECTION_RTL
            val swipeDirectionValue = behavior.f
            // Value f of 0 in right-to-left, or 1 in left-to-right, moves left; anything else
            // moves right. Example: width 300, f 0, left-to-right gives +300.
            ViewOffsets.offsetHorizontally(
                view,
                if (swipeDirectionValue == 0 && isRtl || swipeDirectionValue == 1 && !isRtl) -view.width else view.width
            )
            view.alpha = 0f
            val listener = behavior.c
            if (listener != null) {
                listener.onDismiss(view)
            }
            return true
        }
        return false
    }

    override fun onApplyWindowInsets(view: View, insets: InsetsSnapshot?): InsetsSnapshot? {
        val appBar = this.target as AppBarLayout
        // Insets are kept only when the bar fits system windows; otherwise null is stored.
        val newInsets =
            if (appBar.getFitsSystemWindows()) insets else null
        // Updates h, the draw flag and layout only when the kept insets change; drawing is enabled
        // only when v is set and the top inset is positive. The incoming insets are returned
        // unchanged.
        if (Objects.equals(appBar.h, newInsets) == false) {
            appBar.h = newInsets
            appBar.setWillNotDraw(!(appBar.v != null && appBar.getTopInset() > 0))
            appBar.requestLayout()
        }
        return insets
    }

    override fun showSelectionCount(list: ArrayList<*>) {
        val fragment = (this.target as UriListAdapter).fragment as SelectionFragment
        // Passes the fragment's W() result, the selection count formatted into a string resource,
        // and a kind-20 list action listener holding this and the list to d_2.q.
        d_2.q(
            fragment.W(),
            String.format(fragment.r(2131820658), list.size),
            ListActionListener(20, this, list)
        )
    }

    /**
     * Push and pop keep the half-size scale from affecting later drawing.
     */
    override fun drawScaled(gl: GL10) {
        gl.glPushMatrix()
        gl.glScalef(0.5f, 0.5f, 0.5f)
        (this.target as EditTextRenderer).drawScaled(gl)
        gl.glPopMatrix()
    }

    override fun onScrolled(dx: Int, dy: Float) {
    }

    /**
     * Fills slot 0 with a sample shifted by -1 from the current local time, slot 1 with the
     * current item and slot 2 with a sample shifted by +1; with no point, slots 0 and 2 become
     * null.
     */
    fun updateBounds(state: LocationTimeState) {
        val slots = this.target as Array<ValueSlot>
        val first = slots[0]
        val point = state.point
        var previous: RenderItem? = null
        if (point != null) {
            val dateTime = state.dateTime
            val sample = PositionSample(
                point.latitude.toFloat(),
                point.longitude.toFloat(),
                dateTime.withLocal(dateTime.local.shift(-1L))
            )
            previous = RenderItem(sample)
        }
        first.set(previous)
        slots[1].set(state.currentItem())
        val third = slots[2]
        val nextPoint = state.point
        var next: RenderItem? = null
        if (nextPoint != null) {
            val dateTime = state.dateTime
            val sample = PositionSample(
                nextPoint.latitude.toFloat(),
                nextPoint.longitude.toFloat(),
                dateTime.withLocal(dateTime.local.shift(1L))
            )
            next = RenderItem(sample)
        }
        third.set(next)
    }

    /**
     * Sends an int 0 as transaction 6 and reads no result; a RemoteException is rethrown wrapped
     * in RemoteCallException.
     */
    fun sendReset() {
        try {
            val proxy: BinderProxy = this.target as SettingsDelegateProxy
            val parcel = proxy.obtainRequest()
            parcel.writeInt(0)
            proxy.transactVoid(parcel, 6)
        } catch (remoteException: RemoteException) {
            throw RemoteCallException(remoteException)
        }
    }

    override fun onIndexSelected(i: Int) {
    }

    /**
     * Runs transaction 3 with an empty request, reads a nullable RegionSnapshot from the reply and
     * recycles the reply before returning.
     */
    fun readLocation(): RegionSnapshot? {
        try {
            val proxy: BinderProxy = this.target as ProjectionDelegateProxy
            val parcel = proxy.transact(proxy.obtainRequest(), 3)
            val region = ParcelCodec.readParcelable(parcel, RegionSnapshot.CREATOR) as RegionSnapshot?
            parcel.recycle()
            return region
        } catch (remoteException: RemoteException) {
            throw RemoteCallException(remoteException)
        }
    }

    companion object {
        /** Maps a multiple of ten degrees to its slot index, or -1 for any other value. */
        @JvmStatic
        fun degreesToSlot(degrees: Int): Int {
            // Examples: 30 gives 3 and 370 gives 1 (730 % 360 = 10); -10 gives 44 through (80 /
            // 10) + 36; 35 gives -1.
            if (degrees >= 0) {
                if (degrees % 10 == 0) {
                    return ((degrees + 360) % 360) / 10
                }
            } else if (degrees % 10 == 0) {
                return (degrees + 90) / 10 + 36
            }
            return -1
        }
    }
}
