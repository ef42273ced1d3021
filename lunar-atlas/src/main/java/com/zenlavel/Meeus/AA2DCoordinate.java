package com.zenlavel.Meeus;

/**
 * A pair of coordinates, such as longitude and latitude or right ascension and declination.
 */
public class AA2DCoordinate {

    public double X;
    public double Y;

}
