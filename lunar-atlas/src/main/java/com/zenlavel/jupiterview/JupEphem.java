package com.zenlavel.jupiterview;

import com.zenlavel.Meeus.AAPhysicalJupiter;
import com.zenlavel.Meeus.AAPhysicalJupiterDetails;

import java.awt.geom.Point2D;
import java.text.DecimalFormat;

public class JupEphem{

    private double subsolarlat;
    private double subsolarlon;
    private double subearthlat;
    private double subearthlon;
    private double systemI;
    private double systemII;
    
         public JupEphem(){}

 //===================================================================================== 
  public boolean initialize(double JD){

      // d counts days from J2000.0 (JD 2451545.0); v, m and n become radians because Sin and Cos
      // take radians, while j stays in degrees so it can be summed with the degree terms A and B.
      double d = JD - 2451545.0;
      double v = Math.toRadians(172.74 + 0.00111588 * d);
      double m = Math.toRadians(Range360(357.529 + 0.9856003 * d));
      double n = Math.toRadians(20.020 + 0.0830853 * d + 0.329 * Sin(v));
      double j = Range360(66.115 + 0.9025179 * d - 0.329 * Sin(v));

      double A = 1.915 * Sin(m) + 0.020 * Sin(2.0 * m);
      double B = 5.555 * Sin(n) + 0.168 * Sin(2.0 * n);
      double K = Math.toRadians(j + A - B);
      double R1 = 1.00014 - 0.01671 * Cos(m) - 0.00014 * Cos(2.0 * m);

      double r2 = 5.20872 - 0.25208 * Cos(n) - 0.00611 * Cos(2.0 * n);
      
      // Law of cosines: Delta is the third side of the triangle with sides r2 and R1 around the
      // angle K.
      double Delta = Sqr( Math.pow(r2,2.0) + Math.pow(R1,2.0) - 2.0 * r2 * R1 * Cos(K) );
      
      // Law of sines in the same triangle gives sin Psi = R1 sin K / Delta; Psi is then kept in
      // degrees.
      double SinPsi = R1/Delta*Sin(K);
      double Psi = Math.toDegrees(Arcsin( SinPsi ));

      // Subtracting Delta/173 days takes off the light time, since light crosses about 173 AU per
      // day.
      double W1 = Range360( 210.98 + 877.8169088 * ( d - Delta/173.0 ) + Psi - B );
      double W2 = Range360( 187.23 + 870.1869088 * ( d - Delta/173.0 ) + Psi - B );

      // The correction takes the sign of sin K, as the phase angle does.
      double SignK = Sgn( Sin(K) );
      // 57.3 turns the radian result into degrees; Arcsin(SinPsi) is Psi in radians, halved before
      // the sine is squared.
      double CorrectionForPhase = SignK * 57.3 * Math.pow(Sin(Arcsin(SinPsi)/2.0),2.0);

//Calculate JOVICENTRIC COORDINATES:
// SUBSOLAR LONGITUDE/LATITUDE (ds)
// SUBEARTH LONGITUDE/LATITUDE (de)

      double Lambda = 34.35 + 0.083091 * d + 0.329 * Sin(v) + B; 
         Lambda = round(Lambda,2);
      double ds = 3.12 * Sin( Lambda*Rads() + Math.toRadians(42.8) );
      // Rads() here and Degs() below cancel, so de1 is 2.22 times the sine product, rounded to 3
      // places.
      double de1 = 2.22 * Rads() * Sin(Psi * Rads()) * Cos( Lambda*Rads() + 22.0*Rads() );
         de1 = round( de1*Degs(),3 );
      double de2 = -1.3 * (r2-Delta)/Delta;
         de2 = round(de2,3);
              
      double de3 = de2 * Sin( Math.toRadians(Lambda) - Math.toRadians(100.5) );
      double de = ds - de1 + de3;
         de = round(de,2);

      // Only the sub-solar longitude gets the phase correction; the sub-Earth longitude is W2
      // itself.
      subsolarlon = W2 + CorrectionForPhase;
      subsolarlat = ds;

      subearthlon = W2;
      subearthlat = de;

      systemI = W1;
      systemII = W2;

      return true;
   }

   /** Returns the times (hh:mm:ss) on the given date in the time zone ZONE (hours ahead
    *  of UTC) at which the given System II longitude LON crosses Jupiter's central meridian.
    *  Unused entries of the returned array are null.
    */
         public String[] getTransitTimes(double xMonth, double xDay, double xYear, double LON, double ZONE){
         
         // Local midnight is ZONE hours before UTC midnight, so -5 adds about 0.208 days.
         xDay -= (ZONE / 24);
         // January and February count as months 13 and 14 of the year before, so 15 Feb 2024
         // becomes month 14 of 2023.
         if (xMonth < 3)
                  {
            xYear -= 1;
            xMonth += 12;
            }
         double A = Math.floor(xYear / 100);
         // Gregorian correction: for year 2023, A is 20 and B is 2 - 20 + 5 = -13.
         double B = 2 - A + Math.floor(A / 4);
         double JD = Math.floor(365.25 * xYear) + Math.floor(30.6001 * (xMonth + 1));
         JD += xDay + 1720994.5 + B;
         double DAYS = JD - 2451545;
         double CEN = DAYS / 36525;

//- Calculation of MEAN ORBITAL ELEMENTS + Some VARIABLES and CONSTANTS:----------------------------
         double RTD = 57.29578; // RADIANS TO DEGREES
         double PP = 11.8567785; // planet's PERIOD
         double PI = 1.3053 - 0.001152777777777778 * CEN;
         double PE = 0.04839266 - 0.0001288 * CEN;
         double PA = 5.20336301 + 0.00060737 * CEN;// ORB_AXIS of JUPITER ORBIT
         double PO = 100.55615 + 0.3381027777777778 * CEN;
         double PW = 14.75385 + 0.23331388888888888 * CEN;
         double PL = 34.40438 + 0.083086762 * DAYS;

//MEAN ANOMALY of JUPITER:
         double MEAN = PL - PW;
            double Z = MEAN / 360;
         MEAN -= 360 * Math.floor(Z);
// Calculation of True Anomaly:
         double True1 = MEAN + 114.5915590261571 * PE * Math.sin(MEAN / RTD);
         Z = True1 / 360;
         True1 -= 360 * Math.floor(Z);
// On JUPITER equator plane, heliocentric Longitude:
         double L = True1 + PW;
// True heliocentric distance of JUPITER
         double R = PA * (1 - PE * PE) / (1 + PE * Math.cos(True1 / RTD));
         double SINPSI = Math.sin((L - PO) / RTD) * Math.sin(PI / RTD);
         // atan(s / sqrt(1 - s*s)) is arcsin(s), giving PSI in radians.
         double PSI = Math.atan(SINPSI / Math.sqrt(1 - SINPSI * SINPSI));
         double NUM = Math.sin((L - PO) / RTD) * Math.cos(PI / RTD);
         double DEN = Math.cos((L - PO) / RTD);
         double LP = Math.atan(NUM / DEN) * RTD + PO;

         // atan only returns -90 to 90 degrees, so a negative denominator shifts LP into the other
         // half circle.
         if (DEN < 0) LP = LP + 180;
         double RP = R * Math.cos(PSI);
// Earth's orbital elements
         double EE = 0.01671022 - 0.00003804 * CEN;
         double EA = 1.00000011 - 0.00000005 * CEN;
         double EW = 102.94719 + 0.33285555555555557 * CEN;
         double EL = 100.46435 + 0.9856091 * DAYS;
         double OBL = 23.43928;
         double MEANE = EL - EW;
         Z = MEANE / 360;
         MEANE = MEANE - 360 * Math.floor(Z);
         double TRUEE = MEANE + 114.5915590261571 * EE * Math.sin(MEANE / RTD);
         Z = TRUEE / 360;
         TRUEE = TRUEE - 360 * Math.floor(Z);
         double LE = TRUEE + EW;
         double RE = EA * (1 - EE * EE) / (1 + EE * Math.cos(TRUEE / RTD));
         double LAMB = RE * Math.sin((LP - LE) / RTD);
         LAMB = Math.atan(LAMB / (RP - RE * Math.cos((LP - LE) / RTD))) * RTD + LP;
         double BETA = RP * Math.tan(PSI) * Math.sin((LAMB - LP) / RTD);
            BETA = Math.atan(BETA / (RE * Math.sin((LP - LE) / RTD))) * RTD;
         NUM = Math.sin(LAMB / RTD) * Math.cos(OBL / RTD) - Math.tan(BETA / RTD) * Math.sin(OBL / RTD);
         DEN = Math.cos(LAMB / RTD);
         // Quadrant fix: NUM<0, DEN>0 adds 360; NUM>0, DEN<0 adds 180; both negative adds 180, so
         // a negative atan result is never left behind.
         double RA = Math.atan(NUM / DEN) * RTD;
         if (NUM * DEN < 0) RA = RA + 180;
         if (NUM < 0) RA = RA + 180;
         double SINDEC = Math.sin(BETA / RTD) * Math.cos(OBL / RTD);
         SINDEC = SINDEC + Math.cos(BETA / RTD) * Math.sin(OBL / RTD) * Math.sin(LAMB / RTD);
         double DEC = Math.atan(SINDEC / Math.sqrt(1 - SINDEC * SINDEC)) * RTD;
         // Earth-Jupiter distance from the two heliocentric distances and the difference of their
         // longitudes.
         double DSQRD = RE * RE + R * R - 2 * RE * R * Math.cos((L - LE) / RTD);
         double DIST = Math.sqrt(DSQRD);
         // A0 and D0 are the right ascension and declination of Jupiter's pole in degrees.
         double A0 = 268.05 - 0.008999999 * CEN;
         double D0 = 64.49 + 0.003 * CEN;

// W0: System II rotation angle (870.27 degrees per day)
         double W0 = 43.3 + 870.27 * DAYS;
            Z = W0 / 360;
         W0 -= 360 * Math.floor(Z);
         // 5.026244385 is 870.27 degrees per day times about 0.0057755 days of light time per AU,
         // so W1 is the meridian as seen from Earth.
         double W1 = W0 - 5.026244385 * DIST;
         double SINB = -Math.sin(D0 / RTD) * Math.sin(DEC / RTD);
         SINB -= Math.cos(D0 / RTD) * Math.cos(DEC / RTD) * Math.cos((A0 - RA) / RTD);
         double COSB = Math.sqrt(1 - SINB * SINB);
         double SINK = Math.sin(D0 / RTD) * Math.cos(DEC / RTD) * Math.cos((A0 - RA) / RTD);
         SINK = (SINK - Math.cos(D0 / RTD) * Math.sin(DEC / RTD)) / COSB;
         double COSK = Math.cos(DEC / RTD) * Math.sin((A0 - RA) / RTD) / COSB;
         double K = Math.atan(SINK / COSK) * RTD;
         double MER = W1 - K;
         // atan loses the sign of COSK, so a negative COSK puts the meridian in the opposite half
         // circle.
         if (COSK < 0) MER += 180;
	 if (MER > 360) MER -= 360;
         double DIFF = LON - MER;
         // DIFF is how far LON lies ahead of the central meridian, reduced to 0 to 360.
         DIFF -= 360 * Math.floor(DIFF / 360);
         DecimalFormat df = new DecimalFormat ("00");
         DecimalFormat df0 = new DecimalFormat ("0000");
         int index = 0;
         // DIFF starts in 0 to 360 and rises by 360 until it reaches 870.27, so the loop fills
         // three entries when DIFF starts below 150.27 and two otherwise.
         String []grsTimes = new String[5];

          while (DIFF < 870.27)
            {
                  // One System II turn is 870.27 degrees per day, so DIFF = 90 gives 2.482 hours,
                  // shown as 02:28:55.
                  double TRAN = (DIFF / 870.27) * 24;
                  double h = Math.floor(TRAN);
                  double m = Math.floor(60 * (TRAN - h));
                  double s = Math.floor(60 * (60 * (TRAN - h) - m));
                         grsTimes[index] = df.format(h) + ":" + df.format(m) + ":" + df.format(s);
                         index++;
                  DIFF += 360;
                  }
         return grsTimes;
         }

   /**
    * x holds the longitude and y the latitude, both in degrees.
    */
   public Point2D.Double getSubSolarPoints() {
        return new Point2D.Double(subsolarlon,subsolarlat);
   }
   
   public Point2D.Double getSubEarthPoints() {
        return new Point2D.Double(subearthlon,subearthlat);
   }

   public double getSystemI() {
       return systemI;
   }

   public double getSystemII() {
       return systemII;
   }

   /**
    * Builds a fresh AAPhysicalJupiter on each call, so the result does not depend on initialize.
    */
   public double getPositionAngle(double JD){

       AAPhysicalJupiter physjupiter = new AAPhysicalJupiter();
       AAPhysicalJupiterDetails physdetails = physjupiter.Calculate(JD);

       return physdetails.P;
   }

//=====================================================================================
   private double Rads(){
        double rads = (Math.PI/180);
        return (rads);
   }
   //Convert radians to degrees
   private double Degs(){
        double degs = (180/Math.PI);
        return (degs);
   }
   
   private double Sin(double x){
       return (Math.sin(x));
   }

   private double Cos(double x){
       return (Math.cos(x));
   }

   private double Sqr(double x){
       return (Math.sqrt(x));
   }

   private double round(double num, int dp)
   {
    // Rounds half up at dp decimals, e.g. round(1.23456, 2) scales to 123.456, rounds to 123, then
    // gives 1.23.
    return Math.round(num * Math.pow(10, dp)) / Math.pow(10, dp);
   }
 private double Arcsin(double x){
    // arcsin through atan; at x = 1 the division gives infinity and atan returns pi/2.
    return (Math.atan(x/Math.sqrt(-x*x+1)));
 }

 private double Sgn(double x){
     // Zero counts as positive and returns 1.
     if (x<0){
         return (-1);
     } else {
         return (1);
     }
 }

   //Return angle in range 0 to +360
   private double Range360 (double num) {
   // Adds or subtracts whole turns until the value lies in 0 to 360 inclusive, so 360 itself is
   // left unchanged.
   double range;
   if (num < 0) {	 
      do {
	 num += 360;
      }
      while ( num < 0);
      range = num;
   }
   if (num > 360) {
      do {
	 num -= 360;
      }
      while ( num > 360);
	 range = num;
   }
   else range = num;
   return (range);
   }
}
