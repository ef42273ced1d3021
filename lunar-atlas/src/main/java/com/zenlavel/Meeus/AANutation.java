package com.zenlavel.Meeus;

/**
 * Obliquity of the ecliptic (Meeus, chapter 22).
 */
public class AANutation {

    //Mean obliquity of the ecliptic in degrees, equation 22.2
    public double MeanObliquityOfEcliptic(double JD) {
        double T = (JD - 2451545.0) / 36525.0;
        // 23 26' 21.448" at J2000, the other terms in arcseconds.
        return 23.0 + 26.0 / 60.0 + (21.448 - 46.8150 * T - 0.00059 * T * T + 0.001813 * T * T * T) / 3600.0;
    }
}
