package com.zenlavel.Meeus;

/**
 * Phase angle, illuminated fraction and the planets' visual magnitudes (Meeus, chapter 41, with
 * the formulas of the Astronomical Almanac). Distances in AU, angles in degrees.
 */
public class AAIlluminatedFraction {

    private final double rads = 0.017453292519943295;

    //Phase angle from the Sun-planet (r), Sun-Earth (R) and Earth-planet (delta) distances
    public double PhaseAngle(double r, double R, double delta) {
        return Math.acos((r * r + delta * delta - R * R) / (2 * r * delta)) / rads;
    }

    //Fraction of the disc lit, 1 at phase angle 0 and 0 at 180
    public double IlluminatedFraction(double PhaseAngle) {
        return (1 + Math.cos(PhaseAngle * rads)) / 2;
    }

    public double MercuryMagnitudeAA(double r, double delta, double i) {
        return -0.42 + 5 * log10(r * delta) + 0.0380 * i - 0.000273 * i * i + 0.000002 * i * i * i;
    }

    public double VenusMagnitudeAA(double r, double delta, double i) {
        return -4.40 + 5 * log10(r * delta) + 0.0009 * i + 0.000239 * i * i - 0.00000065 * i * i * i;
    }

    public double MarsMagnitudeAA(double r, double delta, double i) {
        return -1.52 + 5 * log10(r * delta) + 0.016 * i;
    }

    public double JupiterMagnitudeAA(double r, double delta, double i) {
        return -9.40 + 5 * log10(r * delta) + 0.005 * i;
    }

    public double UranusMagnitudeAA(double r, double delta) {
        return -7.19 + 5 * log10(r * delta);
    }

    public double NeptuneMagnitudeAA(double r, double delta) {
        return -6.87 + 5 * log10(r * delta);
    }

    public double PlutoMagnitudeAA(double r, double delta) {
        return -1.00 + 5 * log10(r * delta);
    }

    private double log10(double x) { return Math.log10(x); }
}
