package app.state;

import android.os.Bundle;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import app.moon.Coordinate;
import app.ui.rows.SunEventType;

import com.gartetec.sunposition.persistence.SavedLocation;

import common.FieldRule;

import org.threeten.bp.LocalDate;


import mapping.Mapper;

public final class LocationViewModel {

    public StateSaver saver;
    public final MutableLiveData primaryInput = new MutableLiveData();
    public final MutableLiveData secondaryInput = new MutableLiveData();
    /**
     * Derived from primaryInput. It feeds the combined pair together with the validation code.
     */
    public final LiveData mappedPrimary = Transformations.map(
            this.primaryInput,
            (kotlin.jvm.functions.Function1) value -> this.mapper.map(value));
    public EqualityCheck equal;
    public FieldRule rule;
    public Mapper mapper;
    public Runnable onChange = new NoOpRunnable();
    public final MediatorLiveData result;
    public final MediatorLiveData combined;

    public LocationViewModel() {
        this.equal = new FieldRule(24);
        this.rule = new FieldRule(25);
        this.mapper = new FieldRule(26);
        MediatorLiveData b = new MediatorLiveData();
        this.result = b;
        // Each pair listens to two sources, so a change to either side republishes it.
        b.addSource(this.primaryInput, new CombinedObserver(this, 0));
        this.result.addSource(this.secondaryInput, new CombinedObserver(this, 1));
        MediatorLiveData b2 = new MediatorLiveData();
        this.combined = b2;
        b2.addSource(this.mappedPrimary, new CombinedObserver(this, 2));
        this.combined.addSource(this.secondaryInput, new CombinedObserver(this, 3));
    }

    public final void restoreState(Bundle bundle) {
        StateSaver stateSaver = this.saver;
        if (stateSaver != null) {
            // A forced set skips the equal check and does not fire onChange.
            setValue(stateSaver.read(bundle), true);
        }
    }

    public final void setValue(Object obj, boolean force) {
        MutableLiveData input = this.primaryInput;
        // Unforced values are stored only when equal.test accepts them, and onChange fires only
        // then. validate runs either way, so secondaryInput is refreshed even for a rejected
        // value.
        if (force || this.equal.test(input.getValue(), obj)) {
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
            stateSaver.write(bundle, this.primaryInput.getValue());
        }
    }

    public final boolean validate() {
        FieldRule rule = this.rule;
        Object obj = this.primaryInput.getValue();
        // 0: valid, 1: value missing, otherwise a resource id of the error message
        int i;
        // rule.kind picks the check. Kinds not listed expect a String, where null or empty gives
        // the error code. Kind 25, the constructor default, always passes.
        switch (rule.kind) {
            case 12:
                i = (LocalDate) obj != null ? 0 : 1;
                break;
            case 15:
                i = (SavedLocation) obj != null ? 0 : 1;
                break;
            case 17:
                i = (SunEventType) obj != null ? 0 : 1;
                break;
            case 20:
                i = obj != null ? 0 : 1;
                break;
            case 25:
                i = 0;
                break;
            case 28:
                i = (Coordinate) obj != null ? 0 : 1;
                break;
            default: {
                String s = (String) obj;
                i = s != null && !s.isEmpty() ? 0 : 2131820948;
                break;
            }
        }
        // Publishing the code updates both result and combined through their observers.
        this.secondaryInput.setValue(i);
        return i == 0;
    }
}
