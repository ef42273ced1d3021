package com.zenlavel.Meeus;

/**
 * Geocentric position of a planet, corrected for light-time and referred to the J2000 ecliptic
 * and equator. RA is in hours, angles in degrees, distances in AU and the light-time in days.
 */
public class AAEllipticalPlanetaryDetails {

    public double ApparentGeocentricLongitude;
    public double ApparentGeocentricLatitude;
    public double ApparentGeocentricRA;
    public double ApparentGeocentricDeclination;
    public double ApparentLightTime;
    public double r;
    public double R;
    public double delta;

}
