/*
 * Holds four coefficients A, B, M0 and M1, set all together or left at zero.
 */
package com.zenlavel.Meeus;

class PlanetaryPhenomenaCoefficient1 {

  public double A, B, M0, M1;

  public PlanetaryPhenomenaCoefficient1() {
  }
	
  public PlanetaryPhenomenaCoefficient1(double A, double B, double M0, double M1) {
      this.A = A;
      this.B = B;
      this.M0 = M0;
      this.M1 = M1;
  }
}
