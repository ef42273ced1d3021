/*
 * Holds two terms A and B, given directly or as the first two elements of an array.
 */
package com.zenlavel.Meeus;

public class PlutoCoefficient2 {

  public double A, B;

    public PlutoCoefficient2() {
    }
	
    public PlutoCoefficient2(double A, double B) {
        this.A = A;
        this.B = B;
    }
	
    /**
     * The array must have at least two elements, or an ArrayIndexOutOfBoundsException is thrown.
     */
    public PlutoCoefficient2(double values[]) {
        this.A = values[0];
        this.B = values[1];	
    }
}
