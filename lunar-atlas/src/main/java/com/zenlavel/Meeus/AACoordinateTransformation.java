package com.zenlavel.Meeus;

import java.text.DecimalFormat;

public class AACoordinateTransformation {

  //Transform from equatorial coordinates to ecliptic coordinates
  //Paramters
  //1) Input, Alpha, the right ascension, measured in hours
  //2) Input, Delta, the declination, measured in degrees
  //3) Input, Epsilon, the obliquity in degrees
  //Return Value
  //1)Output, AA2DCoordinate(&Ecliptic) The ecliptic longitude and latitude in degrees
   public AA2DCoordinate Equatorial2Ecliptic(double Alpha, double Delta, double Epsilon){
     Alpha = HoursToRadians(Alpha);
     Delta = DegreesToRadians(Delta);
     Epsilon = DegreesToRadians(Epsilon);

     AA2DCoordinate Ecliptic = new AA2DCoordinate();

     // atan2 keeps the quadrant that a plain atan of the ratio would lose. Its result lies in
     // (-180, 180], hence the wrap to 0-360 below.
     Ecliptic.X = RadiansToDegrees(atan2(sin(Alpha)*cos(Epsilon) + tan(Delta)*sin(Epsilon),cos(Alpha)));

     if (Ecliptic.X<0)
        Ecliptic.X+=360;

     Ecliptic.Y = RadiansToDegrees(asin(sin(Delta)*cos(Epsilon) - cos(Delta)*sin(Epsilon)*sin(Alpha)));

     return Ecliptic;
  }



  //Transform from ecliptic coordinates to equatorial coordinates
  //Paramters
  //1) Input, Lambda, the ecliptic longitude, measured in degrees
  //2) Input, Beta, the ecliptic latitude, measured in degrees
  //3) Input, Epsilon, the obliquity in degrees
  //Return Value
  //1)Output, AA2DCoordinate(&Equatorial) The equatorial right ascension in hours and the declination in degrees
   public AA2DCoordinate Ecliptic2Equatorial(double Lambda, double Beta, double Epsilon){
     Lambda = DegreesToRadians(Lambda);
     Beta = DegreesToRadians(Beta);
     Epsilon = DegreesToRadians(Epsilon);

     AA2DCoordinate Equatorial = new AA2DCoordinate();

     // The result is in hours in (-12, 12] before the wrap, since RadiansToHours scales by 12/pi.
     Equatorial.X = RadiansToHours(atan2(sin(Lambda)*cos(Epsilon) - tan(Beta)*sin(Epsilon),cos(Lambda)));

     if (Equatorial.X<0)
        Equatorial.X+=24;

     Equatorial.Y = RadiansToDegrees(asin(sin(Beta)*cos(Epsilon) + cos(Beta)*sin(Epsilon)*sin(Lambda)));

     return Equatorial;
  }



  //Transform from equatorial coordinates to horizontal coordinates
  //Paramters
  //1) Input, LocalHourAngle, the local hour angle measured in hours
  //2) Input, Delta, the declination, measured in degrees
  //3) Input, Latitude, the observers Latitude, measured in degrees
  //Return Value
  //1)Output, AA2DCoordinate(&Horizontal) The horizontal coordinates in degrees
   public AA2DCoordinate Equatorial2Horizontal(double LocalHourAngle, double Delta, double Latitude){
     LocalHourAngle = HoursToRadians(LocalHourAngle);
     Delta = DegreesToRadians(Delta);
     Latitude = DegreesToRadians(Latitude);

    AA2DCoordinate Horizontal = new AA2DCoordinate();

     // Azimuth here is counted from the south toward the west. An object on the meridian south of
     // the zenith (hour angle 0, Delta below Latitude) gives 0, and a positive hour angle gives a
     // positive azimuth.
     Horizontal.X = RadiansToDegrees(atan2(sin(LocalHourAngle), cos(LocalHourAngle)*sin(Latitude) - tan(Delta)*cos(Latitude)));

    if (Horizontal.X<0)
      Horizontal.X+=360;

     Horizontal.Y = RadiansToDegrees(asin(sin(Latitude)*sin(Delta) + cos(Latitude)*cos(Delta)*cos(LocalHourAngle)));

     return Horizontal;
  }


  //Transform from horizontal coordinates to equatorial coordinates
  //Paramters
  //1) Input, Azimuth, the horizontal Azimuth, measured in degrees
  //2) Input, Altitude, the horizontal Altitude (or elevation), measured in degrees
  //3) Input, Latitude, the observers geocentric Latitude, measured in degrees
  //Return Value
  //1)Output, AA2DCoordinate(&Equatorial) The local hour angle in hours and the declination in degrees
   public AA2DCoordinate Horizontal2Equatorial(double Azimuth, double Altitude, double Latitude){
     Azimuth = DegreesToRadians(Azimuth);
     Altitude = DegreesToRadians(Altitude);
     Latitude = DegreesToRadians(Latitude);

     AA2DCoordinate Equatorial = new AA2DCoordinate();

     // Expects the same south-based, westward azimuth that Equatorial2Horizontal returns. The
     // result is a local hour angle, not a right ascension.
     Equatorial.X = RadiansToHours(atan2(sin(Azimuth), cos(Azimuth)*sin(Latitude) + tan(Altitude)*cos(Latitude)));

    if (Equatorial.X<0)
      Equatorial.X+=24;

     Equatorial.Y = RadiansToDegrees(asin(sin(Latitude)*sin(Altitude) - cos(Latitude)*cos(Altitude)*cos(Azimuth)));

     return Equatorial;
  }

  //Transform from equatorial coordinates to galactic coordinates
  //Paramters
  //1) Input, Alpha, the right ascension, measured in hours
  //2) Input, Delta, the declination, measured in degrees
  //Return Value
  //1)Output, AA2DCoordinate(&Galactic) The galactic longitude and galactic latitude (in degrees)
   public AA2DCoordinate Equatorial2Galactic(double Alpha, double Delta){
    // From here on Alpha is an offset angle in degrees, not a right ascension. The constants here
    // and in Galactic2Equatorial must stay consistent for the two methods to invert each other.
    Alpha = 192.25 - HoursToDegrees(Alpha);
    Alpha = DegreesToRadians(Alpha);
    Delta = DegreesToRadians(Delta);

     AA2DCoordinate Galactic = new AA2DCoordinate();

     Galactic.X = RadiansToDegrees(atan2(sin(Alpha), cos(Alpha)*sin(DegreesToRadians(27.4)) - tan(Delta)*cos(DegreesToRadians(27.4))));

     // atan2 yields (-180, 180], so 303 minus it lies in [123, 483). Only the upper end ever needs
     // folding back, and the result is never negative.
     Galactic.X = 303 - Galactic.X;
    if (Galactic.X >= 360)
      Galactic.X -= 360;
    Galactic.Y = RadiansToDegrees(asin(sin(Delta)*sin(DegreesToRadians(27.4)) + cos(Delta)*cos(DegreesToRadians(27.4))*cos(Alpha)));

    return Galactic;
  }

  //Transform from galactic  coordinates to equatorial coordinates
  //Paramters
  //1) Input, l, the galactic longitude, measured in degrees
  //2) Input, b, the galactic latitude, measured in degrees
  //Return Value
  //1)Output, AA2DCoordinate(&Equatorial) The right ascension in hours and the declination in degrees
   public AA2DCoordinate Galactic2Equatorial(double l, double b){
    l = l - 123;
    l = DegreesToRadians(l);
    b = DegreesToRadians(b);

     AA2DCoordinate Equatorial = new AA2DCoordinate();

     Equatorial.X = RadiansToDegrees(atan2(sin(l), cos(l)*sin(DegreesToRadians(27.4)) - tan(b)*cos(DegreesToRadians(27.4))));

     // atan2 yields (-180, 180], so adding 12.25 gives (-167.75, 192.25]. Only a negative result
     // needs wrapping, and the sum stays in degrees until the conversion below.
     Equatorial.X += 12.25;
    if (Equatorial.X < 0)
      Equatorial.X += 360;

    Equatorial.X = DegreesToHours(Equatorial.X);

    Equatorial.Y = RadiansToDegrees(asin(sin(b)*sin(DegreesToRadians(27.4)) + cos(b)*cos(DegreesToRadians(27.4))*cos(l)));

    return Equatorial;
  }

    /**
     * Reads the system clock on each call, so the result is for the present moment only. It is
     * returned in degrees (lst*15), unlike AADate.localSiderialTime, which returns hours.
     */
    public double localSiderialTime(double longitude) {
        long millis = System.currentTimeMillis();
        // Adds days since the Unix epoch to 2440587.5, the Julian date of 1970-01-01 0h UT.
        double juliandate = 2440587.5 + (millis / 86400000.0);
        
        
        
         //Julian date at 0h
        double jd =  juliandate - (juliandate - Math.floor(juliandate)) - 0.5;
        // jd above is floor(juliandate) - 0.5, which for an instant before noon UT is the 0h of
        // the previous day: juliandate 2460000.7 gives jd 2459999.5. The time on line 170 makes up
        // for this.
        double t = (jd - 2451545.0)/36525.0;
        double tsquare = t*t;
        // Sidereal time at jd's 0h, in hours, wrapped to 0-24.
        double st = map24(6.697374558 + (2400.051336*t) + (0.000025862*tsquare));
        
        // Hours since jd, from 12 up to 36. For juliandate 2460000.7 this is 24*(0.7+0.5) = 28.8,
        // and 2459999.5 + 28.8/24 gives back 2460000.7.
        double time = 24*(juliandate- Math.floor(juliandate) + 0.5);
        
        
        
        // 1.00273790935 turns solar hours since jd into sidereal hours.
        double gst = map24((1.00273790935*time) + st);
        
        
        // Longitude in degrees becomes hours by dividing by 15. East longitude is positive, since
        // it is added.
        double lst = map24(gst + (longitude/15.0));
        
        return lst*15;
    }






   //DMSToDegrees
  //Converts DMS to decimal degress
  //Paramters
  //1) Input, degrees for latitude/longitude in decimal format
  //2) Input, minutes for latitude/longitude in decimal format
  //3) Input, seconds for latitude/longitude in decimal format
  //Return Value
  //1)Output, Latitude or Longitude in decimal format
   public double DMSToDegrees(double degrees, double minutes, double seconds){

     int sign = 1;
     // Any negative part makes the whole value negative, so an angle of zero degrees south or west
     // can carry its sign on the minutes: (0, -30, 0) gives -0.5. Degrees of -0.0 are not below
     // zero, so the sign must sit on minutes or seconds.
     if (degrees < 0 || minutes < 0 || seconds < 0){
       degrees = Math.abs(degrees);
       minutes = Math.abs(minutes);
       seconds = Math.abs(seconds);
       sign = -1;
     }

    return sign*(degrees + minutes/60.0 + seconds/3600.0);
   }


   public String CoordinatesToDMS(double x, double y){

      // Right ascension and declination are joined by a tab.
      return (DegreesToRA(x) + "\t" + DegreesToDEC(y)).trim();

   }

   public String DegreesToRA(double x){
      DecimalFormat df = new DecimalFormat("00.000");
      DecimalFormat nf = new DecimalFormat("00");
      String formatted = "";
      // x is split straight into whole units, minutes and seconds with no division by 15, so it
      // must already be in hours. For example, 5.5 gives "05:30:00.000".
      double tmp = x - Math.floor(x);
      double m = Math.floor(tmp*60.0);
      double s = (tmp*60.0 - m)*60.0;

      int hr = (int) Math.floor(x);
      int min = (int) m;
      String arcsec = df.format(s);
      String arcmin = "";

      // Seconds that round up to 60.000 in the format are carried into the minutes field.
      if (arcsec.startsWith("60")){
         arcmin = nf.format(min+1);
         arcsec = "00.00";
      }
      else
         arcmin = nf.format(min);

      // 60 minutes carry into the hours.
      if (arcmin.equals("60")){
         hr = hr+1;
         arcmin = "00";
      }

      formatted = nf.format(hr) + ":" + arcmin +":" + arcsec;

      return formatted;
   }

  public String DegreesToDEC(double x){
     String prefix = "";

     DecimalFormat df = new DecimalFormat("00.000");
     DecimalFormat nf = new DecimalFormat("00");
     String formatted = "";
     // The sign is stripped first so that floor splits the magnitude. -12.5 gives "-12:30:00.000",
     // and non-negative values get "+".
     if (x < 0){
        x = Math.abs(x);
        prefix = "-";
     }
     else{
       prefix = "+";
     }
     double tmp = x - Math.floor(x);
     double m = Math.floor(tmp*60.0);
     double s = (tmp*60.0 - m)*60.0;

     int hr = (int) Math.floor(x);
     int min = (int) m;
     String arcsec = df.format(s);
     String arcmin = "";

     if (arcsec.startsWith("60")){
        arcmin = nf.format(min+1);
        arcsec = "00.00";
     }
     else
        arcmin = nf.format(min);

     if (arcmin.equals("60")){
        hr = hr+1;
        arcmin = "00";
     }

     formatted = nf.format(hr) + ":" + arcmin +":" + arcsec;

     return prefix + formatted;

  }
  //Basic mathematical functions
  //Return Value
  //Output, the value of the corresponding function
   public double sin(double x) {
     return Math.sin(x);
  }

   public double cos(double x) {
    return Math.cos(x);
  }

   public double asin(double x) {
    return Math.asin(x);
  }

   public double acos(double x) {
    return Math.acos(x);
  }

   public double atan(double x) {
    return Math.atan(x);
  }

   public double atan2(double y, double x) {
     return Math.atan2(y,x);
   }

   public double tan(double x) {
    return Math.tan(x);
  }

   public double sqrt(double x) {
    return Math.sqrt(x);
  }

   public double fabs(double x) {
    return Math.abs(x);
  }

   public double pow(double x, double y) {
     return Math.pow(x,y);
   }

   public double log(double x) {
    return Math.log(x);
  }

   public double log10(double x) {
    return (Math.log(x)/Math.log(10.0));
  }

   public double exp(double x) {
     return Math.exp(x);
   }

   /**
    * Uses floor, so the result is always in [0, 1), even for negative x: modf(-1.25) is 0.75.
    */
   public double modf(double x){
     double n1 = Math.floor(x);
     return x - n1;
   }

  //DegreesToRadians
  //Converts degrees to radians
  //Paramters
  //1) Input, Degrees, any angular value measured in degrees
  //Return Value
  //1)Output, any angular value converted to radians
   public double DegreesToRadians(double Degrees){
     return Degrees*0.017453292519943295;
   }

  //RadiansToDegrees
  //Converts radians to degrees
  //Paramters
  //1) Input, Radians, any angular value measured in radians
  //Return Value
  //1)Output, any angular value converted to degrees
   public double RadiansToDegrees(double Radians){
     return Radians*57.29577951308232185;
   }

  //RadiansToHours
  //Converts radians to hours
  //Paramters
  //1) Input, Radians, any angular value measured in radians
  //Return Value
  //1)Output, any angular value converted to hours
   public double RadiansToHours(double Radians){
     // 12/pi hours per radian.
     return Radians*3.81971863420548805;
   }

  //HoursToRadians
  //Converts hours to radians
  //Paramters
  //1) Input, Hours, any angular value measured in hours
  //Return Value
  //1)Output, any angular value converted to radians
   public double HoursToRadians(double Hours){
     // pi/12 radians per hour.
     return Hours*0.26179938779914946;
   }

  //HoursToDegrees
  //Converts hours to degrees
  //Paramters
  //1) Input, Hours, any angular value in hours
  //Return Value
  //1)Output, any angular value converted to degrees
   public double HoursToDegrees(double Hours){
     return Hours*15.0;
   }

  //Converts degress to hours
  //Paramters
  //1) Input, Degrees, any angular value in degrees
  //Return Value
  //1)Output, any angular value converted to hours
   public double DegreesToHours(double Degrees){
     return Degrees/15.0;
   }

  //Returns the constant PI (pi), the ratio of the circumference of a circle to its diameter
  //Paramters
  //N/A
  //Return Value
  //1)Output, the constant pi (3.14159)
   public double PI(){
     return 3.141592653589793;
   }

    private double map360(double x) {
        while(x > 360.0)
            x-= 360.0;
        while(x < 0.0)
            x += 360.0;
        return x;
    }
    /**
     * Values already in range, including exactly 24, are returned as they are.
     */
    private double map24(double x) {
        while(x > 24.0)
            x-= 24.0;
        while(x < 0.0)
            x += 24.0;
        return x;
    }
    /**
     * Same as map360 but public. 360 itself is kept, not mapped to 0.
     */
    public double MapTo0To360Range(double Degrees){
  double value = Degrees;
  while (value < 0)
    value +=360;
  while (value > 360)
    value -=360;

  return value;
}

/**
 * 24 itself is kept, not mapped to 0.
 */
public double MapTo0To24Range(double HourAngle){
  double value = HourAngle;
  while (value < 0)
    value +=24;
  while (value > 24)
    value -=24;

  return value;
}

}
