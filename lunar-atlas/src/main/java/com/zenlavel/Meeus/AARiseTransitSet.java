package com.zenlavel.Meeus;

/**
 * Rising, transit and setting (Meeus, chapter 15).
 */
public class AARiseTransitSet {

    private final double rads = 0.017453292519943295;
    private final double degs = 57.2957795130823209;

    // Inputs of the current calculation, shared by the refinement steps.
    private double theta0, L, phi, h0;
    private double[] alpha = new double[3];
    private double[] delta = new double[3];

    /**
     * Times of rise, transit and set on the day starting at JD (0h UT), in hours of the zone
     * ZoneOffset hours from UT. The object's RA (hours) and declination (degrees) are given at
     * 0h of the day before, the day and the day after; Longitude is in degrees east, Latitude in
     * degrees north, h0 the altitude of the centre at rising and setting (degrees). Rise and Set
     * are NaN when the object stays above or below that altitude all day.
     */
    public AARiseTransitSetDetails Rise(double JD, double ZoneOffset, double Alpha1, double Delta1, double Alpha2, double Delta2,
                                       double Alpha3, double Delta3, double Longitude, double Latitude, double h0) {
        AARiseTransitSetDetails details = new AARiseTransitSetDetails();
        // Greenwich sidereal time at 0h UT in degrees; Meeus counts longitude positive west.
        theta0 = new AADate(JD).localSiderialTime(0.0) * 15.0;
        L = -Longitude;
        phi = Latitude * rads;
        this.h0 = h0;
        alpha[0] = Alpha1 * 15.0;
        alpha[1] = Alpha2 * 15.0;
        alpha[2] = Alpha3 * 15.0;
        // A right ascension that passes 24h between the days is unwrapped so the interpolation
        // does not jump by 360 degrees.
        for (int i = 0; i < 3; i += 2) {
            if (alpha[i] - alpha[1] > 180) alpha[i] -= 360;
            if (alpha[1] - alpha[i] > 180) alpha[i] += 360;
        }
        delta[0] = Delta1;
        delta[1] = Delta2;
        delta[2] = Delta3;

        double m0 = fraction((alpha[1] + L - theta0) / 360.0);
        details.Transit = toHours(refine(m0, true), ZoneOffset);

        double cosH0 = (Math.sin(h0 * rads) - Math.sin(phi) * Math.sin(Delta2 * rads)) / (Math.cos(phi) * Math.cos(Delta2 * rads));
        if (cosH0 < -1.0 || cosH0 > 1.0) {
            details.Rise = Double.NaN;
            details.Set = Double.NaN;
        } else {
            double H0 = Math.acos(cosH0) * degs;
            details.Rise = toHours(refine(fraction(m0 - H0 / 360.0), false), ZoneOffset);
            details.Set = toHours(refine(fraction(m0 + H0 / 360.0), false), ZoneOffset);
        }
        return details;
    }

    //Corrects the fraction of the day m with the interpolated position (Meeus 15.2)
    private double refine(double m, boolean transit) {
        for (int k = 0; k < 3; k++) {
            double theta = theta0 + 360.985647 * m;
            double a = interpolate(m, alpha);
            double d = interpolate(m, delta) * rads;
            double H = theta - L - a;
            H = H - 360.0 * Math.floor((H + 180.0) / 360.0);
            if (transit) {
                m -= H / 360.0;
            } else {
                double h = Math.asin(Math.sin(phi) * Math.sin(d) + Math.cos(phi) * Math.cos(d) * Math.cos(H * rads)) * degs;
                m += (h - h0) / (360.0 * Math.cos(d) * Math.cos(phi) * Math.sin(H * rads));
            }
        }
        return m;
    }

    //Three-point interpolation (Meeus 3.3) at n days from the middle value
    private double interpolate(double n, double[] y) {
        double a = y[1] - y[0];
        double b = y[2] - y[1];
        return y[1] + n / 2.0 * (a + b + n * (b - a));
    }

    private double toHours(double m, double ZoneOffset) {
        double hours = (m * 24.0 + ZoneOffset) % 24.0;
        return (hours < 0) ? hours + 24.0 : hours;
    }

    private double fraction(double x) {
        return x - Math.floor(x);
    }
}
