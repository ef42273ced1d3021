package com.zenlavel.Meeus;

/**
 * Position of a comet or minor planet. RA and heliocentric longitude are in hours, other angles in
 * degrees, distances in AU and light-times in days.
 */
public class AAEllipticalObjectDetails {

    public AA3DCoordinate HeliocentricRectangularEquatorial = new AA3DCoordinate();
    public AA3DCoordinate HeliocentricRectangularEcliptical = new AA3DCoordinate();
    public double HeliocentricEclipticLongitude;
    public double HeliocentricEclipticLatitude;
    public double TrueGeocentricRA;
    public double TrueGeocentricDeclination;
    public double TrueGeocentricDistance;
    public double TrueGeocentricLightTime;
    public double AstrometricGeocenticRA;
    public double AstrometricGeocentricDeclination;
    public double AstrometricGeocentricDistance;
    public double AstrometricGeocentricLightTime;
    public double Elongation;
    public double PhaseAngle;
    public double Magnitude;

}
