package com.zenlavel.Meeus;

/**
 * Physical ephemeris of Jupiter. Angles are in degrees: DE and DS are the Jovicentric declinations
 * of the Earth and the Sun, Apparentw1 and Apparentw2 the System I and II longitudes of the central
 * meridian, P the position angle of the north pole. The distance is in AU, the equatorial diameter
 * in arcseconds.
 */
public class AAPhysicalJupiterDetails {

    public double DE;
    public double DS;
    public double Apparentw1;
    public double Apparentw2;
    public double P;
    public double earthjupiterdistance;
    public double angularsize;
    public double magnitude;

}
