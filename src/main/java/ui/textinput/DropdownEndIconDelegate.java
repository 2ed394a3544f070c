package ui.textinput;

import accessibility.NodeInfoWrapper;

import callbacks.AnimatorCallback;

import views.ViewSupport;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.os.Build;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;

import animation.Interpolators;
import app.alarm.AlarmHelper;
import maps.BufferFactory;
import handlers.AnimatorUpdateHandler;
import handlers.DelayedRunnable;

import com.google.android.material.textfield.TextInputLayout;

import java.util.WeakHashMap;

/**
 * End-icon behaviour for an exposed dropdown: the icon toggles the popup of an
 * AutoCompleteTextView.
 */
public final class DropdownEndIconDelegate extends Location2 {
    public AutoCompleteTextView dropdown;
    public final OptionClickListener dropdownClickListener = new OptionClickListener(1, this);
    public final FocusChangeHandler focusChangeListener = new FocusChangeHandler(1, this);
    public final int showDuration;
    public final int hideDuration;
    public final TimeInterpolator interpolator;
    public final ActionDispatcher accessibilityDelegate = new ActionDispatcher(0, this);
    public ValueAnimator hideAnimator;
    public ValueAnimator showAnimator;
    public AccessibilityManager accessibilityManager;
    public boolean suppressNextToggle;
    public boolean focusedFromTouch;
    /**
     * Starting at Long.MAX_VALUE makes the elapsed time negative until a first event sets it. That
     * clears suppressNextToggle.
     */
    public long lastTouchTime = Long.MAX_VALUE;
    public boolean isDropdownOpen;

    public DropdownEndIconDelegate(EventWithLocation event) {
        super(event);
        this.showDuration = AlarmHelper.resolveThemeInt(event.getContext(), 2130969484, 67);
        this.hideDuration = AlarmHelper.resolveThemeInt(event.getContext(), 2130969484, 50);
        this.interpolator = AlarmHelper.resolveMotionEasing(event.getContext(), 2130969493, Interpolators.DEFAULT);
    }

    @Override
    public final View.OnClickListener getOnIconClickListener() {
        return this.dropdownClickListener;
    }

    @Override
    public final ActionDispatcher getTouchExplorationStateChangeListener() {
        return this.accessibilityDelegate;
    }

    @Override
    public final View.OnFocusChangeListener getOnEditTextFocusChangeListener() {
        return this.focusChangeListener;
    }

    @Override
    public final boolean isIconCheckable() {
        return this.focusedFromTouch;
    }

    /**
     * Supported for every mode except 0.
     */
    @Override
    public final boolean isBoxBackgroundModeSupported(int endIconVisible) {
        return endIconVisible != 0;
    }

    @Override
    public final boolean isIconChecked() {
        return this.isDropdownOpen;
    }

    @Override
    public final int getIconContentDescriptionResId() {
        return 2131820700;
    }

    @Override
    public final int getIconDrawableResId() {
        return 2131231052;
    }

    @Override
    public final void afterEditTextChanged() {
        // With touch exploration on, typing in an editable field closes the popup unless the icon
        // has focus.
        if (this.accessibilityManager.isTouchExplorationEnabled() && BufferFactory.isEditable(dropdown) && !this.endIconView.hasFocus()) {
            dropdown.dismissDropDown();
        }
        dropdown.post(new DelayedRunnable(4, this));
    }

    @Override
    public final void tearDown() {
        // dropdown is still null if no EditText was ever attached.
        if (dropdown != null) {
            dropdown.setOnTouchListener(null);
            dropdown.setOnDismissListener(null);
        }
    }

    @Override
    public final void setUp() {
        // Must run before onEditTextAttached, afterEditTextChanged and setDropdownOpen, which use
        // the animators and accessibilityManager created here.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        valueAnimator.setInterpolator(this.interpolator);
        valueAnimator.setDuration(showDuration);
        valueAnimator.addUpdateListener(new AnimatorUpdateHandler(1, this));
        this.showAnimator = valueAnimator;
        ValueAnimator hideAnimator = ValueAnimator.ofFloat(1f, 0f);
        hideAnimator.setInterpolator(this.interpolator);
        hideAnimator.setDuration(hideDuration);
        hideAnimator.addUpdateListener(new AnimatorUpdateHandler(1, this));
        this.hideAnimator = hideAnimator;
        hideAnimator.addListener(new AnimatorCallback(5, this));
        this.accessibilityManager = (AccessibilityManager) this.context.getSystemService("accessibility");
    }

    @Override
    public final void onEditTextAttached(EditText editText) {
        // Any other EditText type fails at once instead of later casts.
        if (!(editText instanceof AutoCompleteTextView)) {
            throw new RuntimeException("EditText needs to be an AutoCompleteTextView if an Exposed Dropdown Menu is being used.");
        }
        dropdown = (AutoCompleteTextView) editText;
        dropdown.setOnTouchListener(new DropdownTouchListener(this));
        dropdown.setOnDismissListener(new AdapterHolder(this));
        // Threshold 0 lets the list open while the text is empty.
        dropdown.setThreshold(0);
        TextInputLayout endLayout = this.textInputLayout;
        endLayout.setErrorIconDrawable(null);
        // A read-only field under touch exploration hides the icon from accessibility
        // (IMPORTANT_FOR_ACCESSIBILITY_NO).
        if (!BufferFactory.isEditable(editText) && this.accessibilityManager.isTouchExplorationEnabled()) {
            WeakHashMap weakHashMap = ViewSupport.registry;
            this.endIconView.setImportantForAccessibility(2);
        }
        endLayout.setEndIconVisible(true);
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(NodeInfoWrapper infoCompat) {
        if (!BufferFactory.isEditable(dropdown)) {
            // A read-only field is reported as a Spinner.
            infoCompat.setClassName(Spinner.class.getName());
        }
        boolean isShowingHint = Build.VERSION.SDK_INT >= 26 ? infoCompat.info.isShowingHintText() : infoCompat.getBooleanProperty(4);
        if (isShowingHint) {
            infoCompat.setHintText((CharSequence) null);
        }
    }

    @Override
    public final void onPopulateAccessibilityEvent(AccessibilityEvent accessibilityEvent) {
        boolean popupShowing;
        if (!this.accessibilityManager.isEnabled() || BufferFactory.isEditable(dropdown)) {
            return;
        }
        if (accessibilityEvent.getEventType() != 32768 && accessibilityEvent.getEventType() != 8) {
            popupShowing = false;
        } else {
            popupShowing = this.isDropdownOpen;
            if (popupShowing && !dropdown.isPopupShowing()) {
                popupShowing = true;
            } else {
                popupShowing = false;
            }
        }
        // After toggling here, suppressNextToggle and the timestamp make a toggleDropdown call
        // within 300 ms return without toggling back.
        if (accessibilityEvent.getEventType() == 1 || popupShowing) {
            toggleDropdown();
            this.suppressNextToggle = true;
            this.lastTouchTime = System.currentTimeMillis();
        }
    }

    public final void toggleDropdown() {
        if (dropdown == null) {
            return;
        }
        // Negative or over 300 ms clears suppression. Suppressed at t: a call at t+120 is
        // swallowed and the flag cleared; a call at t+400 toggles.
        long currentTimeMillis = System.currentTimeMillis() - this.lastTouchTime;
        if (currentTimeMillis < 0 || currentTimeMillis > 300) {
            this.suppressNextToggle = false;
        }
        if (this.suppressNextToggle) {
            this.suppressNextToggle = false;
            return;
        }
        // Focus is requested before the popup is shown.
        setDropdownOpen(!this.isDropdownOpen);
        if (this.isDropdownOpen) {
            dropdown.requestFocus();
            dropdown.showDropDown();
        } else {
            dropdown.dismissDropDown();
        }
    }

    public final void setDropdownOpen(boolean dropdownOpen) {
        // Setting the state it already has does nothing.
        if (this.isDropdownOpen != dropdownOpen) {
            this.isDropdownOpen = dropdownOpen;
            this.showAnimator.cancel();
            this.hideAnimator.start();
        }
    }
}
