/*
 * Computes a minor planet's heliocentric and geocentric position from elliptic orbital elements,
 * along with its light-time-corrected astrometric position, elongation, phase angle and magnitude,
 * and formats them as one fixed-width ephemeris line. calculate builds the equatorial orbit
 * vectors P and Q once and then makes two passes: the first gives true geometric values at JD and
 * the light time, and the second repeats at JD minus that light time. readMinorPlanetFile and
 * readElementLine parse pipe-separated element lines, and getJD and getEpochOfElements turn
 * calendar dates into Julian Days. The ephemeris field is cleared by every calculate call, so
 * getEphemeris reflects only the latest call.
 */
package com.zenlavel.Meeus;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;

/**
 * Positions, ephemeris lines and magnitudes of minor planets computed from
 * their orbital elements.
 */

public class AAMinorPlanet {

    /**
     * Multiplying by rads turns degrees into radians, and degs is its reciprocal.
     */
    private final double rads = 0.017453292519943295;
    private final double degs = (180/Math.PI);
    private final AAUtilities utils = new AAUtilities();
    /**
     * Pads month, day, hour, minute and second to two digits, so 7 becomes "07".
     */
    private final DecimalFormat f = new DecimalFormat("00");
    private AAAberration   CAAAberration = new AAAberration();
    private AACoordinateTransformation CAACoordinateTransformation=new AACoordinateTransformation();
    private AASun CAASun = new AASun();
    private AAFK5 CAAFK5 = new AAFK5();
    private AANutation CAANutation = new AANutation();
    private AAKepler CAAKepler = new AAKepler();
    /**
     * Filled only during the second pass of calculate and stays empty until then.
     */
    private String ephemeris="";
    
    public  AAEllipticalObjectDetails calculate(double JD, AAMinorPlanetElements elements ) {
        
        // reset ephemeris
        ephemeris="";
           
        final int NITERATIONS=2;  //The second pass corrects for light travel time
        int i;
            
        AAEllipticalObjectDetails details = new AAEllipticalObjectDetails();
           
            // Obliquity in radians at the elements' equinox, used to tilt the ecliptic orbit
            // vectors into the equatorial frame.
            double epsilon = CAANutation.MeanObliquityOfEcliptic(elements.JDEquinox) * rads;
            // The Sun's rectangular equatorial coordinates at JD are fetched once, so only the
            // object's position is re-evaluated at the light-time-corrected instant.
            AA3DCoordinate SunCoord = CAASun.EquatorialRectangularCoordinatesAnyEquinox(JD, elements.JDEquinox);
            double JD0 = JD;
            double omega = elements.omega * rads;
            double w = elements.w * rads;
            double i2 = elements.i * rads;
           
            // P and Q are equatorial unit vectors, P toward perihelion and Q 90 degrees ahead in
            // the orbit, so the position is r(P cos v + Q sin v); they depend only on the elements
            // and are built outside the loop.
            double Px = cos(w) * cos(omega) - sin(w) * sin(omega) * cos(i2);
            double Py = cos(epsilon) * (cos(w) * sin(omega) + sin(w) * cos(omega) * cos(i2)) - sin(epsilon) * sin(w) * sin(i2);
            double Pz = sin(epsilon) * (cos(w) * sin(omega) + sin(w) * cos(omega) * cos(i2)) + cos(epsilon) * sin(w) * sin(i2);
            double Qx = -sin(w) * cos(omega) - cos(w) * sin(omega) * cos(i2);
            double Qy = cos(epsilon) * (cos(w) * cos(omega) * cos(i2) - sin(w) * sin(omega)) - sin(epsilon) * cos(w) * sin(i2);
            double Qz = sin(epsilon) * (cos(w) * cos(omega) * cos(i2) - sin(w) * sin(omega)) + cos(epsilon) * cos(w) * sin(i2);
           
            for (i=0; i<NITERATIONS; i++) {
            	
              //Work out the orbital position
              double[] position = orbitalPosition(JD0, elements);
              double v = position[0];
              double r = position[1];
              // Heliocentric equatorial rectangular position in AU.
              double x = r * (Px * cos(v) + Qx * sin(v));
              double y = r * (Py * cos(v) + Qy * sin(v));
              double z = r * (Pz * cos(v) + Qz * sin(v));

              // The first pass runs at the requested JD, so these are geometric values with no
              // light-time correction.
              if (i == 0) {
                //Save these so they can be returned to the caller
                details.HeliocentricRectangularEquatorial.X =  x;
                details.HeliocentricRectangularEquatorial.Y =  y;
                details.HeliocentricRectangularEquatorial.Z =  z;
            
                // u is the argument of latitude, the angle from the ascending node to the object.
                double u = w + v;
                double cosu = cos(u);
                double sinu = sin(u);
                details.HeliocentricRectangularEcliptical.X =  r * (cos(omega) * cosu - sin(omega) * sinu * cos(i2));
                details.HeliocentricRectangularEcliptical.Y =  r * (sin(omega) * cosu + cos(omega) * sinu * cos(i2));
                details.HeliocentricRectangularEcliptical.Z =  r * sin(i2) * sinu;
                // The atan2 result in degrees is divided by 15 before mapping into 0 to 24, so a
                // 90 degree longitude is stored as 6.
                details.HeliocentricEclipticLongitude =  CAACoordinateTransformation.MapTo0To24Range(atan2(details.HeliocentricRectangularEcliptical.Y, details.HeliocentricRectangularEcliptical.X) * degs / 15);
                details.HeliocentricEclipticLatitude =  asin(details.HeliocentricRectangularEcliptical.Z / r) * degs;
              }

              //Now calculate the position as seen from Earth
              double psi = SunCoord.X + x;
              double nu = SunCoord.Y + y;
              double sigma = SunCoord.Z + z;
              // atan2 returns -180 to 180 degrees, and the division by 15 below converts this to
              // hours before it is mapped into 0 to 24.
              double Alpha = atan2(nu, psi) * degs;
              double Delta = atan2(sigma, sqrt((psi * psi) + (nu * nu))) * degs;
              double Distance = sqrt((psi * psi) + (nu * nu) + (sigma * sigma));

              //Save these so they can be returned to the caller
              if (i == 0) {
                details.TrueGeocentricRA =  CAACoordinateTransformation.MapTo0To24Range(Alpha / 15);
                details.TrueGeocentricDeclination =  Delta;
                details.TrueGeocentricDistance =  Distance;
                // The second pass subtracts this from JD: a Distance of 2 AU gives 0.01155 days,
                // about 16.6 minutes.
                details.TrueGeocentricLightTime =  DistanceToLightTime(Distance);
              }
              else {
                // The second pass runs at JD minus the light time, giving the astrometric
                // position.
                details.AstrometricGeocenticRA =  CAACoordinateTransformation.MapTo0To24Range(Alpha / 15);
                details.AstrometricGeocentricDeclination =  Delta;
                details.AstrometricGeocentricDistance =  Distance;
                details.AstrometricGeocentricLightTime =  DistanceToLightTime(Distance);
      
                // RES is the Earth–Sun distance in AU.
                double RES = sqrt((SunCoord.X * SunCoord.X) + (SunCoord.Y * SunCoord.Y) + (SunCoord.Z * SunCoord.Z));
                // Law of cosines in the Sun–Earth–object triangle: elongation is the angle at
                // Earth and phase angle the angle at the object; with RES, Distance and r all 1,
                // both are acos(0.5) = 60 degrees.
                details.Elongation =  (acos(((RES * RES) + (Distance * Distance) - (r * r)) / (2 * RES * Distance)) * degs);
                details.PhaseAngle =  (acos(((r * r) + (Distance * Distance) - (RES * RES)) / (2 * r * Distance)) * degs);
                details.Magnitude =  magnitude(elements, Distance, r, details.PhaseAngle);

                // The date printed is the requested JD, not the light-time-corrected JD0.
                AADate date= new AADate(JD);
                // Columns are 20, 30 and 30 characters wide, then 8 each; fixString pads but never
                // cuts, so longer text widens its column.
                ephemeris=fixString(date.getYear()+ " "+ f.format(date.getMonth())+" "+ f.format(date.getDay())+" "+ f.format(date.getHour())+ f.format(date.getMinute())+ f.format(date.getSecond()),20);
                ephemeris=ephemeris+ fixString(utils.strRa(details.AstrometricGeocenticRA)+ " " +utils.strDec(details.AstrometricGeocentricDeclination),30);
                ephemeris=ephemeris+fixString(utils.strRa(details.TrueGeocentricRA)+ " " +utils.strDec(details.TrueGeocentricDeclination),30);
                ephemeris=ephemeris+fixString("" +round(Distance,3),8);
                ephemeris=ephemeris+fixString("" +round(r,3),8);
                ephemeris=ephemeris+fixString("" + round(details.Elongation,1),8);
                ephemeris=ephemeris+fixString("" + round(details.PhaseAngle,1),8);
                ephemeris=ephemeris+fixString("" + round(details.Magnitude,1),8);
                ephemeris=ephemeris+"\n";
              }

              //Finally take into account light travel time for the next iteration
              if (i == 0) JD0 = JD - details.TrueGeocentricLightTime;
            }
        // The astrometric fields, elongation, phase angle and magnitude are filled only because
        // NITERATIONS is 2.
        return details;
    }
    

    /**
     * True anomaly (radians) and radius vector (AU) at JD0 on an elliptic orbit, from the mean
     * anomaly M at the epoch T.
     */
    protected double[] orbitalPosition(double JD0, AAMinorPlanetElements elements) {
        // Mean motion in degrees per day; a = 1 gives about 0.9856.
        double n = MeanMotionFromSemiMajorAxis(elements.a);
        // Advances the mean anomaly from its value at epoch T; a = 1, M = 10 and 100 days after T
        // give about 108.56 degrees.
        double M = map360(n * (JD0 - elements.T) + elements.M);
        // The Kepler solver returns the eccentric anomaly in degrees, hence the conversion to
        // radians.
        double E = CAAKepler.Calculate(M, elements.e, 100) * rads;
        // Half-angle formula for the true anomaly, which needs e below 1.
        double v = 2.0 * atan(sqrt((1.0 + elements.e)/(1.0 - elements.e)) * tan(E / 2));
        // a = 2, e = 0.1, E = 0 gives r = 1.8, the perihelion distance.
        double r = elements.a * (1 - elements.e * cos(E));
        return new double[] {v, r};
    }

    //Visual magnitude of a minor planet from its H and G
    protected double magnitude(AAMinorPlanetElements elements, double delta, double r, double PhaseAngle) {
        return MinorPlanetMagnitude(elements.H, delta, elements.G, r, PhaseAngle);
    }

    /**
     * Uses the first line containing the trimmed id anywhere in its text; if nothing matches or an
     * IOException occurs, it returns a fresh elements object with zero fields and a null id.
     */
    public AAMinorPlanetElements readMinorPlanetFile(String id, File file){
    	
    	AAMinorPlanetElements elements = new AAMinorPlanetElements();
    	String inval = "";
	
    	try(BufferedReader in = new BufferedReader(new FileReader(file))){
    	
    		while ((inval = in.readLine())!=null){
    			if (inval.indexOf(id.trim())!=-1){
    				elements = readElementLine(inval);
    				break;
    			}
    		}
    	} catch (IOException ioe) {
    		
    	}
    	return elements;
    	
    }
    /**
     * Expects fields in this order: id, epoch, e, a, i, node, perihelion argument, equinox year,
     * M, H, G. A NumberFormatException stops parsing and keeps the fields already set, while fewer
     * than 11 parts raises an index exception that is not caught.
     */
    public AAMinorPlanetElements readElementLine(String line){
    	
    	AAMinorPlanetElements elements = new AAMinorPlanetElements();
    	String[] parts = line.split("\\|");
    	
    	try{
    		elements.id = parts[0].trim();
    		elements.T = getEpochOfElements(parts[1].trim());
    		elements.e = Double.parseDouble(parts[2].trim());
    		elements.a = Double.parseDouble(parts[3].trim());
    		elements.i = Double.parseDouble(parts[4].trim());
    		elements.omega = Double.parseDouble(parts[5].trim());
    		elements.w = Double.parseDouble(parts[6].trim());
    		double num = Double.parseDouble(parts[7].trim());
    		// The equinox year becomes the JD of January 1.5, so 2000 traces through getJD to
    		// 2451545.0.
    		elements.JDEquinox = getJD(1,1.5,num,0,0,0);
    		elements.M = Double.parseDouble(parts[8].trim());
    		elements.H = Double.parseDouble(parts[9].trim());
    		elements.G = Double.parseDouble(parts[10].trim());
    	} catch(NumberFormatException nfe){
    	}
    	
    	return elements;
    	
    }
    /**
     * Parameter order is month, day, year, then time of day.
     */
    protected double getJD(double month, double day,
    		double year,double hour,
    		double min, double sec){
    	
    	double JD = 0;
    	
    	double a,b=0,tmp1,tmp2;
        
        double GregorianCalendar = 15821015.0;
        // Packs the date as YYYYMMDD plus a fraction so one comparison against the Gregorian
        // threshold picks the calendar; earlier dates keep b = 0, the Julian calendar.
        double DateNum = year*10000.0 + month * 100.0 + day + hour/100.0+min/10000.0+sec/1000000.0;
        double Dec = ((sec/60.0+min)/60.0);
        double UT = (Dec + hour)/24.0;
        // The time of day is folded into the day as a fraction.
        day += UT;
        
        // January and February count as months 13 and 14 of the previous year.
        if((month == 1) || (month == 2)){
        	year -= 1;
        	month += 12;
        }	
        
        if( DateNum >= GregorianCalendar){
            a = Math.floor(year/100.0);
            b=2-a+Math.floor(a/4.0); 
        }
        double tmp;
        // Negative years take the extra 0.75 so the floor lands on the right day.
        if (year<0){
        	tmp = Math.floor((365.25*year) - 0.75);
        }else {
        	tmp = Math.floor(365.25*year);  
        }
        a=Math.floor(30.6001*(month+1));
        tmp1 = (b+tmp+a);
        tmp2 = tmp1+day;
        JD = (tmp2)+1720994.5;
        return JD;
    }
    /**
     * After all spaces are removed, characters 0–4 give the year, 4–6 the month, 6–8 the day and
     * the rest the day fraction; a fraction of .75 gives t = 18, so 18:00:00. Any
     * NumberFormatException returns 0.
     */
    protected double getEpochOfElements(String datestr){
    	
    	try{
    		 while ( datestr.indexOf(" ")!=-1){
  	    	
    			 datestr = datestr.replaceAll(" ","");
    		 }
    		 
    		 datestr = datestr.trim();
    		 double y =Double.parseDouble(datestr.substring(0,4).trim());
	    	       	 
    		 double m = Double.parseDouble(datestr.substring(4,6).trim());
	    	     	 
    		 double d = Double.parseDouble(datestr.substring(6,8).trim());
	    			    	  			    		
    		 double t = Double.parseDouble(datestr.substring(8).trim())*24;
    		 double hour = Math.floor(t); 
    		 double min = Math.floor((t-hour)*60.0); 
    		 double sec = (((((t-hour)*60.0)-min)*60.0));

    		 return getJD(m,d,y,hour,min,sec); 
         
	    	
    		 } catch(NumberFormatException nfe){
    			 return 0; 
    		 }
    	
    }
    
    public String getEphemeris(){
    	
    	return ephemeris;
    }
    //Given the distance from Earth (in AU), calculate the light travel time (in Days)
    public double DistanceToLightTime(double Distance) {
        // Light time in days per AU; 1 AU gives 0.0057755 days, about 8.3 minutes.
        return Distance * 0.0057755183;
    }

    //Given the perihelion distance and orbital eccentricity, this function calculates the semi-major axis
    public double SemiMajorAxisFromPerihelionDistance(double q, double e) {
        // q = 1, e = 0.5 gives a = 2.
        return q / (1 - e);
    }

    //Given the semi-major axis, this function calculates the average motion (in degrees/day)
    public double MeanMotionFromSemiMajorAxis(double a) {
        //The constant is the Gaussian gravitational constant expressed in degrees per day
        return 0.9856076686 / (a * sqrt(a));
    }

    //This function calculates the instantaneous velocity (in kilometres/second) given the distance from the sun 
    //and the semi-major axis of the orbit
    public double InstantaneousVelocity(double r, double a) {
        // Vis-viva form: r = a = 1 gives 42.1219 × √0.5, about 29.785 km/s.
        return 42.1219 * sqrt((1 / r) - (1 / (2 * a)));
    }

    //Calculates the velocity at perihelion (kilometres/second) given the orbital eccentricity and semi-major axis
    public double VelocityAtPerihelion(double e, double a) {
        // With e = 0 this and the aphelion speed both equal 29.7847/√a.
        return (29.7847 / sqrt(a)) * sqrt((1 + e)/(1 - e));
    }

    //Calculates the velocity at aphelion (kilometres/second) given the orbital eccentricity and semi-major axis
    public double VelocityAtAphelion(double e, double a) {
        return (29.7847 / sqrt(a)) * sqrt((1 - e)/(1 + e));
    }

    //Approximate length (circumference) of an ellipse using Ramanujan's formula
    public double LengthOfEllipse(double e, double a) {
        double b = a * sqrt(1 - (e * e));
        // For e = 0, b = a, so the result is π(6a − 4a) = 2πa.
        return CAACoordinateTransformation.PI() * ((3 * (a + b)) - sqrt(((a + 3 * b) * (3 * a + b)))); 
    }
    
 public double CometMagnitude(double g, double delta, double k, double r) {
     
        // Comet magnitude from absolute magnitude g, with distance Δ and a slope factor k on the
        // solar distance r.
        return g + (5*log10(delta)) + (k*log10(r));
  }

	    
     
 public double MinorPlanetMagnitude(double H, double delta, double G, double r,  double PhaseAngle) {
     double phi1, phi2 ;
     // The phase angle arrives in degrees and the phase functions need radians.
     PhaseAngle = CAACoordinateTransformation.DegreesToRadians(PhaseAngle);
     
     // H–G phase functions: at a phase angle of 0 both equal 1, so r = Δ = 1 gives exactly H.
     phi1 = exp(-3.33*(pow(tan(PhaseAngle/2.0), 0.63)));
     phi2 = exp(-1.87*(pow(tan(PhaseAngle/2.0), 1.22)));
     
     return H + (5*log10(r*delta)) - (2.5*log10(((1-G)*phi1)+(G*phi2)));
 }

 /**
  * 1.23456 at dp 3 becomes 1235/1000 = 1.235.
  */
 private double round(double num, int dp){
	 
	 return Math.round(num*Math.pow(10,dp))/(Math.pow(10,dp));
	 
 }

 private double sin(double x){return Math.sin(x);}
 private double cos(double x){return Math.cos(x);}
 private double asin(double x){return Math.asin(x);}
 private double acos(double x){return Math.acos(x);}
 private double atan(double x){return Math.atan(x);}
 private double atan2(double y, double x){return Math.atan2(y,x);}
 private double tan(double x){return Math.tan(x);}
 private double sqrt(double x){return Math.sqrt(x);}
 private double fabs(double x){return Math.abs(x);}
 private double pow(double x, double y){return Math.pow(x,y);}
 private double log(double x){return Math.log(x);}
 /**
  * Base-10 logarithm via the natural logarithm.
  */
 private double log10(double x){return Math.log(x)/Math.log(10);}
 private double exp(double x){return Math.exp(x);}
 /**
  * Fractional part; -1.25 gives 0.75 because floor rounds down.
  */
 private double modf(double x){double n1 = Math.floor(x);return x-n1;}

 private double map360(double x){
  
  // Whole turns come off at once, so an infinite angle (a = 0) gives NaN instead of looping
  // forever; exactly 360 is left unchanged.
  if(x>360 || x<0){x=x-360*Math.floor(x/360);}
  return x;
 }

 /**
  * Right-pads the trimmed text with spaces to val characters, so "1.5" at 8 gets five spaces;
  * longer text is returned as is.
  */
 private String fixString(String str, int val){
	 
	 String space = " ";
	 String temp = str.trim();
	 int len = val - temp.length();
	 
	 for(int j=0;j<len;j++){
		 temp = temp+space;
	 }
	 return temp;
 }

}
