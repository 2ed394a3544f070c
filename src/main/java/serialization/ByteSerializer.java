/*
 * Turns a Serializable value into a byte array and back with the standard Java object streams; the
 * two methods are inverses as long as the classes stay unchanged between writing and reading.
 */
package serialization;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Java serialization to and from a byte array, as the reminder alarms carry their event and time.
 */
public final class ByteSerializer {
    private ByteSerializer() {
    }

    public static byte[] serialize(Serializable value) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The stream is closed before toByteArray so its buffered data is flushed; reading the
        // bytes inside the try could return an incomplete stream.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(value);
        }
        return bytes.toByteArray();
    }

    /** Null bytes give null. A class that no longer matches throws InvalidClassException. */
    public static Object deserialize(byte[] bytes) throws IOException {
        if (bytes == null) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            return in.readObject();
        } catch (ClassNotFoundException e) {
            // Turned into InvalidClassException, which is an IOException, so callers handle a
            // single checked exception type.
            throw new java.io.InvalidClassException(e.getMessage());
        }
    }
}
