/*
 * View-model factory that supports only creation with extras. The plain entry point always throws.
 * The extras entry point compares the requested class with each initializer's modelClass and
 * returns a new Q_2 on a match. No match throws IllegalArgumentException naming the class.
 */
package app.viewmodel;

import checks.IntrinsicChecks;

import androidx.lifecycle.Q_2;
import androidx.lifecycle.Y_2;
import androidx.lifecycle.b0_2;

public final class InitializerViewModelFactory implements b0_2 {
    public final Initializer[] initializers;

    public InitializerViewModelFactory(Initializer... initializers) {
        // A null array is rejected here instead of failing later inside the loop in b.
        IntrinsicChecks.checkNotNull("initializers", initializers);
        this.initializers = initializers;
    }

    @Override
    public final Y_2 a(Class cls) {
        throw new UnsupportedOperationException("Factory.create(String) is unsupported.  This Factory requires `CreationExtras` to be passed into `create` method.");
    }

    @Override
    public final Y_2 b(Class cls, MutableCreationExtras mutableCreationExtras) {
        Q_2 model = null;
        // The loop does not stop at the first match; further matches just replace model with
        // another new instance.
        for (Initializer initializer : this.initializers) {
            if (initializer.modelClass.equals(cls)) {
                model = new Q_2();
            }
        }
        if (model != null) {
            return model;
        }
        // For example, a class that appears in no initializer's modelClass ends up here with its
        // full name in the message.
        throw new IllegalArgumentException("No initializer set for given class ".concat(cls.getName()));
    }
}
