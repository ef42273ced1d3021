package com.zenlavel.Meeus;

import net.sourceforge.novaforjava.api.LnRectPosn;
import net.sourceforge.novaforjava.solarsystem.Solar;

/**
 * Geocentric position of the Sun (Meeus, chapter 26), from the VSOP87 Earth of novaforjava.
 */
public class AASun {

    private final double rads = 0.017453292519943295;

    /**
     * Geocentric rectangular equatorial coordinates of the Sun in AU, referred to the mean equinox
     * of JDEquinox: the J2000 position precessed with Meeus' angles (21.3).
     */
    public AA3DCoordinate EquatorialRectangularCoordinatesAnyEquinox(double JD, double JDEquinox) {
        LnRectPosn sun = new LnRectPosn();
        Solar.ln_get_solar_geo_coords(JD, sun);

        double t = (JDEquinox - 2451545.0) / 36525.0;
        double zeta = (2306.2181 * t + 0.30188 * t * t + 0.017998 * t * t * t) / 3600.0 * rads;
        double z = (2306.2181 * t + 1.09468 * t * t + 0.018203 * t * t * t) / 3600.0 * rads;
        double theta = (2004.3109 * t - 0.42665 * t * t - 0.041833 * t * t * t) / 3600.0 * rads;

        double xx = Math.cos(zeta) * Math.cos(z) * Math.cos(theta) - Math.sin(zeta) * Math.sin(z);
        double xy = -Math.sin(zeta) * Math.cos(z) * Math.cos(theta) - Math.cos(zeta) * Math.sin(z);
        double xz = -Math.cos(z) * Math.sin(theta);
        double yx = Math.cos(zeta) * Math.sin(z) * Math.cos(theta) + Math.sin(zeta) * Math.cos(z);
        double yy = -Math.sin(zeta) * Math.sin(z) * Math.cos(theta) + Math.cos(zeta) * Math.cos(z);
        double yz = -Math.sin(z) * Math.sin(theta);
        double zx = Math.cos(zeta) * Math.sin(theta);
        double zy = -Math.sin(zeta) * Math.sin(theta);
        double zz = Math.cos(theta);

        AA3DCoordinate value = new AA3DCoordinate();
        value.X = xx * sun.X + xy * sun.Y + xz * sun.Z;
        value.Y = yx * sun.X + yy * sun.Y + yz * sun.Z;
        value.Z = zx * sun.X + zy * sun.Y + zz * sun.Z;
        return value;
    }
}
