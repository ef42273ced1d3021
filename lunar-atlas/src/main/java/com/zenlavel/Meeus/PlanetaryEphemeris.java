/*
 * Builds fixed-width text tables of apparent geocentric planet positions for Julian dates. Each
 * row gives the date and time, right ascension and declination, Delta, r, R, phase angle,
 * magnitude and light-time in seconds. getEphemeris builds one row for a single instant and adds a
 * rise, transit and set line. That line comes from positions on the day before, the day itself and
 * the day after, all at zero hour, for one fixed site. planetDateRange repeats the row once per
 * day over a range and has no event line. Both start from getHeader and pad their columns with
 * fixString and round.
 */
package com.zenlavel.Meeus;

import java.text.DecimalFormat;

public class PlanetaryEphemeris {
	
    /**
     * Planet ids run from 1 to 8 and are the values the switches and getHeader test; any other id
     * gives an empty name and a magnitude of 0.0.
     */
    public final int MERCURY = 1;
    public final int VENUS   = 2;
    public final int MARS    = 3;
    public final int JUPITER = 4;	
    public final int SATURN  = 5;
    public final int URANUS  = 6;
    public final int NEPTUNE = 7;
    public final int PLUTO   = 8;
	
    private final double rads = 0.017453292519943295; // convert degs to rads
    private final double degs = 57.2957795130823209;  // convert rads to degs
    private final AAUtilities utils = new AAUtilities();
    /**
     * Pads month, day, hour, minute and second to two digits, so 3 becomes "03".
     */
    private final DecimalFormat f  = new DecimalFormat("00");    	
    
    // geocentric ephemeris for a single day and object
    public String getEphemeris(double JD, int id) {
        AAElliptical e = new AAElliptical();
        AAIlluminatedFraction IF = new AAIlluminatedFraction();
        AARiseTransitSet s = new AARiseTransitSet();
        AADate d = new AADate(JD);

        // rise, transit and set are computed from zero hour of the date
        d.setZeroHour(); 
        // The UTC offset for this zone on this date, so the event times come out in Central Time.
        double dt = d.getCurrentOffset("America/Chicago");
        double JD0 = d.getJulianDate();
        // Rise, transit and set need positions one day either side of zero hour to interpolate
        // between them.
        double JDP = JD0 - 1.0;
        double JDF = JD0 + 1.0;

        // calculate details for this date and nearby for RTS frame time
        
        AAEllipticalPlanetaryDetails det = e.Calculate(JDP, id);
        AAEllipticalPlanetaryDetails det3 = e.Calculate(JDF, id);
        AAEllipticalPlanetaryDetails det2 = e.Calculate(JD0, id);
        double ra1 = det.ApparentGeocentricRA;
        double dc1 = det.ApparentGeocentricDeclination;
        double ra2 = det2.ApparentGeocentricRA;
        double dc2 = det2.ApparentGeocentricDeclination;
        double ra3 = det3.ApparentGeocentricRA;
        double dc3 = det3.ApparentGeocentricDeclination;
        // Passes the three RA/Dec pairs in day order (before, this day, after), a fixed longitude
        // and latitude, and -0.5667, the usual altitude in degrees for a planet's rise and set.
        AARiseTransitSetDetails Event = s.Rise(JD0, dt, ra1, dc1, ra2, dc2, ra3, dc3, -96.36665, 30.57271667, -0.5667);
        String EventStr = "Rise " + utils.strTimeFormat(Event.Rise);
        EventStr = EventStr + "  Transit " + utils.strTimeFormat(Event.Transit);
        EventStr = EventStr + "  Set " + utils.strTimeFormat(Event.Set) + "    (Event times are for the Central Time Zone)";
        
        // continue with ephemeris calculation
        
        AAEllipticalPlanetaryDetails det4 = e.Calculate(JD, id);

        double pa = IF.PhaseAngle(det4.r, det4.R, det4.delta);
        IF.IlluminatedFraction(pa);
        double mag = 0.0;
        String header = getHeader(id);
        
        // Each planet has its own magnitude formula; Uranus, Neptune and Pluto ignore the phase
        // angle, and Saturn's comes from the ring calculation.
        switch(id) {
	    case MERCURY:
    			mag = IF.MercuryMagnitudeAA(det4.r,det4.delta,pa);
       		break;
	    case VENUS:
    			mag = IF.VenusMagnitudeAA(det4.r,det4.delta,pa);
       		break;
	    case MARS:
    			mag = IF.MarsMagnitudeAA(det4.r,det4.delta,pa);
       		break;
	    case JUPITER:
    			mag = IF.JupiterMagnitudeAA(det4.r,det4.delta,pa);
       		break;
	    case SATURN:
    			mag = getSaturnMagnitude(JD);
       		break;
	    case URANUS:
    			mag = IF.UranusMagnitudeAA(det4.r,det4.delta);
       		break;
	    case NEPTUNE:
    			mag = IF.NeptuneMagnitudeAA(det4.r,det4.delta);
       		break;
	    case PLUTO:
    			mag = IF.PlutoMagnitudeAA(det4.r,det4.delta);
       		break;
       }
       		
	// Light-time is multiplied by 86400 to turn days into seconds, then rounded to milliseconds,
	// for example 0.0058 d gives 501.12 s.
	double ltime =round(det4.ApparentLightTime * 24.0 * 3600.0, 3);
     	utils.strRa(det4.ApparentGeocentricRA);
	utils.strDec(det4.ApparentGeocentricDeclination);
	String magstr = "";     			
	// A negative number already carries its "-", so only zero or positive magnitudes get a "+"
	// added, for example 0.0 gives "+0.0".
	if (mag >= 0.0)
	    magstr = "+" + round(mag,1);
	else
	    magstr = "" + round(mag,1);	
	// The row is stamped with the time of the position, not the zero hour used for the events.
	d.initialize(JD);
	// Time is written as hhmmss with no separators, after the date, in a 20-character column.
	header = header + fixString(d.getYear() + " " + f.format(d.getMonth()) + " " + f.format(d.getDay()) + " " + f.format(d.getHour()) + f.format(d.getMinute()) + f.format(d.getSecond()), 20);
       header = header + fixString(utils.strRa(det4.ApparentGeocentricRA) + " " + utils.strDec(det4.ApparentGeocentricDeclination), 30);
	header = header + fixString("" + round(det4.delta, 3), 8);                   // delta
	header = header + fixString("" + round(det4.r, 3), 8);                       // r
	header = header + fixString("" + round(det4.R, 3), 9);
	header = header + fixString("" + round(pa,1),8);                   // phase angle
	header = header + fixString("" + magstr.trim(),8);
	header = header + "  " + ltime;
	header = header + "\n";
	header = header + EventStr;
	header = header + "\n";
        return header;
    }
	
	/**
	 * Rows start at JD1 and step one day while jd < JD2, so JD2 itself is excluded and JD2 <= JD1
	 * returns only the title block.
	 */
	public String planetDateRange(int id, double JD1, double JD2) {

        double jd;
        String header = "";
        AADate d        = new AADate();
        AAElliptical   e = new AAElliptical();
        AAIlluminatedFraction IF = new AAIlluminatedFraction();
        header = getHeader(id);
		
        for (jd = JD1; jd < JD2; jd+=1.0) {

            // Resets the date to each step so the row's date columns match the position computed
            // for jd.
            d.initialize(jd);
            AAEllipticalPlanetaryDetails det = e.Calculate(jd, id);
            double pa = IF.PhaseAngle(det.r, det.R, det.delta);
            IF.IlluminatedFraction(pa);
            double mag = 0.0;

            switch(id) {
		    case MERCURY:
	    			mag = IF.MercuryMagnitudeAA(det.r,det.delta,pa);
               		break;
		    case VENUS:
	    			mag = IF.VenusMagnitudeAA(det.r,det.delta,pa);
               		break;
		    case MARS:
	    			mag = IF.MarsMagnitudeAA(det.r,det.delta,pa);
               		break;
		    case JUPITER:
	    			mag = IF.JupiterMagnitudeAA(det.r,det.delta,pa);
               		break;
		    case SATURN:
	    			mag = getSaturnMagnitude(jd);
               		break;
		    case URANUS:
	    			mag = IF.UranusMagnitudeAA(det.r,det.delta);
               		break;
		    case NEPTUNE:
	    			mag = IF.NeptuneMagnitudeAA(det.r,det.delta);
               		break;
		    case PLUTO:
	    			mag = IF.PlutoMagnitudeAA(det.r,det.delta);
               		break;
               }
               		
		double ltime =round(det.ApparentLightTime * 24.0 * 3600.0, 3);
             	utils.strRa(det.ApparentGeocentricRA);
		utils.strDec(det.ApparentGeocentricDeclination);
		String magstr = "";     			
		if (mag >= 0.0)
		    magstr = "+" + round(mag,1);
		else
		    magstr = "" + round(mag,1);	
		header = header + fixString(d.getYear() + " " + f.format(d.getMonth()) + " " + f.format(d.getDay()) + " " + f.format(d.getHour()) + f.format(d.getMinute()) + f.format(d.getSecond()), 20);
            	header = header + fixString(utils.strRa(det.ApparentGeocentricRA) + " " + utils.strDec(det.ApparentGeocentricDeclination), 30);
		header = header + fixString("" + round(det.delta, 3), 8);                   // delta
		header = header + fixString("" + round(det.r, 3), 8);                       // r
		header = header + fixString("" + round(det.R, 3), 9);
		header = header + fixString("" + round(pa,1),8);                   // phase angle
		header = header + fixString("" + magstr.trim(),8);
		header = header + "  " + ltime;
		header = header + "\n";

	}		
	return header;
    }
	
    /**
     * Saturn's magnitude depends only on the date passed here and does not use r, Delta or the
     * phase angle.
     */
    private double getSaturnMagnitude(double JD) {
    	AASaturnRings          SR = new AASaturnRings();
        AASaturnRingDetails satdet = SR.Calculate(JD);
        return satdet.magnitude;
    }
	
    /**
     * Gives the planet name line and then three fixed column-title lines; an unknown id leaves the
     * name line empty.
     */
    private String getHeader(int planet) {
        String header = "";
        switch(planet) {
		case MERCURY:
			header = "MERCURY";
			break;
		case VENUS:
			header = "VENUS";
			break;
		case MARS:
			header = "MARS";
			break;
		case JUPITER:
			header = "JUPITER";
			break;
		case SATURN:
			header = "SATURN";
			break;
		case URANUS:
			header = "URANUS";
			break;
		case NEPTUNE:
			header = "NEPTUNE";
			break;
		case PLUTO:
			header = "PLUTO";
			break;
        }
	header = header + "\n";
	header = header + "                      Apparent Geocentric                                                   Light-Time\n";
	header = header + "Date         UT        R.A. (J2000) Decl.         Delta     r       R      Ph.       V        (sec)   \n";
	header = header + "           h m s                                                                                      \n";
	return header;
    }

    /**
     * Trims, then pads on the right with spaces to width val, for example "1.234" at width 8
     * becomes "1.234   "; longer text is kept whole, which pushes later columns right.
     */
    private String fixString(String str, int val) {
        String space = " ";
	String temp = str.trim();
	int len = val - temp.length();
	for (int j = 0; j < len; j++)
	    temp = temp + space;
	return temp;		
    }
		
// round a double to a number of decimal places
    private double round(double val, int places) {
        // Scales by 10^places, rounds to a long and scales back, for example 2.3456 at 3 places
        // gives 2345.6, then 2346, then 2.346; Math.round sends halves toward positive infinity.
        long factor = (long)Math.pow(10,places);
        val = val * factor;
        long tmp = Math.round(val);
        return (double)tmp / factor;
    }
}
