package com.zenlavel.Meeus;

import net.sourceforge.novaforjava.api.LnHelioPosn;
import net.sourceforge.novaforjava.solarsystem.Earth;

/**
 * Ephemeris for physical observations of Jupiter (Meeus, chapter 43), with the pole and the rates of
 * System I and II of the IAU on the J2000 equator, the frame of AAElliptical's positions, and
 * Meeus' values of the two longitudes (17.710 and 16.838 at JD 2433282.5) carried to J2000.
 */
public class AAPhysicalJupiter {

    private final double rads = 0.017453292519943295;
    private final double degs = 57.2957795130823209;
    private final AACoordinateTransformation transform = new AACoordinateTransformation();
    private final AAIlluminatedFraction illumination = new AAIlluminatedFraction();

    public AAPhysicalJupiterDetails Calculate(double JD) {
        AAPhysicalJupiterDetails details = new AAPhysicalJupiterDetails();
        AAEllipticalPlanetaryDetails jupiter = new AAElliptical().Calculate(JD, 4);
        // Jupiter is seen as it was when its light left it.
        double JDE = dynamicalTime(JD) - jupiter.ApparentLightTime;
        LnHelioPosn helio = AAElliptical.heliocentric(4, JDE);

        double T = (JDE - 2451545.0) / 36525.0;
        double d = JDE - 2451545.0;
        double alpha0 = 268.056595 - 0.006499 * T;
        double delta0 = 64.495303 + 0.002413 * T;
        double W1 = 67.1063 + 877.900 * d;
        double W2 = 43.3593 + 870.270 * d;

        // Like DE from the geocentric direction of Jupiter, DS comes from its heliocentric one.
        AA2DCoordinate sun = transform.Ecliptic2Equatorial(helio.L, helio.B, 23.4392911);
        details.DS = declination(alpha0, delta0, sun.X * 15.0, sun.Y);

        double alpha = jupiter.ApparentGeocentricRA * 15.0;
        double delta = jupiter.ApparentGeocentricDeclination;
        details.DE = declination(alpha0, delta0, alpha, delta);

        // K is the angle, at Jupiter's centre, from the node of its equator on the Earth's equator
        // to the meridian facing the Earth.
        double K = Math.atan2(sin(delta0) * cos(delta) * cos(alpha0 - alpha) - sin(delta) * cos(delta0),
                              cos(delta) * sin(alpha0 - alpha)) * degs;

        // Corrected for phase: (1 - cos i)/2 radians, i the phase angle, with the sign of the
        // difference of the heliocentric longitudes of Jupiter and the Earth.
        double i = illumination.PhaseAngle(jupiter.r, jupiter.R, jupiter.delta);
        double phase = (1.0 - cos(i)) / 2.0 * degs;
        LnHelioPosn earth = new LnHelioPosn();
        Earth.ln_get_earth_helio_coords(JD, earth);
        if (sin(helio.L - earth.L) < 0) phase = -phase;

        details.Apparentw1 = transform.MapTo0To360Range(W1 - K + phase);
        details.Apparentw2 = transform.MapTo0To360Range(W2 - K + phase);
        details.P = transform.MapTo0To360Range(Math.atan2(cos(delta0) * sin(alpha0 - alpha),
                              sin(delta0) * cos(delta) - cos(delta0) * sin(delta) * cos(alpha0 - alpha)) * degs);
        details.earthjupiterdistance = jupiter.delta;
        // 98.44" is the equatorial semidiameter at 1 AU (Meeus, chapter 55).
        details.angularsize = 2.0 * 98.44 / jupiter.delta;
        details.magnitude = illumination.JupiterMagnitudeAA(jupiter.r, jupiter.delta, i);
        return details;
    }

    /**
     * Dynamical time for JD in UT, which Meeus' rotation and satellite theories run in. Delta T is
     * after Espenak and Meeus, 62.92 + 0.32217 t + 0.005589 t^2 seconds with t in years from 2000,
     * made for 2005 to 2050; it runs 2 seconds over the observed value in 1992 and 7 in 2026, which
     * moves the central meridians by less than 0.1 degree.
     */
    static double dynamicalTime(double JD) {
        double t = (JD - 2451545.0) / 365.25;
        return JD + (62.92 + 0.32217 * t + 0.005589 * t * t) / 86400.0;
    }

    //Jovicentric declination of a body at (alpha, delta) for Jupiter's pole at (alpha0, delta0)
    private double declination(double alpha0, double delta0, double alpha, double delta) {
        return Math.asin(-sin(delta0) * sin(delta) - cos(delta0) * cos(delta) * cos(alpha0 - alpha)) * degs;
    }

    private double sin(double x) { return Math.sin(x * rads); }
    private double cos(double x) { return Math.cos(x * rads); }
}
