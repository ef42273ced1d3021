/*
 * Holds an X, Y, Z triple; its user sets the unit and frame.
 */
package com.zenlavel.Meeus;

/**
 * Rectangular coordinates.
 */
public class AA3DCoordinate {

    public double X;
    public double Y;
    public double Z;

}
