/*
 * Holds sensor handles and the latest readings for orientation tracking. Other code fills gravity
 * and geomagnetic. Once both have a nonzero component, computeRotation builds a rotation matrix
 * from them, turns it into a quaternion, stores it in rotationVector and sets ready, so later
 * calls do nothing.
 */
package orientation;

import android.hardware.Sensor;
import android.hardware.SensorManager;

import app.vector.FormattedVector;
import app.vector.Vector;

import java.util.ArrayList;

/**
 * Mutable state shared by computeRotation and FusionRotationProvider, and changed by both.
 */
public final class OrientationState
{
    /**
     * Holds only the sensors the device has, in the order accelerometer, gyroscope, magnetometer.
     */
    public final ArrayList<Sensor> sensors = new ArrayList<> ();
    public final float [] gravity = new float [3];
    public final float [] geomagnetic = new float [3];
    /**
     * Laid out as x, y, z, w, the same order computeRotation writes.
     */
    public final float [] rotationVector = {0, 0, 1, 0};
    /**
     * Its mat array is filled in place by SensorManager.getRotationMatrix.
     */
    public final Vector rotationMatrix = new Vector (0);

    public float filterGain;
    public long startTime = -1;
    public long lastUpdate;
    public boolean ready = false;
    public int unstableCount;

    public OrientationState (final SensorManager sensorManager)
    {
        // getDefaultSensor returns null for an absent sensor type, and such types are skipped.
        for (int type : new int [] {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GYROSCOPE, Sensor.TYPE_MAGNETIC_FIELD})
        {
            final Sensor sensor = sensorManager.getDefaultSensor (type);
            if (sensor != null) sensors.add (sensor);
        }
    }

    public void computeRotation ()
    {
        if (!ready)
        {
            // An all-zero vector means no reading has arrived yet, and getRotationMatrix needs
            // both vectors.
            if ((gravity [0] != 0 || gravity [1] != 0 || gravity [2] != 0) &&
                (geomagnetic [0] != 0 || geomagnetic [1] != 0 || geomagnetic [2] != 0))
            {
                SensorManager.getRotationMatrix (rotationMatrix.mat, null, gravity, geomagnetic);
                Vector rotationQuaternion = new FormattedVector (1);
                new Vector (1);
                Vector matrix = new Vector (0);

                final float [] rotationQuaternionData = rotationQuaternion.mat;
                // Starts as the identity quaternion (0, 0, 0, 1) and is overwritten below.
                rotationQuaternionData [0] = 0;
                rotationQuaternionData [1] = 0;
                rotationQuaternionData [2] = 0;
                rotationQuaternionData [3] = 1;

                final float [] rotationValues = rotationMatrix.mat;
                // getRotationMatrix fills only 9- or 16-element arrays, so any other length is
                // rejected here.
                if (rotationValues.length != 16 && rotationValues.length != 9)
                {
                    throw new IllegalArgumentException ("Matrix set is invalid, size is " + rotationValues.length
                            + " expected 9 or 16");
                }
                matrix.mat = rotationValues;
                {
                    final float [] va = matrix.mat;
                    // Picks the index table that locates the nine rotation entries for this array
                    // length.
                    final int [] idx = (va.length == 16) ? Vector.COLUMN_INDEX_MAP : Vector.ROW_INDEX_MAP;

                    final float
                        m00 = va [idx [0]], m01 = va [idx [1]], m02 = va [idx [2]],
                        m10 = va [idx [3]], m11 = va [idx [4]], m12 = va [idx [5]],
                        m20 = va [idx [6]], m21 = va [idx [7]], m22 = va [idx [8]];

                    final float trace = m00 + m11 + m22;

                    final float w, x, y, z;

                    // Builds the quaternion around the largest of the trace and the diagonal
                    // entries, which keeps s well away from zero. For example, the identity matrix
                    // has trace 3, so s = sqrt(4)*2 = 4, which gives w = 1 and x = y = z = 0.
                    if (trace > 0)
                    {
                        final float s = (float) (Math.sqrt (trace + 1.0) * 2f);
                        w = 0.25f * s;
                        x = (m21 - m12) / s;
                        y = (m02 - m20) / s;
                        z = (m10 - m01) / s;
                    }
                    else if (m00 > m11 & m00 > m22)
                    {
                        final float s = (float) (Math.sqrt (1.0 + m00 - m11 - m22) * 2f);
                        w = (m21 - m12) / s;
                        x = 0.25f * s;
                        y = (m01 + m10) / s;
                        z = (m02 + m20) / s;
                    }
                    else if (m11 > m22)
                    {
                        final float s = (float) (Math.sqrt (1.0 + m11 - m00 - m22) * 2f);
                        w = (m02 - m20) / s;
                        x = (m01 + m10) / s;
                        y = 0.25f * s;
                        z = (m12 + m21) / s;
                    }
                    else
                    {
                        final float s = (float) (Math.sqrt (1.0 + m22 - m00 - m11) * 2f);
                        w = (m10 - m01) / s;
                        x = (m02 + m20) / s;
                        y = (m12 + m21) / s;
                        z = 0.25f * s;
                    }

                    final float [] x2 = rotationQuaternion.mat;
                    x2 [0] = x;
                    x2 [1] = y;
                    x2 [2] = z;
                    x2 [3] = w;
                }

                rotationVector [0] = rotationQuaternionData [0];
                rotationVector [1] = rotationQuaternionData [1];
                rotationVector [2] = rotationQuaternionData [2];
                // Negating only w stores (x, y, z, -w), the negated conjugate, which encodes the
                // inverse rotation. The identity becomes (0, 0, 0, -1), which is still no
                // rotation.
                rotationVector [3] = -rotationQuaternionData [3];
                ready = true;
            }
        }
    }
}
