package com.zenlavel.Meeus;

/**
 * The elements of a comet: those of a minor planet, with T the time of perihelion, where the mean
 * anomaly M is 0, and the semi-major axis a derived from q and e.
 */
public class AACometElements extends AAMinorPlanetElements {

    //Perihelion distance in AU
    public double q;
    //Magnitude parameters: m = g + 5 log delta + k log r
    public double g;
    public double k;

}
