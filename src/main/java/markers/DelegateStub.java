/*
 * Abstract Delegate base whose constructor passes null and 0 to a_2.
 */
package markers;

import a2.a_2;

public abstract class DelegateStub extends a_2 implements Delegate {
    public static final int DEFAULT_MODE = 0;

    protected DelegateStub() {
        super(null, 0);
    }
}
