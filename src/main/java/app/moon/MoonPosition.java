/*
 * Derives the moon's ecliptic longitude and latitude from mean orbital elements plus 60-row
 * periodic series, then turns them into illuminated fraction, bright-limb position angle and, in
 * computePosition, a parallax-corrected altitude and azimuth. The constructor depends on dayStart,
 * riseTime, current and observer, which super(holder) sets up, so none of its work may run before
 * that call. It evaluates the same chain at dayStart, again at riseTime when that is non-null, and
 * finally at current.time, keeping results only from the later passes. Phase times come from
 * MoonPhases at dayStart, and createSolver hands that same date to an EventSolver.
 */
package app.moon;

import app.astro.Angle;
import app.astro.ColorGradient;
import app.astro.EphemerisMath;
import app.astro.EventSolver;
import app.astro.PositionPair;
import app.astro.SkyPosition;
import app.astro.Vector3;
import app.compass.JulianDate;
import app.compass.MoonPhases;
import app.functions.IndexedFunction;
import app.math.SeriesMath;
import app.sky.Observation;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;

/**
 * Moon state for one holder: illuminated fraction at up to two dates, bright-limb position angle,
 * and the times of the phases around the day. computePosition gives topocentric altitude and
 * azimuth. Every final field is assigned exactly once on every path.
 */
public final class MoonPosition extends SunTimesCalculator {
   /**
    * Bright-limb position angle at current.time minus the parallactic angle at that time, combined
    * through Angle.wrappedDifference.
    */
   public final Angle brightLimbAngle;
   /**
    * Comes from the riseTime pass when riseTime is non-null, otherwise from the dayStart pass; it
    * lies in [0, 1] because it is (cos + 1) / 2.
    */
   public final double illuminationFraction;
   /**
    * Illuminated fraction at current.time, taken from the constructor's final pass.
    */
   public final double illuminationFractionEnd;
   /**
    * These five times are MoonPhases results for dayStart, each converted with the zone of
    * holder.dateTime.
    */
   public final ZonedDateTime newMoon;
   public final ZonedDateTime firstQuarter;
   public final ZonedDateTime fullMoon;
   public final ZonedDateTime lastQuarter;
   public final ZonedDateTime nextNewMoon;
   /**
    * Copied unchanged from MoonPhases.kind for dayStart; its values are defined there.
    */
   public final int phaseCode;
   /**
    * The holder's date-time as passed in; its zone is the one applied to the phase times.
    */
   public final ZonedDateTime dateTime;

   /**
    * Every field is final, so each branch of the riseTime test must assign illuminationFraction
    * exactly once; the other fields are set only after that branch.
    */
   public MoonPosition(CalculationInput holder) {
      // Must stay first: dayStart, riseTime, current and observer, read below, are filled in by
      // the superclass constructor.
      super(holder);
      this.dateTime = holder.dateTime;
      JulianDate at = this.dayStart;

      // Mean elements of the lunar orbit, in degrees
      double T = at.centuriesSinceJ2000();
      // Lp is built in two steps: the constant, linear and quadratic part here, then the cubic and
      // quartic terms and the 360° reduction once T3 and T4 exist.
      double Lp = SeriesMath.subtractProduct(T, 0.0015789, T, T * 481267.88123421 + 218.3164477);
      double T3 = T * T * T;
      double T4 = T3 * T;
      Lp = EphemerisMath.modulo(T3 / 538841.0 + Lp - T4 / 6.5194E07, 360);
      double D = EphemerisMath.modulo(
         T3 / 545868.0 + SeriesMath.subtractProduct(T, 0.0018819, T, T * 445267.1114034 + 297.8501921) - T4 / 1.13065E08,
         360);
      // Unlike Lp, D, Mp and F, M has no quartic term; every element is reduced with
      // EphemerisMath.modulo to a 360° range before conversion.
      double M = EphemerisMath.modulo(T3 / 2.449E07 + SeriesMath.subtractProduct(T, 0.0001536, T, T * 35999.0502909 + 357.5291092), 360);
      double Mp = EphemerisMath.modulo(T3 / 69699.0 + (T * 0.0087414 * T + (T * 477198.8675055 + 134.9633964)) - T4 / 1.4712E07, 360);
      double F = EphemerisMath.modulo(
         T4 / 8.6331E08 + (SeriesMath.subtractProduct(T, 0.0036539, T, T * 483202.0175233 + 93.272095) - T3 / 3.526E06),
         360);
      // The series arguments need radians, so each reduced element is converted once here and
      // reused in every row of both loops.
      double Deg = EphemerisMath.toRadians(D);
      double Msr = EphemerisMath.toRadians(M);
      double Mpr = EphemerisMath.toRadians(Mp);
      double Fr = EphemerisMath.toRadians(F);
      // EE must exist before either loop, because it scales any coefficient whose M multiplier
      // t[1] is ±1 (by EE) or ±2 (by EE squared).
      double EE = SeriesMath.subtractProduct(T, 7.4e-06, T, 1.0 - T * 0.002516);
      double[][] longitudeTerms = EphemerisMath.lunarLongitudeTerms;
      double sl = 0.0;

      // Periodic terms in longitude; the distance column is not summed here
      for(int i = 0; i < 60; ++i) {
         // Row t holds the multipliers of D, M, Mp and F in t[0..3] and the longitude coefficient
         // in t[4]. The loop reads exactly 60 rows, so the table must have at least that many.
         // Example: a row with t[1] = -2 adds with coef = t[4]·EE·EE, and one with t[1] = 0 keeps
         // t[4].
         double[] t = longitudeTerms[i];
         double arg = t[0] * Deg + t[1] * Msr + t[2] * Mpr + t[3] * Fr;
         double coef = t[4];
         if (t[1] != 2.0 && t[1] != -2.0) {
            if (t[1] == 1.0 || t[1] == -1.0) {
               coef *= EE;
            }
         } else {
            coef *= EE * EE;
         }

         sl = SeriesMath.addSinTerm(arg, coef, sl);
      }

      // LprV and A1Rad feed three extra terms with fixed amplitudes 318, 1962 and 3958 that join
      // sl before scaling.
      double LprV = T * 131.849 + 119.75;
      double LprVRad = EphemerisMath.toRadians(LprV);
      double A1Rad = EphemerisMath.toRadians(479264.29 * T + 53.09);
      double additive = SeriesMath.addSinOfDifference(EphemerisMath.toRadians(Lp), Fr, 1962.0, Math.sin(LprVRad) * 3958.0);
      // The summed terms are in millionths of a degree: dividing by 1E06 and adding Lp gives
      // degrees, so a total of 2,000,000 shifts the longitude by 2°.
      Angle moonLongitude = Angle.ofDegrees((Math.sin(A1Rad) * 318.0 + additive + sl) / 1E06 + Lp);
      double LpRad = EphemerisMath.toRadians(Lp);
      double sb = 0.0;

      // Periodic terms in latitude
      for(int i = 0; i < 60; ++i) {
         // Same EE rule as the longitude loop, but t[4] comes from lunarLatitudeTerms, which must
         // also hold at least 60 rows.
         double[] t = EphemerisMath.lunarLatitudeTerms[i];
         double arg = t[0] * Deg + t[1] * Msr + t[2] * Mpr + t[3] * Fr;
         double coef = t[4];
         if (t[1] != 2.0 && t[1] != -2.0) {
            if (t[1] == 1.0 || t[1] == -1.0) {
               coef *= EE;
            }
         } else {
            coef *= EE * EE;
         }

         sb = SeriesMath.addSinTerm(arg, coef, sb);
      }

      // The nested SeriesMath calls add the fixed latitude corrections to sb. As with longitude,
      // the total is in millionths of a degree before the 1E06 division, but no mean element is
      // added.
      Angle moonLatitude = Angle.ofDegrees(
         (SeriesMath.addSinOfDifference(LpRad, Mpr, 127.0,
                  SeriesMath.addSinOfSum(LprVRad, Fr, 175.0,
                     SeriesMath.addSinOfDifference(LprVRad, Fr, 175.0,
                        SeriesMath.addSinTerm(EphemerisMath.toRadians(T * 481266.484 + 313.45), 382.0, Math.sin(LpRad) * -2235.0))))
               - Math.sin(LpRad + Mpr) * 115.0 + sb)
            / 1E06);
      // This Observation is handed to SkyPosition together with the date of the same pass, so a
      // pass's ecliptic position and its date must stay paired.
      Observation ecliptic = new Observation(8, moonLatitude, moonLongitude);

      // Illuminated fraction from the phase angle
      double arg28 = SeriesMath.addSinTerm(Msr, 2.1, SeriesMath.subtractSinTerm(Mpr, 6.289, 180.0 - D));
      double twoD = Deg * 2.0;
      double phase = (Math.cos(EphemerisMath.toRadians(SeriesMath.subtractSinTerm(Deg, 0.11,
               SeriesMath.subtractSinTerm(twoD, 0.658, arg28 - Math.sin(twoD - Mpr) * 1.274) - Math.sin(Mpr * 2.0) * 0.214))) + 1.0) / 2.0;

      // Apparent position of the sun and position angle of the bright limb
      double T9 = at.centuriesSinceJ2000();
      double sunLon = EphemerisMath.sunTrueLongitude(T9);
      double omega = 125.04 - T9 * 1934.136;
      // L corrects the sun's true longitude by a constant and an omega-dependent term, and eps
      // adds an omega term to the obliquity from EphemerisMath.
      double L = sunLon - 0.00569 - Math.sin(EphemerisMath.toRadians(omega)) * 0.00478;
      double obliquity = EphemerisMath.obliquity(at).degrees;
      double eps = Math.cos(EphemerisMath.toRadians(omega)) * 0.00256 + obliquity;
      // Converts a point on the ecliptic to right ascension and declination, with atan2 keeping
      // the quadrant. Example: L = 90° gives ra = 90° and dec = asin(sin eps) = eps.
      double raRad = Math.atan2(Math.cos(EphemerisMath.toRadians(eps)) * Math.sin(EphemerisMath.toRadians(L)), Math.cos(EphemerisMath.toRadians(L)));
      double sinEps = Math.sin(EphemerisMath.toRadians(eps));
      double decRad = Math.asin(Math.sin(EphemerisMath.toRadians(L)) * sinEps);
      Angle ra = Angle.ofRadians(raRad);
      double dec = Angle.ofRadians(decRad).radians;
      // moon.longitude and moon.latitude act as the moon's right ascension and declination here,
      // paired with the sun's ra and dec.
      SkyPosition moon = new SkyPosition(ecliptic, at);
      // x and y are the two atan2 components of the bright-limb angle: x comes from the
      // right-ascension difference and y from both declinations.
      double x = Math.sin(Angle.wrappedDifference(ra, moon.longitude).radians) * Math.cos(dec);
      double y = Math.cos(moon.latitude.radians) * Math.sin(dec)
         - Math.cos(Angle.wrappedDifference(ra, moon.longitude).radians) * (Math.sin(moon.latitude.radians) * Math.cos(dec));
      Angle.ofAtan2(x, y);
      // The constructor runs the same chain up to three times. It uses this.riseTime (moonrise)
      // when there is one, and then always this.current.time. Only the last run's
      // phase, limb angle and ecliptic position reach the fields below.
      if (this.riseTime != null) {
         // Second pass at the rise time. The third pass later overwrites every local, so only this
         // pass's phase survives, in illuminationFraction.
         JulianDate next = this.riseTime;
         T = next.centuriesSinceJ2000();
         Lp = SeriesMath.subtractProduct(T, 0.0015789, T, T * 481267.88123421 + 218.3164477);
         T3 = T * T * T;
         T4 = T3 * T;
         Lp = EphemerisMath.modulo(T3 / 538841.0 + Lp - T4 / 6.5194E07, 360);
         D = EphemerisMath.modulo(
            T3 / 545868.0 + SeriesMath.subtractProduct(T, 0.0018819, T, T * 445267.1114034 + 297.8501921) - T4 / 1.13065E08,
            360);
         M = EphemerisMath.modulo(T3 / 2.449E07 + SeriesMath.subtractProduct(T, 0.0001536, T, T * 35999.0502909 + 357.5291092), 360);
         Mp = EphemerisMath.modulo(T3 / 69699.0 + (T * 0.0087414 * T + (T * 477198.8675055 + 134.9633964)) - T4 / 1.4712E07, 360);
         F = EphemerisMath.modulo(
            T4 / 8.6331E08 + (SeriesMath.subtractProduct(T, 0.0036539, T, T * 483202.0175233 + 93.272095) - T3 / 3.526E06),
            360);
         Deg = EphemerisMath.toRadians(D);
         Msr = EphemerisMath.toRadians(M);
         Mpr = EphemerisMath.toRadians(Mp);
         Fr = EphemerisMath.toRadians(F);
         EE = SeriesMath.subtractProduct(T, 7.4e-06, T, 1.0 - T * 0.002516);
         sl = 0.0;

         for(int i = 0; i < 60; ++i) {
            double[] t = longitudeTerms[i];
            double arg = t[0] * Deg + t[1] * Msr + t[2] * Mpr + t[3] * Fr;
            double coef = t[4];
            if (t[1] != 2.0 && t[1] != -2.0) {
               if (t[1] == 1.0 || t[1] == -1.0) {
                  coef *= EE;
               }
            } else {
               coef *= EE * EE;
            }

            sl = SeriesMath.addSinTerm(arg, coef, sl);
         }

         LprV = T * 131.849 + 119.75;
         LprVRad = EphemerisMath.toRadians(LprV);
         A1Rad = EphemerisMath.toRadians(479264.29 * T + 53.09);
         additive = SeriesMath.addSinOfDifference(EphemerisMath.toRadians(Lp), Fr, 1962.0, Math.sin(LprVRad) * 3958.0);
         moonLongitude = Angle.ofDegrees((Math.sin(A1Rad) * 318.0 + additive + sl) / 1E06 + Lp);
         LpRad = EphemerisMath.toRadians(Lp);
         sb = 0.0;

         for(int i = 0; i < 60; ++i) {
            double[] t = EphemerisMath.lunarLatitudeTerms[i];
            double arg = t[0] * Deg + t[1] * Msr + t[2] * Mpr + t[3] * Fr;
            double coef = t[4];
            if (t[1] != 2.0 && t[1] != -2.0) {
               if (t[1] == 1.0 || t[1] == -1.0) {
                  coef *= EE;
               }
            } else {
               coef *= EE * EE;
            }

            sb = SeriesMath.addSinTerm(arg, coef, sb);
         }

         moonLatitude = Angle.ofDegrees(
            (SeriesMath.addSinOfDifference(LpRad, Mpr, 127.0,
                     SeriesMath.addSinOfSum(LprVRad, Fr, 175.0,
                        SeriesMath.addSinOfDifference(LprVRad, Fr, 175.0,
                           SeriesMath.addSinTerm(EphemerisMath.toRadians(T * 481266.484 + 313.45), 382.0, Math.sin(LpRad) * -2235.0))))
                  - Math.sin(LpRad + Mpr) * 115.0 + sb)
               / 1E06);
         ecliptic = new Observation(8, moonLatitude, moonLongitude);
         arg28 = SeriesMath.addSinTerm(Msr, 2.1, SeriesMath.subtractSinTerm(Mpr, 6.289, 180.0 - D));
         twoD = Deg * 2.0;
         phase = (Math.cos(EphemerisMath.toRadians(SeriesMath.subtractSinTerm(Deg, 0.11,
                  SeriesMath.subtractSinTerm(twoD, 0.658, arg28 - Math.sin(twoD - Mpr) * 1.274) - Math.sin(Mpr * 2.0) * 0.214))) + 1.0) / 2.0;
         T9 = next.centuriesSinceJ2000();
         sunLon = EphemerisMath.sunTrueLongitude(T9);
         omega = 125.04 - T9 * 1934.136;
         L = sunLon - 0.00569 - Math.sin(EphemerisMath.toRadians(omega)) * 0.00478;
         obliquity = EphemerisMath.obliquity(next).degrees;
         eps = Math.cos(EphemerisMath.toRadians(omega)) * 0.00256 + obliquity;
         raRad = Math.atan2(Math.cos(EphemerisMath.toRadians(eps)) * Math.sin(EphemerisMath.toRadians(L)), Math.cos(EphemerisMath.toRadians(L)));
         sinEps = Math.sin(EphemerisMath.toRadians(eps));
         decRad = Math.asin(Math.sin(EphemerisMath.toRadians(L)) * sinEps);
         ra = Angle.ofRadians(raRad);
         dec = Angle.ofRadians(decRad).radians;
         moon = new SkyPosition(ecliptic, next);
         x = Math.sin(Angle.wrappedDifference(ra, moon.longitude).radians) * Math.cos(dec);
         y = Math.cos(moon.latitude.radians) * Math.sin(dec)
            - Math.cos(Angle.wrappedDifference(ra, moon.longitude).radians) * (Math.sin(moon.latitude.radians) * Math.cos(dec));
         Angle.ofAtan2(x, y);
         this.illuminationFraction = phase;
      } else {
         // With no rise time, the phase from the dayStart pass is kept.
         this.illuminationFraction = phase;
      }

      // This pass at this.current.time supplies illuminationFractionEnd, limbAngle and the ecliptic
      // position used for the parallactic angle.
      JulianDate current = this.current.time;
      // Third pass at current.time. Its ecliptic and limbAngle must be the values still in scope
      // when the parallactic block below reads them.
      T = current.centuriesSinceJ2000();
      Lp = SeriesMath.subtractProduct(T, 0.0015789, T, T * 481267.88123421 + 218.3164477);
      T3 = T * T * T;
      T4 = T3 * T;
      Lp = EphemerisMath.modulo(T3 / 538841.0 + Lp - T4 / 6.5194E07, 360);
      D = EphemerisMath.modulo(
         T3 / 545868.0 + SeriesMath.subtractProduct(T, 0.0018819, T, T * 445267.1114034 + 297.8501921) - T4 / 1.13065E08,
         360);
      M = EphemerisMath.modulo(T3 / 2.449E07 + SeriesMath.subtractProduct(T, 0.0001536, T, T * 35999.0502909 + 357.5291092), 360);
      Mp = EphemerisMath.modulo(T3 / 69699.0 + (T * 0.0087414 * T + (T * 477198.8675055 + 134.9633964)) - T4 / 1.4712E07, 360);
      F = EphemerisMath.modulo(
         T4 / 8.6331E08 + (SeriesMath.subtractProduct(T, 0.0036539, T, T * 483202.0175233 + 93.272095) - T3 / 3.526E06),
         360);
      Deg = EphemerisMath.toRadians(D);
      Msr = EphemerisMath.toRadians(M);
      Mpr = EphemerisMath.toRadians(Mp);
      Fr = EphemerisMath.toRadians(F);
      EE = SeriesMath.subtractProduct(T, 7.4e-06, T, 1.0 - T * 0.002516);
      sl = 0.0;

      for(int i = 0; i < 60; ++i) {
         double[] t = longitudeTerms[i];
         double arg = t[0] * Deg + t[1] * Msr + t[2] * Mpr + t[3] * Fr;
         double coef = t[4];
         if (t[1] != 2.0 && t[1] != -2.0) {
            if (t[1] == 1.0 || t[1] == -1.0) {
               coef *= EE;
            }
         } else {
            coef *= EE * EE;
         }

         sl = SeriesMath.addSinTerm(arg, coef, sl);
      }

      LprV = T * 131.849 + 119.75;
      LprVRad = EphemerisMath.toRadians(LprV);
      A1Rad = EphemerisMath.toRadians(479264.29 * T + 53.09);
      additive = SeriesMath.addSinOfDifference(EphemerisMath.toRadians(Lp), Fr, 1962.0, Math.sin(LprVRad) * 3958.0);
      moonLongitude = Angle.ofDegrees((Math.sin(A1Rad) * 318.0 + additive + sl) / 1E06 + Lp);
      LpRad = EphemerisMath.toRadians(Lp);
      sb = 0.0;

      for(int i = 0; i < 60; ++i) {
         double[] t = EphemerisMath.lunarLatitudeTerms[i];
         double arg = t[0] * Deg + t[1] * Msr + t[2] * Mpr + t[3] * Fr;
         double coef = t[4];
         if (t[1] != 2.0 && t[1] != -2.0) {
            if (t[1] == 1.0 || t[1] == -1.0) {
               coef *= EE;
            }
         } else {
            coef *= EE * EE;
         }

         sb = SeriesMath.addSinTerm(arg, coef, sb);
      }

      moonLatitude = Angle.ofDegrees(
         (SeriesMath.addSinOfDifference(LpRad, Mpr, 127.0,
                  SeriesMath.addSinOfSum(LprVRad, Fr, 175.0,
                     SeriesMath.addSinOfDifference(LprVRad, Fr, 175.0,
                        SeriesMath.addSinTerm(EphemerisMath.toRadians(481266.484 * T + 313.45), 382.0, Math.sin(LpRad) * -2235.0))))
               - Math.sin(LpRad + Mpr) * 115.0 + sb)
            / 1E06);
      ecliptic = new Observation(8, moonLatitude, moonLongitude);
      arg28 = SeriesMath.addSinTerm(Msr, 2.1, SeriesMath.subtractSinTerm(Mpr, 6.289, 180.0 - D));
      twoD = Deg * 2.0;
      phase = (Math.cos(EphemerisMath.toRadians(SeriesMath.subtractSinTerm(Deg, 0.11,
               SeriesMath.subtractSinTerm(twoD, 0.658, arg28 - Math.sin(twoD - Mpr) * 1.274) - Math.sin(Mpr * 2.0) * 0.214))) + 1.0) / 2.0;
      T9 = current.centuriesSinceJ2000();
      sunLon = EphemerisMath.sunTrueLongitude(T9);
      omega = 125.04 - T9 * 1934.136;
      L = sunLon - 0.00569 - Math.sin(EphemerisMath.toRadians(omega)) * 0.00478;
      obliquity = EphemerisMath.obliquity(current).degrees;
      eps = Math.cos(EphemerisMath.toRadians(omega)) * 0.00256 + obliquity;
      // Same product as in the earlier passes with the operands swapped, so ra matches the earlier
      // formula.
      raRad = Math.atan2(Math.sin(EphemerisMath.toRadians(L)) * Math.cos(EphemerisMath.toRadians(eps)), Math.cos(EphemerisMath.toRadians(L)));
      sinEps = Math.sin(EphemerisMath.toRadians(eps));
      decRad = Math.asin(Math.sin(EphemerisMath.toRadians(L)) * sinEps);
      ra = Angle.ofRadians(raRad);
      dec = Angle.ofRadians(decRad).radians;
      moon = new SkyPosition(ecliptic, current);
      x = Math.sin(Angle.wrappedDifference(ra, moon.longitude).radians) * Math.cos(dec);
      y = Math.cos(moon.latitude.radians) * Math.sin(dec)
         - Math.cos(Angle.wrappedDifference(ra, moon.longitude).radians) * (Math.sin(moon.latitude.radians) * Math.cos(dec));
      // Unlike in the earlier passes, this atan2 result is kept, as limbAngle.
      Angle limbAngle = Angle.ofAtan2(x, y);
      this.illuminationFractionEnd = phase;
      // holder.dateTime is the same object stored in dateTime, so the phase times share its zone.
      ZoneId zone = holder.dateTime.getZone();
      // The phase times are computed for `at`, not for current. They are converted
      // into holder.dateTime's zone.
      MoonPhases phases = new MoonPhases(at);
      this.newMoon = phases.newMoon.toZonedDateTime(zone);
      this.firstQuarter = phases.firstQuarter.toZonedDateTime(zone);
      this.fullMoon = phases.fullMoon.toZonedDateTime(zone);
      this.lastQuarter = phases.lastQuarter.toZonedDateTime(zone);
      this.nextNewMoon = phases.nextNewMoon.toZonedDateTime(zone);
      this.phaseCode = phases.kind;

      // Parallactic angle at the observer, subtracted from the bright limb angle
      // hourAngle takes the observer longitude observer.stops off the sidereal time.
      // observer.colors is used as the observer latitude through its tangent.
      Angle ast = EphemerisMath.apparentSiderealTime(current);
      // Built from the same ecliptic and date as moon in the third pass, so it holds the same
      // position.
      SkyPosition equatorial = new SkyPosition(ecliptic, current);
      double hRad = equatorial.hourAngle(ast, observer).radians;
      x = Math.sin(hRad);
      // y is cos(dec)·tan(lat) − cos(H)·sin(dec), the second atan2 component of the parallactic
      // angle, with lat being the Angle held in observer.colors.
      double tanLat = Math.tan(((Angle)observer.colors).radians);
      y = Math.cos(equatorial.latitude.radians) * tanLat - Math.cos(hRad) * Math.sin(equatorial.latitude.radians);
      // Both components vanish when H = 0 and tan(lat) = tan(dec), that is with the moon at the
      // zenith. There the code uses 0° instead of atan2(0, 0).
      this.brightLimbAngle = Angle.wrappedDifference(limbAngle, y == 0.0 && x == 0.0 ? Angle.ofDegrees(0.0) : Angle.ofAtan2(x, y));
   }

   /**
    * Recomputes the lunar series for when, this time also summing distance, then applies parallax
    * for the observer and converts to horizon coordinates. It reads no constructor state, only
    * observer and when, and returns altitude and azimuth in radians as floats.
    */
   @Override
   public final Vector3 computePosition(ColorGradient observer, JulianDate when) {
      double T = when.centuriesSinceJ2000();
      double Lp = SeriesMath.subtractProduct(T, 0.0015789, T, 481267.88123421 * T + 218.3164477);
      double T3 = T * T * T;
      double T4 = T3 * T;
      Lp = EphemerisMath.modulo(T3 / 538841.0 + Lp - T4 / 6.5194E07, 360);
      double D = EphemerisMath.modulo(
         T3 / 545868.0 + SeriesMath.subtractProduct(T, 0.0018819, T, 445267.1114034 * T + 297.8501921) - T4 / 1.13065E08,
         360);
      double M = EphemerisMath.modulo(T3 / 2.449E07 + SeriesMath.subtractProduct(T, 0.0001536, T, 35999.0502909 * T + 357.5291092), 360);
      double Mp = EphemerisMath.modulo(T3 / 69699.0 + (0.0087414 * T * T + (477198.8675055 * T + 134.9633964)) - T4 / 1.4712E07, 360);
      double F = EphemerisMath.modulo(
         T4 / 8.6331E08 + (SeriesMath.subtractProduct(T, 0.0036539, T, 483202.0175233 * T + 93.272095) - T3 / 3.526E06),
         360);
      double Deg = EphemerisMath.toRadians(D);
      double Msr = EphemerisMath.toRadians(M);
      double Mpr = EphemerisMath.toRadians(Mp);
      double Fr = EphemerisMath.toRadians(F);
      double EE = SeriesMath.subtractProduct(T, 7.4e-06, T, 1.0 - 0.002516 * T);
      // v accumulates the distance terms with cos and t[5]; sl accumulates longitude with sin and
      // t[4].
      double v = 0.0;
      double sl = 0.0;

      // Periodic terms in distance and longitude
      for(int i = 0; i < 60; ++i) {
         double[] t = EphemerisMath.lunarLongitudeTerms[i];
         double arg = t[0] * Deg + t[1] * Msr + t[2] * Mpr + t[3] * Fr;
         // t[5] gets the same EE scaling as t[4], applied separately, so a row with t[1] = ±2
         // scales both by EE squared.
         double distanceCoef = t[5];
         if (t[1] != 2.0 && t[1] != -2.0) {
            if (t[1] == 1.0 || t[1] == -1.0) {
               distanceCoef *= EE;
            }
         } else {
            distanceCoef *= EE * EE;
         }

         v = Math.cos(arg) * distanceCoef + v;
         double coef = t[4];
         if (t[1] != 2.0 && t[1] != -2.0) {
            if (t[1] == 1.0 || t[1] == -1.0) {
               coef *= EE;
            }
         } else {
            coef *= EE * EE;
         }

         sl = SeriesMath.addSinTerm(arg, coef, sl);
      }

      double LprV = 131.849 * T + 119.75;
      double LprVRad = EphemerisMath.toRadians(LprV);
      double A1Rad = EphemerisMath.toRadians(479264.29 * T + 53.09);
      double additive = SeriesMath.addSinOfDifference(EphemerisMath.toRadians(Lp), Fr, 1962.0, Math.sin(LprVRad) * 3958.0);
      Angle moonLongitude = Angle.ofDegrees((Math.sin(A1Rad) * 318.0 + additive + sl) / 1E06 + Lp);
      double LpRad = EphemerisMath.toRadians(Lp);
      double sb = 0.0;

      for(int i = 0; i < 60; ++i) {
         double[] t = EphemerisMath.lunarLatitudeTerms[i];
         double arg = t[0] * Deg + t[1] * Msr + t[2] * Mpr + t[3] * Fr;
         double coef = t[4];
         if (t[1] != 2.0 && t[1] != -2.0) {
            if (t[1] == 1.0 || t[1] == -1.0) {
               coef *= EE;
            }
         } else {
            coef *= EE * EE;
         }

         sb = SeriesMath.addSinTerm(arg, coef, sb);
      }

      Angle moonLatitude = Angle.ofDegrees(
         (SeriesMath.addSinOfDifference(LpRad, Mpr, 127.0,
                  SeriesMath.addSinOfSum(LprVRad, Fr, 175.0,
                     SeriesMath.addSinOfDifference(LprVRad, Fr, 175.0,
                        SeriesMath.addSinTerm(EphemerisMath.toRadians(T * 481266.484 + 313.45), 382.0, Math.sin(LpRad) * -2235.0))))
               - Math.sin(LpRad + Mpr) * 115.0 + sb)
            / 1E06);
      Observation ecliptic = new Observation(8, moonLatitude, moonLongitude);
      // Distance is the constant 385000.56 plus v/1000; with v = 0 it is exactly 385000.56, which
      // the parallax line divides by 1.4959787E08.
      double distance = v / 1000.0 + 385000.56;
      double arg28 = SeriesMath.addSinTerm(Msr, 2.1, SeriesMath.subtractSinTerm(Mpr, 6.289, 180.0 - D));
      double twoD = Deg * 2.0;
      Math.cos(EphemerisMath.toRadians(SeriesMath.subtractSinTerm(Deg, 0.11,
            SeriesMath.subtractSinTerm(twoD, 0.658, arg28 - Math.sin(twoD - Mpr) * 1.274) - Math.sin(Mpr * 2.0) * 0.214)));
      double T9 = when.centuriesSinceJ2000();
      double sunLon = EphemerisMath.sunTrueLongitude(T9);
      double omega = 125.04 - T9 * 1934.136;
      double L = sunLon - 0.00569 - Math.sin(EphemerisMath.toRadians(omega)) * 0.00478;
      double obliquity = EphemerisMath.obliquity(when).degrees;
      double eps = Math.cos(EphemerisMath.toRadians(omega)) * 0.00256 + obliquity;
      double raRad = Math.atan2(Math.sin(EphemerisMath.toRadians(L)) * Math.cos(EphemerisMath.toRadians(eps)), Math.cos(EphemerisMath.toRadians(L)));
      double sinEps = Math.sin(EphemerisMath.toRadians(eps));
      double decRad = Math.asin(Math.sin(EphemerisMath.toRadians(L)) * sinEps);
      Angle raS = Angle.ofRadians(raRad);
      double decS = Angle.ofRadians(decRad).radians;
      SkyPosition moon = new SkyPosition(ecliptic, when);
      double x = Math.sin(Angle.wrappedDifference(raS, moon.longitude).radians) * Math.cos(decS);
      double y = Math.cos(moon.latitude.radians) * Math.sin(decS)
         - Math.cos(Angle.wrappedDifference(raS, moon.longitude).radians) * (Math.sin(moon.latitude.radians) * Math.cos(decS));
      Angle.ofAtan2(x, y);

      // Topocentric correction for parallax
      Angle h = EphemerisMath.apparentSiderealTime(when);
      SkyPosition pos = new SkyPosition(ecliptic, when);
      // With distance 385000.56 the ratio is about 0.0025736, 8.794 / 0.0025736 ≈ 3417, and
      // dividing by 3600 gives about 0.949°; a smaller distance gives a larger angle.
      Angle parallax = Angle.ofDegrees(8.794 / (distance / 1.4959787E08) / 3600.0);
      Angle hourAngle = pos.hourAngle(h, observer);
      Angle geocentricDec = pos.latitude;
      double cosDec = Math.cos(geocentricDec.radians);
      // rhoCos is read from observer.startTime and multiplies sin(parallax) in both shift terms;
      // observer.endTime takes the matching role in the declination numerator.
      double rhoCos = observer.startTime;
      double parallaxRad = parallax.radians;
      double shift = Math.sin(parallaxRad) * rhoCos;
      double hRad = hourAngle.radians;
      // denominator = cos(dec) − rhoCos·sin(p)·cos(H) is shared by the right-ascension and
      // declination corrections, so it is computed once.
      double denominator = cosDec - Math.cos(hRad) * shift;
      double raShiftFactor = Math.sin(parallaxRad) * -rhoCos;
      // deltaRa = atan2(−rhoCos·sin(p)·sin(H), denominator); at H = 0 its first component is zero,
      // so a moon on the meridian keeps its right ascension when denominator is positive.
      Angle deltaRa = Angle.ofAtan2(Math.sin(hRad) * raShiftFactor, denominator);
      double sinDec = Math.sin(geocentricDec.radians);
      double numerator = SeriesMath.subtractSinTerm(parallaxRad, observer.endTime, sinDec);
      // The numerator is scaled by cos(deltaRa) and then paired with the same denominator in
      // atan2.
      Angle topoDec = Angle.ofAtan2(Math.cos(deltaRa.radians) * numerator, denominator);
      Angle topoRa = Angle.ofDegrees(pos.longitude.degrees + deltaRa.degrees);
      // The hour angle is recomputed from the shifted position because the horizon conversion
      // needs the topocentric value, not hourAngle above.
      Angle topoHourAngle = new SkyPosition(topoRa, topoDec).hourAngle(h, observer);
      Angle latitude = (Angle)observer.colors;
      double decTopo = topoDec.radians;
      double hTopo = topoHourAngle.radians;
      double sinH = Math.sin(hTopo);
      double cosH = Math.cos(hTopo);
      // hrz = atan2(sin H, sin(lat)·cos H − cos(lat)·tan(dec)). Example: lat = 0, H = 0 and dec >
      // 0 give atan2(0, negative) = 180°, which the shift below turns into an azimuth of 0°.
      double azimuthY = Math.sin(latitude.radians) * cosH;
      double tanDec = Math.tan(decTopo);
      Angle hrz = Angle.ofAtan2(sinH, azimuthY - Math.cos(latitude.radians) * tanDec);
      // Both results are narrowed to float for Vector3, so precision finer than float resolution
      // is lost.
      float alt = (float)Angle.ofRadians(PositionPair.altitude(decTopo, hTopo, latitude)).radians;
      // Shifts by 180° and wraps with modulo 360 before the radian conversion. Example: hrz = 200°
      // becomes 20°.
      float az = (float)Math.toRadians(EphemerisMath.modulo(hrz.degrees - 180.0, 360));
      return new Vector3(alt, az);
   }

   /**
    * Each call builds a fresh EventSolver from this.dayStart, so the search stays tied to the
    * constructor's day rather than to current or to any time passed to computePosition.
    */
   @Override
   public final EventSolver createSolver(ColorGradient observer) {
      return new EventSolver(this.dayStart, observer, new IndexedFunction(11));
   }
}
