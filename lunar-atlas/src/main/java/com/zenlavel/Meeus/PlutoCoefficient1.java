/*
 * Holds three terms J, S and P, set from separate arguments or from an array.
 */
package com.zenlavel.Meeus;

public class PlutoCoefficient1 {

  public double J, S, P;

    public PlutoCoefficient1() {
    }
	
    public PlutoCoefficient1(double J, double S, double P) {
        this.J = J;
        this.S = S;
        this.P = P;	
    }
	
    /**
     * Reads only elements 0 to 2; a shorter array throws ArrayIndexOutOfBoundsException, and any
     * extra elements are ignored.
     */
    public PlutoCoefficient1(double values[]) {
        this.J = values[0];
        this.S = values[1];	
        this.P = values[2];	
    }
}
