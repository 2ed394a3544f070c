/*
 * Reads a value from an Android Bundle and writes one into it.
 */
package app.state;

import android.os.Bundle;

public interface StateSaver {
    Object read(Bundle bundle);

    void write(Bundle bundle, Object obj);
}
