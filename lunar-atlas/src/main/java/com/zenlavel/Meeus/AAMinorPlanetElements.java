package com.zenlavel.Meeus;

/**
 * here lie the elements of a minorPlanet
 */


public class AAMinorPlanetElements{
	
    /**
     * Angles are in degrees; T and JDEquinox are Julian Days.
     */
    public String id;
    
    //Components of the orbital elements
    public double a;
    public double e;
    public double i;
    public double w;
    public double omega;
    public double M;
    public double JDEquinox;
    public double T;
    public double H;
    public double G;
    public double u;

}
