/*
 * LiveData observer that writes field state from a ValueIntPair into editor views. kind 0 shows a
 * sun event type label, kind 1 a reminder offset together with a notification permission request,
 * kind 2 the alarm or notification radio choice with a full-screen intent prompt, and any other
 * kind a location text field with its error. owner, target and view are cast per kind, so a binder
 * built with the wrong objects fails only when the first value arrives. Every branch ignores a
 * null pair.
 */
package app.eventedit;

import com.melvario.sunpositioncore.R;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import com.google.android.material.textfield.TextInputLayout;
import app.sunposition.DialogActionListener;
import app.sunposition.DismissClickListener;
import app.ui.rows.SunEventType;
import app.state.ValueIntPair;
import app.locations.LocationFragment;
import app.strings.ResourceStrings;
import androidx.appcompat.app.AppCompatActivity;
import pub.devrel.easypermissions.EasyPermissions;

public final class LiveDataBinder implements androidx.lifecycle.Observer {
    public final int kind;
    public final View view;
    public final androidx.fragment.app.Fragment owner;
    public final KeyEvent.Callback target;

    public LiveDataBinder(androidx.fragment.app.Fragment owner, KeyEvent.Callback target, View view, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.target = target;
        this.view = view;
    }

    @Override
    public void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                EventReminderFragment fragment = (EventReminderFragment) owner;
                AppCompatActivity activity = (AppCompatActivity) target;
                TextView textView = (TextView) view;
                ValueIntPair pair = (ValueIntPair) obj;
                // A null pair leaves the views untouched; a null event type keeps the old text but
                // still updates the start icon.
                if (pair != null) {
                    SunEventType sunEventType = (SunEventType) pair.value;
                    String label = sunEventType != null ? sunEventType.getLabel(activity) : null;
                    if (label != null) {
                        textView.setText(label);
                    }
                    fragment.setStartIcon(textView, pair);
                    return;
                }
                return;
            case 1:
                EventReminderFragment fragment2 = (EventReminderFragment) owner;
                TextView textView2 = (TextView) view;
                View view2 = (View) target;
                ValueIntPair pair2 = (ValueIntPair) obj;
                if (pair2 != null) {
                    Long offset = (Long) pair2.value;
                    // The offset in milliseconds becomes display text through
                    // ResourceStrings.resolveString, the same helper the reminder picker uses for
                    // its list items.
                    textView2.setText(ResourceStrings.resolveString(fragment2.requireContext(), offset));
                    // Requests POST_NOTIFICATIONS only for a real reminder (offset 0 or more) on
                    // API 33 and up, when it is not yet granted and no request is already pending.
                    // The pair's value must be a non-null Long, since this comparison unboxes it.
                    if (offset >= 0L && Build.VERSION.SDK_INT >= 33 && !EasyPermissions.hasPermissions(fragment2.getContext(), "android.permission.POST_NOTIFICATIONS") && !fragment2.permissionPending) {
                        // Set before the request so later value changes do not start more
                        // requests; PermissionCallbacks kind 0 handles a denial for this same
                        // request code.
                        fragment2.permissionPending = true;
                        EasyPermissions.requestPermissions(fragment2, fragment2.getString(R.string.notification_permission_rationale), 734, new String[]{"android.permission.POST_NOTIFICATIONS"});
                    }
                    // The target shows only while a reminder is set, and NEVER (-1) hides it.
                    view2.setVisibility(offset >= 0L ? View.VISIBLE : View.GONE);
                    fragment2.setStartIcon(textView2, pair2);
                    return;
                }
                return;
            case 2:
                EventReminderFragment fragment3 = (EventReminderFragment) owner;
                RadioButton alarmButton = (RadioButton) target;
                RadioButton notificationButton = (RadioButton) view;
                ValueIntPair pair3 = (ValueIntPair) obj;
                if (pair3 != null) {
                    Boolean bool = (Boolean) pair3.value;
                    // Null or false selects the notification option; only true selects the alarm.
                    if (bool == null || !bool.booleanValue()) {
                        notificationButton.setChecked(true);
                    } else {
                        int sdk = Build.VERSION.SDK_INT;
                        // On API 34 and up, the prompt appears once when full-screen intents are
                        // not allowed. fullScreenPromptShown blocks repeats until DismissListener
                        // clears it.
                        if (sdk >= 34 && !((NotificationManager) fragment3.requireContext().getSystemService(Context.NOTIFICATION_SERVICE)).canUseFullScreenIntent() && !fragment3.fullScreenPromptShown) {
                            fragment3.fullScreenPromptShown = true;
                            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(fragment3.requireContext());
                            alertBuilder.setTitle(R.string.full_screen_prompt_title);
                            alertBuilder.setMessage(R.string.full_screen_prompt_message);
                            alertBuilder.setNegativeButton(android.R.string.cancel, new DismissClickListener(5));
                            alertBuilder.setPositiveButton(R.string.full_screen_open_settings, new DialogActionListener(2, fragment3));
                            alertBuilder.setOnDismissListener(new DismissListener(fragment3));
                            alertBuilder.show();
                        }

                        // The alarm button is checked whether or not the prompt was shown, so the
                        // choice stands even while full-screen intents stay disallowed.
                        alarmButton.setChecked(true);
                    }
                }
                return;
            default:
                LocationFragment fragment4 = (LocationFragment) owner;
                EditText editText = (EditText) target;
                TextInputLayout layout = (TextInputLayout) view;
                ValueIntPair pair4 = (ValueIntPair) obj;
                if (pair4 != null) {
                    String text = (String) pair4.value;
                    // Writing only when the text differs keeps the cursor where the user left it
                    // while typing, since setText resets the cursor.
                    if (text == null || !text.equals(editText.getText().toString())) {
                        editText.setText(text);
                    }

                    // number carries a string resource id for the error; null or 0 means the value
                    // is valid and removes the error line.
                    Integer errorRes = pair4.number;
                    if (errorRes == null || errorRes.intValue() == 0) {
                        layout.setErrorEnabled(false);
                    } else {
                        layout.setError(fragment4.getResources().getString(errorRes.intValue()));
                    }
                }
                return;
        }
    }

    /**
     * Builds a kind 1 binder: view is the TextView for the reminder text and target is the view
     * shown only while a reminder is set.
     */
    public LiveDataBinder(EventReminderFragment owner, TextView view, View target) {
        this.kind = 1;
        this.owner = owner;
        this.view = view;
        this.target = target;
    }
}
