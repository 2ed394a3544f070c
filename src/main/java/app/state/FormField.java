/*
 * Keeps one form input as LiveData, with a validation error code beside it. setValue stores a
 * value, gated by changeCheck unless forced, then validates, which publishes a code on error.
 * display maps input through mapper. Two mediators republish input or display together with the
 * error whenever either side changes. saveState and restoreState move the input through the
 * optional saver.
 */
package app.state;

import android.os.Bundle;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import app.R;
import app.moon.Coordinate;
import app.ui.rows.SunEventType;

import com.gartetec.sunposition.persistence.SavedLocation;

import common.FieldRule;

import org.threeten.bp.LocalDate;


import mapping.Mapper;

public final class FormField {

    /**
     * Null by default; while null, saveState and restoreState do nothing.
     */
    public StateSaver saver;
    public final MutableLiveData input = new MutableLiveData();
    public final MutableLiveData error = new MutableLiveData();
    /**
     * Derived from input. It feeds displayAndError together with the validation code.
     */
    public final LiveData display = Transformations.map(
            this.input,
            (kotlin.jvm.functions.Function1) value -> this.mapper.map(value));
    public ChangeCheck changeCheck;
    public FieldRule rule;
    public Mapper mapper;
    /**
     * Never null by default, so setValue can call run() on it directly.
     */
    public Runnable onChange = new NoOpRunnable();
    public final MediatorLiveData inputAndError;
    public final MediatorLiveData displayAndError;

    public FormField() {
        // One FieldRule class serves as change check, rule and mapper; the constructor number
        // picks each instance's behaviour, which validate reads back through rule.kind.
        this.changeCheck = new FieldRule(24);
        this.rule = new FieldRule(25);
        this.mapper = new FieldRule(26);
        // Field initializers have already run, so input, error and display exist when the
        // mediators subscribe to them.
        this.inputAndError = new MediatorLiveData();
        // Each pair listens to two sources, so a change to either side republishes it.
        this.inputAndError.addSource(this.input, new CombinedObserver(this, 0));
        this.inputAndError.addSource(this.error, new CombinedObserver(this, 1));
        this.displayAndError = new MediatorLiveData();
        this.displayAndError.addSource(this.display, new CombinedObserver(this, 2));
        this.displayAndError.addSource(this.error, new CombinedObserver(this, 3));
    }

    public final void restoreState(Bundle bundle) {
        StateSaver stateSaver = this.saver;
        if (stateSaver != null) {
            // A forced set skips the change check and does not fire onChange.
            setValue(stateSaver.read(bundle), true);
        }
    }

    public final void setValue(Object obj, boolean force) {
        MutableLiveData input = this.input;
        // Unforced values are stored only when changeCheck.test accepts them, and onChange fires
        // only then. validate runs either way, so error is refreshed even for a rejected value.
        if (force || this.changeCheck.test(input.getValue(), obj)) {
            input.setValue(obj);
            if (!force) {
                this.onChange.run();
            }
        }
        validate();
    }

    public final void saveState(Bundle bundle) {
        StateSaver stateSaver = this.saver;
        if (stateSaver != null) {
            // Writes the current value even when it is null or failed validation; validate is not
            // consulted.
            stateSaver.write(bundle, this.input.getValue());
        }
    }

    public final boolean validate() {
        FieldRule rule = this.rule;
        Object obj = this.input.getValue();
        // 0: valid, 1: value missing, otherwise a resource id of the error message
        int code;
        // rule.kind picks the check. Kinds not listed expect a String, where null or empty gives
        // the error code. Kind 25, the constructor default, always passes.
        switch (rule.kind) {
            case 12:
                code = (LocalDate) obj != null ? 0 : 1;
                break;
            case 15:
                code = (SavedLocation) obj != null ? 0 : 1;
                break;
            case 17:
                code = (SunEventType) obj != null ? 0 : 1;
                break;
            case 20:
                code = obj != null ? 0 : 1;
                break;
            case 25:
                code = 0;
                break;
            case 28:
                code = (Coordinate) obj != null ? 0 : 1;
                break;
            default: {
                // An empty string counts as missing, just like null, and unlike the other kinds
                // the error is a message resource id rather than 1.
                String s = (String) obj;
                code = s != null && !s.isEmpty() ? 0 : R.string.location_field_required;
                break;
            }
        }
        // Publishing the code updates both inputAndError and displayAndError through their
        // observers.
        this.error.setValue(code);
        // True only for code 0, so both a missing value (1) and a message id count as invalid.
        return code == 0;
    }
}
