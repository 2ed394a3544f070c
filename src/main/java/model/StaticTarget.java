/*
 * Reports one fixed position and one fixed angle whatever time it is asked for, so the body never
 * moves.
 */
package model;

import app.astro.Angle;
import app.astro.PositionProvider;
import app.astro.SkyPosition;
import app.compass.JulianDate;

/** A fixed point of the sky for EventSolver, rising and setting at an altitude of −0.5667°. */
public final class StaticTarget implements PositionProvider {
    public final SkyPosition position;

    public StaticTarget(SkyPosition position) {
        this.position = position;
    }

    @Override
    public Angle getBodyAngle(JulianDate time) {
        return Angle.ofDegrees(-0.5667);
    }

    @Override
    public SkyPosition getBodyPosition(JulianDate time) {
        return position;
    }
}
