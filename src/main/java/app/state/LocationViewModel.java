package app.state;

import android.os.Bundle;

import androidx.lifecycle.B_2;
import androidx.lifecycle.C_2;
import androidx.lifecycle.O_2;
import androidx.lifecycle.z_2;

import app.moon.Coordinate;
import app.ui.rows.SunEventType;

import com.gartetec.sunposition.persistence.SavedLocation;

import common.LambdaGroup;

import events.EventDate;
import events.EventTime;

import functions.IndexedFunction;

import mapping.Mapper;

public final class LocationViewModel {

    public StateSaver saver;
    public final C_2 primaryInput = new C_2();
    public final C_2 secondaryInput = new C_2();
    /**
     * Derived from primaryInput. It feeds the combined pair together with the validation code.
     */
    public final B_2 mappedPrimary = O_2.f(
            this.primaryInput,
            new IndexedFunction(4, this));
    public EqualityCheck equal;
    public LambdaGroup rule;
    public Mapper mapper;
    public Runnable onChange = new NoOpRunnable();
    public final B_2 result;
    public final B_2 combined;

    public LocationViewModel() {
        this.equal = new LambdaGroup(24);
        this.rule = new LambdaGroup(25);
        this.mapper = new LambdaGroup(26);
        B_2 b = new B_2();
        this.result = b;
        // Each pair listens to two sources, so a change to either side republishes it.
        b.l(this.primaryInput, new CombinedObserver(this, 0));
        this.result.l(this.secondaryInput, new CombinedObserver(this, 1));
        B_2 b2 = new B_2();
        this.combined = b2;
        b2.l(this.mappedPrimary, new CombinedObserver(this, 2));
        this.combined.l(this.secondaryInput, new CombinedObserver(this, 3));
    }

    public final void restoreState(Bundle bundle) {
        StateSaver stateSaver = this.saver;
        if (stateSaver != null) {
            // A forced set skips the equal check and does not fire onChange.
            setValue(stateSaver.read(bundle), true);
        }
    }

    public final void setValue(Object obj, boolean force) {
        z_2 input = this.primaryInput;
        // Unforced values are stored only when equal.test accepts them, and onChange fires only
        // then. validate runs either way, so secondaryInput is refreshed even for a rejected
        // value.
        if (force || this.equal.test(input.d(), obj)) {
            input.k(obj);
            if (!force) {
                this.onChange.run();
            }
        }
        validate();
    }

    public final void saveState(Bundle bundle) {
        StateSaver stateSaver = this.saver;
        if (stateSaver != null) {
            stateSaver.write(bundle, this.primaryInput.d());
        }
    }

    public final boolean validate() {
        LambdaGroup rule = this.rule;
        Object obj = this.primaryInput.d();
        // 0: valid, 1: value missing, otherwise a resource id of the error message
        int i;
        // rule.kind picks the check. Kinds not listed expect a String, where null or empty gives
        // the error code. Kind 25, the constructor default, always passes.
        switch (rule.kind) {
            case 12:
                i = (EventDate) obj != null ? 0 : 1;
                break;
            case 15:
                i = (SavedLocation) obj != null ? 0 : 1;
                break;
            case 17:
                i = (Coordinate) obj != null ? 0 : 1;
                break;
            case 20:
                i = (EventTime) obj != null ? 0 : 1;
                break;
            case 25:
                i = 0;
                break;
            case 28:
                i = (SunEventType) obj != null ? 0 : 1;
                break;
            default: {
                String s = (String) obj;
                i = s != null && !s.isEmpty() ? 0 : 2131820948;
                break;
            }
        }
        // Publishing the code updates both result and combined through their observers.
        this.secondaryInput.k(i);
        return i == 0;
    }
}
