/*
 * Gives a body's angle and sky position at a Julian date.
 */
package app.astro;

import app.compass.JulianDate;

public interface PositionProvider {

    Angle getBodyAngle(JulianDate time);

    SkyPosition getBodyPosition(JulianDate time);
}
