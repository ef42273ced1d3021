package com.zenlavel.Meeus;

/**
 * One Galilean satellite seen from the Earth. X and Y are in Jupiter's equatorial radii, X
 * positive to the west and Y to the north; Z is positive toward the Earth, so a negative Z lies
 * behind the planet. The flags tell whether the satellite is in front of the disc (transit),
 * hidden behind it (occultation), in Jupiter's shadow (eclipse) or casting its shadow on the disc.
 */
public class AAGalileanMoonDetail {

    public AA3DCoordinate TrueRectangularCoordinates = new AA3DCoordinate();
    public boolean bInTransit;
    public boolean bInOccultation;
    public boolean bInEclipse;
    public boolean bInShadowTransit;

}
