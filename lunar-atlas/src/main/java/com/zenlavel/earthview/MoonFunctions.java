package com.zenlavel.earthview;

import com.zenlavel.Meeus.AADate;

import java.awt.geom.Point2D;
import java.text.DecimalFormat;

public class MoonFunctions 
{
	/*
	Routines based on Meeus, 'Astronomical Algorithms'.

	Orbital parameters for the Sun and Earth:
	sundistance           = radius vector in AU
	sunequatorial         = equatorial coordinates for the sun in decimal: [RA (hours) Dec (degrees)]

	Lunar position parameters:
	lunardistance_earthradii  = the present distance from the Earth in Earth Radii.
	geocentricecliptic        = the geocentric ecliptic longitude and latitude in decimal: [Long Lat]
	heliocentricecliptic      = the heliocentric ecliptic longitude and latitude in decimal: [Long Lat]
	lunarequatorial           = the lunar coordinates in decimal: [RA (hours) Dec (degrees)]
	illuminatedfraction       = the illuminated fraction of the lunar disc (0 - 1)
	brightlimb                = the position angle of the bright limb in decimal degrees
	subearth                  = the sub-earth selenographic location in decimal: [Long Lat]
	earthrectangular          = the rectangular coordinates X & Y
	subsolar                  = the sub-solar selenographic longitude and latitude in decimal: [Long Lat]
	suncolongitude            = the co-longitude of the sun
	terminatorlongitude       = the selenographic longitude of the terminator
	*/

	private final double degs = 57.29577951308232;
	private final double rads = 0.017453292519943295;
	
	public double sunmeanlongitude;
	public double sundistance;
	public double lunardistance_earthradii;
	public double lunardistance_km;
	public double lunardistance_miles;
	public double suncolongitude;
	public double terminatorlongitude;
	public double illuminatedfraction;
	public double brightlimb;
	public double age;
	public double rotationangle;
	public Point2D.Double geocentricecliptic;
	public Point2D.Double heliocentricecliptic;
	public Point2D.Double lunarequatorial;
	public Point2D.Double subearth;
	public Point2D.Double earthrectangular;
	public Point2D.Double subsolar;
	public Point2D.Double sunequatorial;	//Sun RA (hours) and Dec (degrees)
	public Point2D.Double sublunar; //lunar longitude and latitude with longitude in degrees...
	public String ephemeris;
	
	public MoonFunctions()
	{
		AADate datetime = new AADate();
		calculate(datetime);
	}
	public MoonFunctions(AADate datetime)
	{
		calculate(datetime);
	}
	public MoonFunctions(double JD)
	{
		AADate datetime = new AADate(JD);
		calculate(datetime);
	} 
	 
	public void initialize(AADate datetime){ calculate(datetime); }
	public void initialize(double JD)
	{
		AADate datetime = new AADate(JD);
		calculate(datetime);
	} 
	/**
	 * Only year, month, day, hour and minute are read, so seconds are ignored here, unlike in
	 * getLocalSiderialTime. The method always returns true.
	 */
	private boolean calculate(AADate datetime)
	{
		double y = datetime.getYear();
		double m = datetime.getMonth();
		double d = datetime.getDay();
		double h = datetime.getHour() + datetime.getMinute()/60.0; 
    
		// T is 0 at 2000 Jan 1 12:00 UT, and t is in Julian centuries of 36525 days.
		double T = day2000(y,m,d,h);			            //Number of days since J2000.0
		double t = T/36525;						                //Number of centuries since J2000.0
    
		//Sun orbital parameters
		double L1 = range(280.466 + 36000.8*t);
		double M1 = range(357.529 + 35999.0*t - 0.0001536*t*t +(t*t*t/24490000));
		double C1 = (1.915-0.004817*t - 0.000014*t*t)*dsin(M1); 
		C1 =   C1 + (0.01999 - 0.000101*t)*dsin(2*M1) 
		    +       0.000290*dsin(3*M1);
		double V1 = M1 + C1;
		double Ec1 = 0.01671 - 0.00004204*t - 0.0000001236*t*t;
		double R1 = 0.999720/(1 + Ec1*dcos(V1));
    
		//Sun position parameters
		double Th1 = L1 + C1;
		double Om1 = range(125.04 - 1934.1*t);
		double Lam1=  Th1 - 0.00569 - 0.00478*dsin(Om1);	//perturbed longitude of sun
		double Obl = (84381.448 - 46.815*t)/3600;	//obliquity of the ecliptic
		// Solar ecliptic latitude is taken as 0, so the dtan(0) and dcos(0) terms drop out. RA and
		// Dec use Th1, while the perturbed Lam1 is used only for the heliocentric longitude.
		double Ra1 = datan2((dsin(Th1)*dcos(Obl) - dtan(0)*dsin(Obl)),dcos(Th1));	//In degrees
		double Dec1 = dasin(dsin(0)*dcos(Obl) + dcos(0)*dsin(Obl)*dsin(Th1));
    
		//Moon orbital parameters
		double D = range(297.85 + 445267.0*t - 0.00163*t*t + (t*t*t)/545900);    // mean elongation of moon from sun
		double MM= range(134.963 + 477199.0*t + 0.008997*t*t + (t*t*t)/69700);     //mean anomaly of moon
		double F = range(93.2721 + 483202.0*t - 0.003403*t*t - (t*t*t)/3526000);	 //moon's argument of latitude
		double L2 = range(218.316 + 481268.0*t);
		double Om2 = range(125.045 - 1934.14*t + 0.002071*t*t + (t*t*t)/450000);
		double D2  = 2*D;
    
		//Lunar distance calculations
		double R2 = 1+(-20954*dcos(MM)- 3699*dcos(D2 - MM)-2956*dcos(D2))/385000;		//lunar distance to earth in units of its mean distance
		double R3 = (R2/R1)/379.168831168831;											//ratio of lunar distance to solar distance
		//Geocentric positions
		double Bm = 5.128*dsin(F) + 0.2806*dsin(MM+F);
		Bm += 0.2777*dsin(MM-F) + 0.1732*dsin(D2 - F); //lunar latitude
		double Lm = 6.289*dsin(MM) + 1.274*dsin(D2 - MM) + 0.6583*dsin(D2);
		Lm += 0.2136*dsin(2*MM) - 0.1851*dsin(M1) - 0.1143*dsin(2*F);
		Lm += 0.0588*dsin(D2 - 2*MM);
		Lm += 0.0572*dsin(D2 - M1 - MM) + 0.0533*dsin(D2 + MM);
		Lm += L2;
			//OK, next compute the RA and dec
			double Ra2 = datan2((dsin(Lm)*dcos(Obl) - dtan(Bm)*dsin(Obl)),dcos(Lm));	//In degrees
			double Dec2 = dasin(dsin(Bm)*dcos(Obl) + dcos(Bm)*dsin(Obl)*dsin(Lm));
		//Heliocentric positions
		double HLm = range(Lam1 + 180 + degs*R3*dcos(Bm)*dsin(Lam1-Lm));
		double HBm = R3*Bm;
    
		//Geocentric Sub-Earth position
		// inclination of the lunar equator to the ecliptic
		double I = 1.54242;
		double W = Lm - Om2;
		double Y = dcos(W)*dcos(Bm);
		double X = dsin(W)*dcos(Bm)*dcos(I) - dsin(Bm)*dsin(I);
		double A = datan2(X, Y);
		// range360 keeps 360 as 360, while range maps it to 0. Swapping one for the other shifts
		// that boundary case.
		double EL = range360(A - F);
		double EB = dasin(-dsin(W)*dcos(Bm)*dsin(I) - dsin(Bm)*dcos(I));
	    
		//And the sub-solar position
		W = range(HLm - Om2);
		Y = dcos(W)*dcos(HBm);
		X = dsin(W)*dcos(HBm)*dcos(I) - dsin(HBm)*dsin(I);
		A = datan2(X, Y);
		double SL = range(A - F);
		double SB = dasin(-dsin(W)*dcos(HBm)*dsin(I) - dsin(HBm)*dcos(I));
		double Co = 0;
		double SLt = 0;
		// Co always lands in (0,360]. For example SL=30 gives 60 and SL=300 gives 150. SLt then
		// maps Co=150 to 30, Co=60 to -60 and Co=300 to 60.
		if (SL < 90) Co = 90 - SL; else Co= 450-SL;
		if (Co > 90 && Co < 270) SLt = 180-Co;
		else if (Co < 90) SLt = 0 - Co; else SLt = 360 - Co;
    
		//Compute elongation in degrees (0-180deg)
		A = dcos(Bm)*dcos(Lm - Lam1);
		// This is acos(A) in degrees, so the elongation lies in 0..180. When A is exactly ±1 the
		// division gives ±Infinity, atan returns ±90, and Psi becomes 0 or 180.
		double Psi = 90 - datan(A/Math.sqrt(1-A*A));

	    X = R1*dsin(Psi);
	    Y = R3 - R1*A;
	    double Il = datan2(X,Y);			//phase angle
	    // K is 1 at phase angle 0 (full), 0.5 at 90 and 0 at 180.
	    double K = (1+dcos(Il))/2;			//..(0-1)
	
	    //Position angle of the bright limb
	    X = dsin(Dec1) * dcos(Dec2) - dcos(Dec1) * dsin(Dec2) * dcos(Ra1 - Ra2);
	    Y =dcos(Dec1)*dsin(Ra1 - Ra2);
	    double P1 = datan2(Y, X);
    
	    //Compute angle between dec axis and moon's vernal equinoctal axis in earth's cordinate system
	    X = dsin(I)*dsin(Om2);
	    Y = dsin(I)*dcos(Om2)*dcos(Obl) - dcos(I)*dsin(Obl);
	    W = datan2(X, Y);
	    A = Math.sqrt((X*X) + (Y*Y))*dcos(Ra2 - W);
	    // This divides by cos(EB), so the argument of dasin depends on the sub-Earth latitude.
	    double P2 = dasin(A/dcos(EB));
    
	    sunmeanlongitude = L1;  				        	//in degrees
	    sundistance = R1;               				//in astronomical units
	 		sunequatorial = new Point2D.Double(Ra1/15,Dec1);    //Ra/Dec in hours/degrees decimal !!
	    lunardistance_earthradii = R2*60.268511;        //current lunar distance to Earth (Earth radii)
	    lunardistance_km = R2*60.268511*6378.15;        //current lunar distance to Earth (km)
	    lunardistance_miles = R2*60.268511*6378.15*0.6213712;  //current lunar distance to Earth (miles)
	 		geocentricecliptic = new Point2D.Double(Lm,Bm);        //Long/latitude in degrees decimal degrees. Longitude conventionally measured
	    heliocentricecliptic = new Point2D.Double(HLm,HBm);      //from the Vernal Equinox (0 degs)
	 		lunarequatorial = new Point2D.Double(Ra2/15,Dec2);        //Ra/Dec in hours/degrees decimal !!!
	    illuminatedfraction = K;        //fraction illuminated @ Il degrees phase angle
	    brightlimb = P1;                //degrees
	 		subearth = new Point2D.Double(EL,EB);                    //Long (x-axis)/ Lat(Y-axis)
	    // This takes whatever X and Y hold last, which here are the pole-axis components from the
	    // rotation-angle step. Reordering the reuse of X and Y above changes this output and the
	    // ephemeris lines that print them.
	    earthrectangular  = new Point2D.Double(X,Y);              //Rectangular coordinates X & Y
	 		subsolar = new Point2D.Double(SL,SB);                    //Selenographic longitude and latitude of subsolar point
	    suncolongitude = Co;
	    terminatorlongitude = SLt;
	    age = getAge(datetime);
	    // calculateSubLunar reads the lunarequatorial field, so that field must be assigned before
	    // this call. Moving this line above the assignment would use the previous date's
	    // coordinates, or fail on the first call.
	    sublunar = calculateSubLunar(datetime);
	    rotationangle = P2;
     
			ephemeris = "";
			ephemeris +=      "Sun Data...\n";
			ephemeris +=      "Mean Longitude: " + L1 + "\n";
			ephemeris +=      "Sun Distance (AU): " + R1 + "\n";
			ephemeris +=      "Right Ascension: " + Ra1 + "\n";
			ephemeris +=      "Declination: " + Dec1 + "\n";
			ephemeris +=      " \n";
			ephemeris +=      "Moon Data...\n";
			ephemeris +=      "Lunar Distance from Earth (Earth Radii): " + R2*60.268511 + "\n";
			ephemeris +=      "Lunar Distance from Earth (km): " + R2*60.268511*6378.15 + "\n";
			ephemeris +=      "Lunar Distance from Earth (miles): " + R2*60.268511*6378.15*0.6213712 + "\n";
			ephemeris +=      "Geocentric Latitude: " + Bm + "\n";
			ephemeris +=      "Geocentric Longitude: " + Lm + "\n";
			ephemeris +=      "Heliocentric Longitude: " + HLm + "\n";
			ephemeris +=      "Heliocentric Latitude: " + HBm + "\n";
			ephemeris +=      "Lunar Right Ascension: " + Ra2 + "\n";
			ephemeris +=      "Lunar Declination: " + Dec2 + "\n";
			ephemeris +=      "Illuminated Fraction: " + K + "\n";
			ephemeris +=      "Bright Limb: " + P1 + "\n";
			ephemeris +=      "Moon Age: " + age + "\n";
			ephemeris +=      " \n";    
			ephemeris +=      "Selenographic Coordinates (Sub-Earth)...\n";
			ephemeris +=      "Selenographic Longitude Earth: " + EL + "\n";
			ephemeris +=      "Selenographic Latitude Earth: " + EB + "\n";
			ephemeris +=      "Rectangular X Coordinate: " + X + "\n";
			ephemeris +=      "Rectangular Y Coordinate: " + Y + "\n";
			ephemeris +=      " \n";  
			ephemeris +=      "Selenographic Coordinates (Sub-Solar)...\n";
			ephemeris +=      "Selenographic Longitude: " + SL + "\n";
			ephemeris +=      "Selenographic Latitude: " + SB + "\n";
			ephemeris +=      "Co-Longitude of the Sun: " + Co + "\n";
			ephemeris +=      "Selenographic Longitude of the Terminator: " + SLt + "\n";
			ephemeris +=      " \n";  
	    return true;
	}
	
	/**
	 * The sub-lunar longitude is the Moon's RA in degrees minus GST in degrees (Lon 0), wrapped
	 * into [-180,180]. For example, RA 10h (150) with GST 20h (300) gives -150.
	 */
	private Point2D.Double calculateSubLunar(AADate datetime)
	{
		//convert sidereal time to degrees to compare with the RA in degrees
		double lst = getLocalSiderialTime(datetime,0) * 15;
		double X = lunarequatorial.getX()*15 - lst;
	
		if (X < -180.0)
		{
			X = X + 360.0;
		}
		else if (X > 180.0)
		{
			X = X - 360.0;
		}
		return new Point2D.Double(X,lunarequatorial.getY());
	}
	
	private double getAge(AADate datetime)
	{
		//Get Lunar age
		// Returns (Double): Moon's age in decimal days
		//
		// 1. Calculate fractional part of lunation (IP)
		//
		// 2. Calculate moon's age (AG) from a 29.53 day lunation
		//
		double Y=datetime.getYear();
		double M=datetime.getMonth();
		double D=datetime.getDay();
  
		// This uses a March-based year, so January and February count in the previous year. MM is
		// 0 for March and 10 for January.
		double YY = Y - Math.floor((12.0-M)/10.0);
		double MM = M+9.0;
		if (MM >= 12.0) MM = MM- 12.0;
  
		double K1 = Math.floor(365.25*(YY + 4712));
		double K2 = Math.floor(30.6*MM + 0.5);
		double K3 = Math.floor(Math.floor((YY/100.0) + 49.0)*0.75) - 38.0;
  
		double J = K1 + K2 + D + 59.0;
		// From this Julian Day number onward the Gregorian correction K3 is subtracted.
		if (J > 2299160) J = J - K3;  // Correction for Gregorian calendar
  
		double V = (J - 2451550.1)/29.530588853;
		V = V - Math.floor(V);
		if (V < 0.0) V = V +1.0;
		double IP = V;
  
		// Only the date is used, not the hour, so the age moves in whole-day steps of the lunation
		// fraction.
		double AG = IP*29.53; //Age
		return AG;
  }    
 
  /**
   * Jan 2000 1 at h=12 gives 0. Here y=1999, m=13, b=-13, c=730134 and d1=428.
   */
  private double day2000(double y,double m,double d,double h)
  {
	   //Calculates the number of days since/to J2000.0 (2000 Jan 1.5)
	   double greg = y*10000.0 + m*100.0 + d;
	   // January and February are treated as months 13 and 14 of the previous year, so the 30.6001
	   // term counts days from March.
	   if ((m == 1.0) || (m == 2.0))
	   {
	      y -= 1.0;
	      m += 12.0;
	   }
		  
	   double b;
	   // The date is encoded as yyyymmdd, so every date after 1582-10-04 gets the Gregorian
	   // correction b.
	   if (greg > 15821004)
	   {
	      double a = Math.floor(y/100.0);
	      b = 2.0 - a + Math.floor(a/4.0);
	   }
	   else
	   {
	      b = 0.0;
	   }
		  
	   double c = Math.floor(365.25 * y);
	   double d1 = Math.floor(30.6001 * (m + 1.0));
	   return  b + c + d1 - 730550.5 + d + h / 24.0;
  }


 
  /**
   * The checks must stay in this order: 400 overrides 100, which overrides 4. So 1900 gives 0 and
   * 2000 gives 1. The result is 1.0 or 0.0 as a double.
   */
  private double isleap(double y)
  {
    double a = 0.0;
    if (y % 4.0 == 0.0)
    {
    a = 1.0;
    }
    if (y % 100.0 == 0.0){
      a = 0.0;
    }
    if (y % 400.0 == 0.0)
    {
      a = 1.0;
    }
   return a;
  }

  /**
   * This returns 1.0 for a valid day and 0.0 otherwise. The month itself is not range-checked, and
   * negative days pass.
   */
  private double goodmonthday(double y,double m,double d)
  {
    double leap = isleap(y);
    double a = 1.0;
    if (d == 0.0)
    {
      a = 0.0;
    }
    if (m == 2.0)
    {
      if (leap==1.0)
      {
        if (d > 29.0)
        {
          a = 0.0;
        }
      }
    }
    if (m == 2.0)
    {
      if (d > 28.0)
      {
        if (leap==0.0)
        {
          a = 0.0;
        }
      }
    }
     
    if ((m == 4.0) || (m == 6.0) || (m == 9.0) || (m == 11.0))
    {
      if (d > 30.0)
      {
        a = 0.0;
      }
    }
    if (d > 31.0)
    {
      a = 0.0;
    }
   return a;
  }

  private String Format(double num, String pattern) 
  {
      DecimalFormat DF = new DecimalFormat(pattern);
      return DF.format(num);
  }

  private double dsin(double x)
  {
    return Math.sin(rads*x);
  }
  
  private double dcos(double x)
  {
    return Math.cos(rads*x);
  }
  
  private double dtan(double x)
  {
    return Math.tan(rads*x);
  }

  private double dasin(double x)
  {
    return degs*Math.asin(x);
  }

  private double dacos(double x)
  {
    return degs*Math.acos(x);
  }

  private double datan(double x)
  {
    return degs*Math.atan(x);
  }

  private double datan2(double y, double x)
  {
    return degs*Math.atan2(y,x);
  }

  /**
   * This truncates toward zero, unlike Math.floor for negative values.
   */
  private double ipart(double x)
  {
   if (x>0) 
  {
      return Math.floor(x);
    }  
  else
  {
      return Math.ceil(x); 
  }
  }
  
  /**
   * The result is in [0,360). For example -30 gives 330 and 725 gives 5.
   */
  public double range(double x)
  {
    double a;
    double b = x/360.0;
    a = 360.0*(b - ipart(b));
    if (a < 0)
    {
      a = a + 360.0;
    }
    return a;
  } 
 
  private double round(double num,int dp)
  {
    return Math.round(num*Math.pow(10,dp))/Math.pow(10,dp);
  }
 
  /**
   * The result is in [0,360], and NaN passes through unchanged. The loops step once per 360, so
   * the cost grows with the size of the input.
   */
  private double range360(double num)
  {
    if (num < 0)
    {
      for (;num < 0;num+=360)
     {
     }
    }
    if (num > 360)
    {
      for (;;num-=360)
     {
       if (num <= 360) break;
     }
    }
    return num;
  }
  
  /**
   * The same rule as range360 applies on a 24-hour circle: the result is in [0,24].
   */
  private double range24(double num)
  {
    if (num < 0)
    {
     for (;num < 0;num+=24)
      {
      }
    }
    if (num > 24)
    {
      for (;;num-=24)
     {
       if (num <= 24) break;
     }
    }
    return num;
  }  
  
  private Point2D.Double EclipticToEquatorial(double eLon, double eLat) 
  {
 	double RA;
 	double Dec;

	double e =23.441884;                                       //obliquity of the ecliptic

	double sinD = dsin(eLat)*dcos(e) + dcos(eLat)*dsin(e)*dsin(eLon);
	Dec = dasin(sinD);
  
	double y = dsin(eLon)*dcos(e) - dtan(eLat)*dsin(e);
	double x = dcos(eLon);
	double yx = y/x;
	RA = datan2(y,x)/15;
	return new Point2D.Double(RA,Dec);
 }

   
    
  /**
   * All inputs are in degrees, including ra and lst. The azimuth from atan2 is south-based, and
   * adding 180 then wrapping turns it into a north-based value in [0,360).
   */
  public Point2D.Double getHorizontalCoords(double ra, double dec, double lst, double lat)
  {
	double ha = lst-ra;//Hour Angle
	
	double sinalt = dsin(dec)*dsin(lat)+dcos(dec)*dcos(lat)*dcos(ha);
	double altitude = dasin(sinalt);
	
	double az = dcos(ha)*dsin(lat) - dtan(dec)*dcos(lat);
	double azimuth = datan2(dsin(ha),az);
	
	
	azimuth += 180;
	if(azimuth>=360.0){
		azimuth -= 360.0;
	}
	return new Point2D.Double(azimuth,altitude);
  } 

//This returns the Julian Day for a calendar date and time.
//1720994.5 is the offset added to the calendar day count to give the JD.
  public double julianday(double month,double day,double year,double hour,
		                      double min,double sec)  
  {
  	// dayfrac encodes the date and time as yyyymmdd.hhmmss so it can be compared with the first
  	// Gregorian day.
  	double gregNum = 15821015;
  	double A = 0;
  	double B = 0;
  	double C;
  
  	// 2000 Jan 1 12:00:00 gives 2451545.0. Here B=-13, C=730134, D=428 and day=1.5.
  	double dayfrac = year*10000.0 + month*100.0 + day + hour/100.0 + min/10000.0 + sec/1000000.0;
  
  	double secs = (sec/60.0) + min;
  	double mins = secs/60.0;
  	double fracHrs = (mins + hour)/24.0;
  	day = day + fracHrs;
  
  	if ((month == 1) || (month ==2))
  	{
    	year = year-1;
    	month = month+12;
    }
  
  	if (dayfrac >= gregNum)
  	{
    	A = Math.floor(year/100.0);
    	B = 2 - A + Math.floor(A/4);
    }
  	else
  	{
    	B = 0.0;
    }
  	// For negative years the extra -0.75 keeps the floor consistent with the day count.
  	if (year<0)
  	{
    	C = Math.floor(365.25*year - 0.75);
    }
  	else
  	{
    	C = Math.floor(365.25*year);
    }
  
  	double D = Math.floor(30.6001*(month+1));
  	double JD = B + C + D + day + 1720994.5;
  
  	return JD;     
  } 
  
  /**
 * This function calculates the LST in decimal hours on the UT date and at UT time requested. <br>
 * The longitude is added in degrees east; a longitude of 0 gives GST.
 * @param datetime UT date and time
 * @param Lon longitude in degrees
 * @return local sidereal time in decimal hours (0 - 24)
 */
public double getLocalSiderialTime(AADate datetime, double Lon)
	  {
  	    //LST in decimal hours
  	    double JD = julianday(datetime.getMonth(), datetime.getDay(), datetime.getYear(), 0, 0, 0);
  	    //centuries since J2000.0
  	    double T  = (JD - 2451545)/36525;
  	    double TSquare = T*T;

  	    //sidereal time (hrs) at 0UT
  	    double ST = 6.697374558 + 2400.051336*T + 0.000025862*TSquare;
  	    ST = range24(ST);

  	    //sidereal time (hrs) at this date/time
  	    double GST = (datetime.getHour() + datetime.getMinute()/60.0 + datetime.getSecond()/3600.0)*1.00273790935 + ST;
  	    GST = range24(GST);

  	    //add on the location longitude
  	    double LST = GST + Lon/15.0;
  	    return range24(LST);
	  }

  //Height (in feet) of a lunar feature from the selenographic positions of the earth and sun,
  //using distances in miles
  public double lunarheight(double L1, double L2, double LE, double BE, double CS, double BS, double LO, double BO,
		  double MQ)
  {
	double RetVal = 0.0;
	double DR = Math.toRadians(1.0);
	// This is the same colongitude-to-longitude mapping as in calculate. For example CS=30 gives
	// LS=60, and CS=120 gives 330.
	double LS = 90.0 - CS;
	if (LS < 0.0)
	{
		LS = 450.0 - CS;
	}
	BE *= DR;
	LE *= DR;
	BS *= DR;
	LS *= DR;
	CS *= DR;
	double RM = 1080.0;		//lunar radius
	double EM = 239000.0;	//earth-moon distance
	double SM = 9.3E07;		//moon-sun distance
	BO *= DR;
	LO *= DR;
	double I1 = Math.sin(BE)*Math.sin(BO);
	double I2 = Math.sin(BE)*Math.sin(BS);
	double I3 = Math.sin(BS)*Math.sin(BO);
	double I4 = Math.cos(BE)*Math.cos(BO);
	double I5 = Math.cos(BE)*Math.cos(BS);
	double I6 = Math.cos(BS)*Math.cos(BO);
	double EI = I1 + I4*Math.cos(LO - LE);
	double ER = I2 + I5*Math.cos(LE - LS);
	double SI = I3 + I6*Math.cos(LO - LS);
	double RX = L1/Math.sin(2.0*Math.atan(L1/L2));
	double MR = MQ/RX;
	double I7 = RM*RM;
	double I8 = EM*EM;
	double I9 = SM*SM;
	double XE = Math.sqrt(I7 + I8 - 2.0*RM*EM*EI);
	double ES = Math.sqrt(I8 + I9 - 2.0*EM*SM*ER);
	double XS = Math.sqrt(I7 + I9 - 2.0*RM*SM*SI);
	double S = (XE + ES + XS)/2.0;
	double SH = I3 + I6*Math.sin(CS + LO);
	// 2*atan(1) is pi/2, so Phi equals acos(SH) in radians, in 0..pi.
	double Phi = Math.atan(-SH/Math.sqrt(-SH*SH + 1.0)) + 2.0*Math.atan(1.0);
	// EI or tan(Phi) equal to 0 makes this division infinite.
	double H = MR/EI*RM/Math.tan(Phi);
	H *= 5280.0;	//miles to feet
	RetVal = Math.floor(H);
	return RetVal;
  }
}
