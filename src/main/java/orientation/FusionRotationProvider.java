/*
 * Keeps the device orientation in a shared OrientationState. Accelerometer and magnetometer events
 * store their readings there and call computeRotation. Once ready is set, each gyroscope event
 * integrates the rotation quaternion, nudged towards the gravity and east directions the readings
 * give, and the state is reset when they disagree for too long. After every event of any sensor
 * type, the state's matrix is copied into matrix and then into the inherited rotationMatrix, and
 * hasRotation is set.
 */
package orientation;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import app.compass.RotationProvider;
import app.vector.Vector;

import java.util.ArrayList;

/**
 * Fuses accelerometer, magnetometer and gyroscope readings into a rotation quaternion. Until
 * computeRotation sets ready, only accelerometer and magnetometer are used.
 */
public final class FusionRotationProvider extends RotationProvider
{
    /**
     * Buffer between the state's matrix and the inherited rotationMatrix; it is overwritten on
     * every event.
     */
    public final Vector matrix = new Vector(0);
    public final OrientationState state;

    public FusionRotationProvider(final OrientationState state)
    {
        this.state = state;
    }

    @Override
    public final void onSensorEvent (final SensorEvent event)
    {
        // These locals alias the state's arrays, so writes through them change the shared state
        // directly.
        final float[] rotationVector = state.rotationVector;
        final Vector rotationMatrix = state.rotationMatrix;
        final float[] gravity = state.gravity;
        final float[] geomagnetic = state.geomagnetic;

        // Accelerometer and magnetometer events only store the reading. computeRotation does
        // nothing once ready is set.
        if (event.sensor.getType () == Sensor.TYPE_MAGNETIC_FIELD)
        {
            // Only the first three values of the event are copied.
            System.arraycopy (event.values, 0, geomagnetic, 0, geomagnetic.length);
            state.computeRotation ();
        }
        else if (event.sensor.getType () == Sensor.TYPE_ACCELEROMETER)
        {
            System.arraycopy (event.values, 0, gravity, 0, gravity.length);
            state.computeRotation ();
        }
        else if (event.sensor.getType () == Sensor.TYPE_GYROSCOPE)
        {
            // Gyroscope events are ignored until computeRotation has seeded the quaternion.
            if (state.ready)
            {
                // -1 marks that no gain ramp has started; the reset below sets it back.
                if (state.startTime == -1)
                {
                    state.startTime = event.timestamp;
                }

                // Ramp length in seconds; timestamps are nanoseconds, hence the 1e-9f factors.
                int tiempoCalibracion = 2;
                /* blend data from gyroscope and magnetometer with a filter */
                float elapsed = event.timestamp - state.startTime;
                // Correction gain falls linearly from 10 to 0.5 over the first 2 s after a start,
                // then stays at 0.5. For example, 1 s in gives 10 - 4.75 = 5.25.
                if (elapsed * 1e-9f > tiempoCalibracion)
                    state.filterGain = 0.5f;
                else
                    state.filterGain = elapsed * -9.5f * 1e-9f / tiempoCalibracion + 10.0f;

                // The first gyroscope sample after a start only records its timestamp, because no
                // dT exists yet.
                if (state.lastUpdate != 0)
                {
                    // Timestamps are nanoseconds, so dT is in seconds.
                    final float dT = (event.timestamp - state.lastUpdate) * 1e-9f;

                    // Gyroscope rates in rad/s; they are corrected in place before integration.
                    float gyroX = event.values [0];
                    float gyroY = event.values [1];
                    float gyroZ = event.values [2];

                    // These are copies, so normalizing them below leaves state.gravity untouched.
                    float accelX = gravity [0];
                    float accelY = gravity [1];
                    float accelZ = gravity [2];

                    // The last stored reading, which may be older than this gyroscope sample.
                    final float magneticX = geomagnetic [0];
                    final float magneticY = geomagnetic [1];
                    final float magneticZ = geomagnetic [2];

                    // rotationVector keeps w last, in the order x, y, z, w.
                    final float rotationQuaternionW = rotationVector [3];
                    // The old components are read before rotationVector is overwritten, so all
                    // four new components use the same old quaternion.
                    final float rotationQuaternionX = rotationVector [0];
                    final float rotationQuaternionY = rotationVector [1];
                    final float rotationQuaternionZ = rotationVector [2];

                    // module and module_2 feed the instability check at the end.
                    float module;
                    // All-zero gravity means no accelerometer reading yet. Skipping the step
                    // avoids dividing by zero, and module 1 counts as aligned.
                    if (accelX != 0 || accelY != 0 || accelZ != 0)
                    {
                        /* normalize acceleration */
                        final float invNormAcceleration = 1f / (float) Math.sqrt (accelZ * accelZ + (accelY * accelY + accelX * accelX));
                        accelX *= invNormAcceleration;
                        accelY *= invNormAcceleration;
                        accelZ *= invNormAcceleration;
                        // Indices 8 to 10 need the 4 by 4 layout, where they form the third row:
                        // the device-frame direction the current rotation predicts for the
                        // normalized accelerometer reading.
                        float[] matriz = rotationMatrix.mat;

                        /* angular deviation (error) between accel/mag vector and rotation vector (assumed to be correct here, only for correction) */
                        final float err_ax = (accelY * matriz [10] - accelZ * matriz [9]);
                        // The three error terms are the cross product of measured and predicted
                        // gravity. Its length is the sine of the angle between them, and its
                        // direction is the axis that turns the prediction toward the measurement.
                        final float err_ay = -(accelX * matriz [10] - accelZ * matriz [8]);
                        final float err_az = (accelX * matriz [9]  - accelY * matriz [8]);
                        // Cosine between measured and predicted gravity. It is 1 when they agree.
                        module = accelX * matriz [8] + accelY * matriz [9] + accelZ * matriz [10];

                        /* adjust gyro rates with magnetometer/accelerometer correction */
                        gyroX += err_ax * state.filterGain;
                        // Scaled by the ramped gain, so right after a start the correction can
                        // outweigh the gyroscope; later its weight drops to 0.5.
                        gyroY += err_ay * state.filterGain;
                        gyroZ += err_az * state.filterGain;
                    }
                    else
                    {
                        // With no gravity reading, the rates stay uncorrected and the check counts
                        // this term as agreeing.
                        module = 1f;
                    }

                    float module_2;
                    // An all-zero field means no magnetometer reading yet. As above, there is no
                    // correction and the term counts as agreeing.
                    if (magneticX != 0 || magneticY != 0 || magneticZ != 0)
                    {
                        /* normalize magnetic field */
                        final float invNormMagnetic = 1f / (float) Math.sqrt (magneticZ * magneticZ + (magneticY * magneticY + magneticX * magneticX));
                        final float mX = magneticX * invNormMagnetic;
                        final float mY = magneticY * invNormMagnetic;
                        final float mZ = magneticZ * invNormMagnetic;

                        /* horizontal vector perpendicular to magnetic field and gravity */
                        float H = mY * accelZ - mZ * accelY;
                        float Ea = -(accelZ * mX - mZ * accelX);
                        float A = mX * accelY - mY * accelX;
                        // H, Ea and A are the cross product of the normalized field and gravity, a
                        // vector perpendicular to both and so horizontal. Its length is the sine
                        // of the angle between them, generally not 1, hence this normalization.
                        final float invNorm = 1f / (float) Math.sqrt (A * A + (Ea * Ea + H * H));

                        H *= invNorm;
                        Ea *= invNorm;
                        A *= invNorm;

                        float[] matriz = rotationMatrix.mat;
                        // Compared with elements 0 to 2, the matrix's first row.
                        float mX2 = matriz [0];
                        // Under the current rotation, row 0 gives the device-frame direction of
                        // the world x axis, which is compared with the measured horizontal vector.
                        float mY2 = matriz [1];
                        float mZ2 = matriz [2];

                        /* magnetometer correction */
                        final float err_magx = (Ea * mZ2 - A * mY2);
                        // Again a cross product, of the measured horizontal vector with the
                        // predicted row, giving the correcting axis.
                        final float err_magy = -(H * mZ2 - A * mX2);
                        final float err_magz = (H * mY2 - Ea * mX2);
                        // Cosine between the measured and predicted horizontal reference.
                        module_2 = A * mZ2 + (Ea * mY2 + H * mX2);

                        /* adjust gyro with magnetometer correction */
                        gyroX += err_magx * state.filterGain;
                        // Added on top of the gravity correction, with the same gain.
                        gyroY += err_magy * state.filterGain;
                        gyroZ += err_magz * state.filterGain;
                    }
                    else
                    {
                        module_2 = 1f;
                    }

                    // First-order integration of the corrected rates, q += 0.5 * q * omega * dT.
                    final float newQuaternionW = rotationQuaternionW + (-rotationQuaternionX * gyroX - rotationQuaternionY * gyroY - rotationQuaternionZ * gyroZ) * 0.5f * dT;
                    // Example: from the identity (w 1) with gyroZ 1 rad/s and dT 0.01 s, z becomes
                    // 0.005 and w stays 1. After renormalizing, this is a turn of 0.01 rad about
                    // z.
                    final float newQuaternionX = rotationQuaternionX + (rotationQuaternionW * gyroX + rotationQuaternionY * gyroZ - rotationQuaternionZ * gyroY) * 0.5f * dT;
                    final float newQuaternionY = rotationQuaternionY + (rotationQuaternionW * gyroY - rotationQuaternionX * gyroZ + rotationQuaternionZ * gyroX) * 0.5f * dT;
                    final float newQuaternionZ = rotationQuaternionZ + (rotationQuaternionW * gyroZ + rotationQuaternionX * gyroY - rotationQuaternionY * gyroX) * 0.5f * dT;

                    // Renormalizing keeps the quaternion at unit length despite integration drift.
                    final float invNewNorm = 1f / (float) Math.sqrt (newQuaternionW * newQuaternionW +
                                                                     newQuaternionX * newQuaternionX +
                                                                     newQuaternionY * newQuaternionY +
                                                                     newQuaternionZ * newQuaternionZ);

                    // Written back in x, y, z, w order, which
                    // SensorManager.getRotationMatrixFromVector reads below.
                    rotationVector [0] = newQuaternionX * invNewNorm;
                    rotationVector [1] = newQuaternionY * invNewNorm;
                    rotationVector [2] = newQuaternionZ * invNewNorm;
                    rotationVector [3] = newQuaternionW * invNewNorm;

                    float gimbalThreshold = 0.8f;
                    float acelerometerTabletThreshold = 0.8f;
                    // A cosine below 0.8 means the measured and predicted vectors are more than
                    // about 37 degrees apart.
                    if ((Math.abs (module) < gimbalThreshold) || (Math.abs (module_2) < acelerometerTabletThreshold))
                    {
                        // Counts only gyroscope steps taken while ready and with a previous
                        // timestamp.
                        state.unstableCount ++;
                    }
                    else
                    {
                        // One agreeing sample clears the count, so only an unbroken run leads to
                        // the reset.
                        state.unstableCount = 0;
                    }

                    // Since the test is >, the 61st disagreeing sample in a row triggers the
                    // reset.
                    int steadyness = 60;
                    // After more than 60 consecutive disagreeing samples, the state is reset. The
                    // next accelerometer or magnetometer event then reseeds the orientation and
                    // restarts the gain ramp.
                    if (state.unstableCount > steadyness)
                    {
                        // With ready false, gyroscope events are skipped until the state is seeded
                        // again.
                        state.ready = false;
                        state.startTime = -1;
                        state.lastUpdate = 0;
                        state.unstableCount = 0;
                    }

                    // The matrix is refreshed here because the next correction step reads it.
                    SensorManager.getRotationMatrixFromVector (rotationMatrix.mat, rotationVector);
                }

                // Recorded even on the first sample, so the following sample has a dT. After a
                // reset it stays 0, so the first sample after reseeding only records its time.
                if (state.ready)
                {
                    state.lastUpdate = event.timestamp;
                }
            }
        }
        /* publish a copy of the current rotation matrix */
        System.arraycopy (rotationMatrix.mat, 0, matrix.mat, 0, matrix.mat.length);
        final float[] matrixValues = matrix.mat;
        // Set on every event, including before the state is ready, so consumers get whatever
        // matrix the state holds at that time.
        hasRotation = true;
        // Copies the full length of matrix.mat, so the inherited array must be at least as long or
        // arraycopy throws.
        System.arraycopy (matrixValues, 0, this.rotationMatrix, 0, matrixValues.length);
    }

    /**
     * Returns one entry per sensor in state.sensors, in list order. Duplicates are kept, and an
     * empty list gives an empty array.
     */
    @Override
    public final int[] getSensorTypes ()
    {
        final ArrayList<Sensor> sensors = state.sensors;
        final int [] result = new int [sensors.size ()];
        for (int i = 0; i < sensors.size (); i ++) result [i] = sensors.get (i).getType ();
        return result;
    }
}
