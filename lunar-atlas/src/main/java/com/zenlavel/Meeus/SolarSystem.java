package com.zenlavel.Meeus;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Builds text ephemerides for comets and minor planets from element lines, either picked by id
 * from files under userdir or given by hand. Single-date results also carry rise, transit and set
 * times.
 */
public class SolarSystem {
	
	public AAUtilities utils=new AAUtilities();
	public AARiseTransitSet events=new AARiseTransitSet();
	public String userdir;
	public final int COMET=0;
	public final int DISTANT=1;
	public final int CRITICAL=2;
	public final int UNUSUAL=3;
	public final int BRIGHT=4;
	
	

	
	/**
	 * Construct a SolarSystem object from a path to pass
	 * along to operations using external ephemerides and element files
	 */
	public SolarSystem (String dir){
		// The path is kept as given; element file paths are formed later by appending "/" and the
		// file name.
		userdir=dir;
		
	}
	
	/**
	 * Generate a single comet ephemeris
	 * @param eporbits name of the element file (without ".txt") in the user directory
	 * @param number id number of element to test
	 * @param jd for generating ephemeris
	 * @return the ephemeris as a string
	 */
	public String cometEphemeris(String eporbits, int number, double jd){
		String ephemeris="";
		double JD, JD0, JD1, JD2, zoneoffset;
		AADate dt=new AADate(jd);
		JD=dt.getJulianDate();
		dt.setZeroHour();
		// The zone id must match the site coordinates passed to Rise below, or the event times
		// shift by whole hours.
		zoneoffset=dt.getCurrentOffset("America/Chicago");
		JD0=dt.getJulianDate();
		JD1=JD0-1.0;
		JD2=JD0+1.0;
		AAEphemReader reader=new AAEphemReader(userdir);
		reader.getComet();
		String elem=reader.getID(number, elementFile(eporbits));
		AAComet comet = new AAComet();
		AACometElements elements=comet.readElementLine(elem);
		AAEllipticalObjectDetails ellipticaldetails1 = comet.calculate(JD1,elements);
		AAEllipticalObjectDetails ellipticaldetails3 = comet.calculate(JD2,elements);
		AAEllipticalObjectDetails ellipticalbasedetails = comet.calculate(JD0,elements);
		// getEphemeris takes no date, so this call at the requested time is kept after the three
		// event calculations, just before the row is printed.
		comet.calculate(JD,elements);
		ephemeris=getHeader(elements.id);
		ephemeris=ephemeris+comet.getEphemeris();
		
		//Events
		double ra1 = ellipticaldetails1.TrueGeocentricRA;
		double dec1 = ellipticaldetails1.TrueGeocentricDeclination;
		double ra2 = ellipticalbasedetails.TrueGeocentricRA;
		double dec2 = ellipticalbasedetails.TrueGeocentricDeclination;
		double ra3 = ellipticaldetails3.TrueGeocentricRA;
		double dec3 = ellipticaldetails3.TrueGeocentricDeclination;
		// The three positions are taken at 0h of the day before, of the date and of the day after,
		// and are passed in that order. -0.5667 is the standard altitude in degrees used for stars
		// and planets. Site and zone are fixed here, whatever the caller's location.
		AARiseTransitSetDetails riseTransitSet= events.Rise(JD0, zoneoffset, ra1, dec1, ra2, dec2, ra3, dec3, -96.36665, 30.57271667, -0.5667); 
		String event="Rise "+utils.strTimeFormat(riseTransitSet.Rise);
		event=event+"  Transit "+utils.strTimeFormat(riseTransitSet.Transit);
		event=event+"  Set "+utils.strTimeFormat(riseTransitSet.Set)+"    (Event times are for the Central Time Zone)";
		ephemeris=ephemeris+event;
		return ephemeris;

	}
	
	/**
	 * Generate a comet date range ephemeris
	 * @param eporbits name of the element file (without ".txt") in the user directory
	 * @param number id number of element to test
	 * @param jdStart for generating ephemeris
	 * @param jdEnd date to stop ephemeris at
	 * @return the ephemeris as a string
	 */
	public String cometDateRange(String eporbits, int number, double jdStart, double jdEnd){
		String ephemeris="";
		AAEphemReader reader=new AAEphemReader(userdir);
		reader.getComet();
		String elem=reader.getID(number, elementFile(eporbits));		
		AAComet comet = new AAComet();
		AACometElements elements=comet.readElementLine(elem);
		ephemeris=getHeader(elements.id);
		// A day step with an exclusive end means jdStart >= jdEnd returns only the header.
		for (double JD=jdStart; JD<jdEnd; JD+=1.0){
			comet.calculate(JD,elements);
			ephemeris=ephemeris+comet.getEphemeris();
		}
		return ephemeris;
	}
	
	/**
	 * Generate a minor planet ephemeris
	 * @param nature indicates which list of orbits
	 * @param number id number of element to test
	 * @param jd for generating ephemeris
	 * @return the ephemeris as a string
	 */
	public String minorPlanetEphemeris(String nature, int number, double jd){
		String ephemeris="";
		double JD, JD0, JD1, JD2, zoneoffset;
		AADate dt=new AADate(jd);
		JD=dt.getJulianDate();
		dt.setZeroHour();
		zoneoffset=dt.getCurrentOffset("America/Chicago");
		JD0=dt.getJulianDate();
		JD1=JD0-1.0;
		JD2=JD0+1.0;
		AAEphemReader reader=new AAEphemReader(userdir);
		//Switch may be cleaner for these conditionals
		if (nature.trim().equalsIgnoreCase("distant")) 
			reader.getDistant();
		if (nature.trim().equalsIgnoreCase("critical")) 
			reader.getCritical();
		if (nature.trim().equalsIgnoreCase("unusual")) 
			reader.getUnusual();
		if (nature.trim().equalsIgnoreCase("bright")) 
			reader.getBright();
		String elem=reader.getID(number, elementFile(nature));
		AAMinorPlanet minplanet = new AAMinorPlanet();
		AAMinorPlanetElements elements=minplanet.readElementLine(elem);
		AAEllipticalObjectDetails ellipticaldetails1 = minplanet.calculate(JD1,elements);
		AAEllipticalObjectDetails ellipticaldetails3 = minplanet.calculate(JD2,elements);
		AAEllipticalObjectDetails ellipticalbasedetails = minplanet.calculate(JD0,elements);
		minplanet.calculate(JD,elements);
		ephemeris=getHeader(elements.id);
		ephemeris=ephemeris+minplanet.getEphemeris();
		//Events
		double ra1 = ellipticaldetails1.TrueGeocentricRA;
		double dec1 = ellipticaldetails1.TrueGeocentricDeclination;
		double ra2 = ellipticalbasedetails.TrueGeocentricRA;
		double dec2 = ellipticalbasedetails.TrueGeocentricDeclination;
		double ra3 = ellipticaldetails3.TrueGeocentricRA;
		double dec3 = ellipticaldetails3.TrueGeocentricDeclination;
		AARiseTransitSetDetails riseTransitSet= events.Rise(JD0, zoneoffset, ra1, dec1, ra2, dec2, ra3, dec3, -96.36665, 30.57271667, -0.5667); 
		String event="Rise "+utils.strTimeFormat(riseTransitSet.Rise);
		event=event+"  Transit "+utils.strTimeFormat(riseTransitSet.Transit);
		event=event+"  Set "+utils.strTimeFormat(riseTransitSet.Set)+"    (Event times are for the Central Time Zone)";
		ephemeris=ephemeris+event;
		return ephemeris;

	}

	
	
	/**
	 * Generate a minor planet date range ephemeris
	 * @param nature indicates which list of orbits
	 * @param number id number of element to test
	 * @param jdStart for generating ephemeris
	 * @param jdEnd date to stop ephemeris at
	 * @return the ephemeris as a string
	 */
	public String minorPlanetDateRange(String nature, int number, double jdStart, double jdEnd){
		String ephemeris="";
		AAEphemReader reader=new AAEphemReader(userdir);
		//Switch may be cleaner for these conditionals
		if (nature.trim().equalsIgnoreCase("distant")) 
			reader.getDistant();
		if (nature.trim().equalsIgnoreCase("critical")) 
			reader.getCritical();
		if (nature.trim().equalsIgnoreCase("unusual")) 
			reader.getUnusual();
		if (nature.trim().equalsIgnoreCase("bright")) 
			reader.getBright();
		String elem=reader.getID(number, elementFile(nature));
		AAMinorPlanet minplanet = new AAMinorPlanet();
		AAMinorPlanetElements elements=minplanet.readElementLine(elem);
		ephemeris=getHeader(elements.id);
		for (double JD=jdStart; JD<jdEnd; JD+=1.0){
			minplanet.calculate(JD,elements);
			ephemeris=ephemeris+minplanet.getEphemeris();
		}
		return ephemeris;		
	}
	/**
	 * Generate a manual single ephemeris
	 * @param elem the element line 
	 * @param jd for generating ephemeris
	 * @param iscomet is true if Comet, false if Minor Planet
	 * @return the ephemeris as a string
	 */
	public String manualEntry(String elem, double jd, boolean iscomet){
		String ephemeris="";
		double JD, JD0, JD1, JD2, zoneoffset;
		AADate dt=new AADate(jd);
		JD=dt.getJulianDate();
		dt.setZeroHour();
		zoneoffset=dt.getCurrentOffset("America/Chicago");
		JD0=dt.getJulianDate();
		JD1=JD0-1.0;
		JD2=JD0+1.0;
		AAEllipticalObjectDetails ellipticaldetails1;
		AAEllipticalObjectDetails ellipticaldetails3;
		AAEllipticalObjectDetails ellipticalbasedetails ;
		// Both branches must assign all three detail objects, because the event block after this
		// if/else reads them.
		if (iscomet){
			AAComet comet = new AAComet();
			AACometElements elements=comet.readElementLine(elem);
			ellipticaldetails1 = comet.calculate(JD1,elements);
			ellipticaldetails3 = comet.calculate(JD2,elements);
			ellipticalbasedetails = comet.calculate(JD0,elements);
			comet.calculate(JD,elements);
			ephemeris=getHeader(elements.id);
			ephemeris=ephemeris+comet.getEphemeris();
		} else{
		AAMinorPlanet minplanet = new AAMinorPlanet();
		AAMinorPlanetElements elements=minplanet.readElementLine(elem);
		ellipticaldetails1 = minplanet.calculate(JD1,elements);
		ellipticaldetails3 = minplanet.calculate(JD2,elements);
		ellipticalbasedetails = minplanet.calculate(JD0,elements);
		minplanet.calculate(JD,elements);
		ephemeris=getHeader(elements.id);
		ephemeris=ephemeris+minplanet.getEphemeris();
		}
		
		//Events
		double ra1 = ellipticaldetails1.TrueGeocentricRA; 
		double dec1 = ellipticaldetails1.TrueGeocentricDeclination;
		double ra2 = ellipticalbasedetails.TrueGeocentricRA; 
		double dec2 = ellipticalbasedetails.TrueGeocentricDeclination;
		double ra3 = ellipticaldetails3.TrueGeocentricRA; 
		double dec3 = ellipticaldetails3.TrueGeocentricDeclination;
		AARiseTransitSetDetails riseTransitSet= events.Rise(JD0, zoneoffset, ra1, dec1, ra2, dec2, ra3, dec3, -96.36665, 30.57271667, -0.5667); 
		String event="Rise "+utils.strTimeFormat(riseTransitSet.Rise);
		event=event+"  Transit "+utils.strTimeFormat(riseTransitSet.Transit);
		event=event+"  Set "+utils.strTimeFormat(riseTransitSet.Set)+"    (Event times are for the Central Time Zone)";
		ephemeris=ephemeris+event;
		return ephemeris;

	}
	/**
	 * Generate a manual date range ephemeris
	 * @param elem the element line 
	 * @param jdStart for generating ephemeris
	 * @param interval the number of steps
	 * @param increment the time between ephemerides in days
	 * @param iscomet is true if Comet, false if Minor Planet
	 * @return the ephemeris as a string
	 */
	public String manualEntryDateRange(String elem, double jdStart, double interval, double increment, boolean iscomet){
		String ephemeris="";
		double onesecond=1.0/24.0/60.0/60.0;
		// jdEnd is exclusive and half a step short of the step after the last, so rounding in the
		// sum of the steps gives neither an extra row nor a missing one: interval rows in all.
		double jdEnd=jdStart+(interval-0.5)*increment; 
			
		if(iscomet){
			AAComet comet = new AAComet();
			AACometElements elements=comet.readElementLine(elem);
			ephemeris=getHeader(elements.id);
			for (double JD=jdStart; JD<jdEnd; JD+=increment){
				// Each row is computed one second (1/86400 day) past its step time, not at the
				// step time itself.
				comet.calculate(JD+onesecond,elements);
				ephemeris=ephemeris+comet.getEphemeris();
			}
		}else{
		AAMinorPlanet minplanet = new AAMinorPlanet();
		AAMinorPlanetElements elements=minplanet.readElementLine(elem);
		ephemeris=getHeader(elements.id);
		for (double JD=jdStart; JD<jdEnd; JD+=increment){
			minplanet.calculate(JD+onesecond,elements);
			ephemeris=ephemeris+minplanet.getEphemeris();
		}
		}
		return ephemeris;		
	}
	
	/**
	 * Generate a single ephemeris with rise, transit and set times for a given site
	 * @param elem the element line 
	 * @param jd for generating ephemeris
	 * @param lon longitude as a double
	 * @param lat latitude as a double
	 * @param zoneid the id of the time zone to calculate for
	 * @param iscomet is true if Comet, false if Minor Planet
	 * @return the ephemeris as a string
	 */
	public String getEvents(String elem, double jd, double lon, double lat, String zoneid, boolean iscomet){
		String ephemeris="";
		double JD, JD0, JD1, JD2, zoneoffset;
		AADate dt=new AADate(jd);
		JD=dt.getJulianDate();
		dt.setZeroHour();
		// The offset comes from the caller's zone id, and lon and lat replace the fixed site, so
		// these times are local to that place.
		zoneoffset=dt.getCurrentOffset(zoneid);
		JD0=dt.getJulianDate();
		JD1=JD0-1.0;
		JD2=JD0+1.0;
		AAEllipticalObjectDetails ellipticaldetails1;
		AAEllipticalObjectDetails ellipticaldetails3;
		AAEllipticalObjectDetails ellipticalbasedetails ;
		
		if (iscomet){
		AAComet comet = new AAComet();
		AACometElements elements=comet.readElementLine(elem);
		ellipticaldetails1 = comet.calculate(JD1,elements);
		ellipticaldetails3 = comet.calculate(JD2,elements);
		ellipticalbasedetails = comet.calculate(JD0,elements);
		comet.calculate(JD,elements);
		ephemeris=getHeader(elements.id);
		ephemeris=ephemeris+comet.getEphemeris();		
		}else{
		AAMinorPlanet minplanet = new AAMinorPlanet();
		AAMinorPlanetElements elements=minplanet.readElementLine(elem);
		ellipticaldetails1 = minplanet.calculate(JD1,elements);
		ellipticaldetails3 = minplanet.calculate(JD2,elements);
		ellipticalbasedetails = minplanet.calculate(JD0,elements);
		minplanet.calculate(JD,elements);
		ephemeris=getHeader(elements.id);
		ephemeris=ephemeris+minplanet.getEphemeris();
		}
		
		//Events
		double ra1 = ellipticaldetails1.TrueGeocentricRA;
		double dec1 = ellipticaldetails1.TrueGeocentricDeclination;
		double ra2 = ellipticalbasedetails.TrueGeocentricRA;
		double dec2 = ellipticalbasedetails.TrueGeocentricDeclination;
		double ra3 = ellipticaldetails3.TrueGeocentricRA;
		double dec3 = ellipticaldetails3.TrueGeocentricDeclination;
		AARiseTransitSetDetails riseTransitSet= events.Rise(JD0, zoneoffset, ra1, dec1, ra2, dec2, ra3, dec3, lon, lat, -0.5667); 
		String event="Rise "+utils.strTimeFormat(riseTransitSet.Rise);
		event=event+"  Transit "+utils.strTimeFormat(riseTransitSet.Transit);
		event=event+"  Set "+utils.strTimeFormat(riseTransitSet.Set)+"    (Event times are local.)";
		ephemeris=ephemeris+event;
		return ephemeris;
	
	}
	
	/**
	 * Get an HTML ephemeris list to insert in the web page
	 * @param type 0=COMET 1=DISTANT 2=CRITICAL 3=UNUSUAL 4=BRIGHT
	 * @param currentpagename name of the current page
	 * @return the HTML string
	 */
	public String getWebList (int type, String currentpagename){
		AAEphemReader reader=new AAEphemReader(userdir);

		// The type constants are final ints with constant initializers, which makes them legal
		// case labels. Any other value falls through to an empty string.
		switch (type) {
			case COMET: 	return(reader.webComet(currentpagename));
			case DISTANT:   return(reader.webDistant(currentpagename));
			case CRITICAL:  return(reader.webCritical(currentpagename));
			case UNUSUAL:   return(reader.webUnusual(currentpagename));
			case BRIGHT:    return(reader.webBright(currentpagename));
		}
		return "";
	}
	
	
	private File elementFile(String name){
		Path base=Paths.get(userdir+"/").toAbsolutePath().normalize();
		Path target=Paths.get(userdir+"/"+name+".txt").toAbsolutePath().normalize();
		// The resolved target must lie strictly inside the user directory; a name that climbs out
		// through ".." or an absolute prefix, or one that resolves back to the directory itself,
		// throws IllegalArgumentException before any read.
		if (!target.startsWith(base) || target.equals(base))
			throw new IllegalArgumentException("Element file is outside the user directory: "+name);
		// The check runs on the normalized path, but the File returned is built from the raw
		// string, so both must keep joining userdir, "/", name and ".txt" the same way.
		return new File (userdir+"/"+name+".txt");
	}
	
	/**
	 * The id is trimmed before the column headings are added; a null id throws
	 * NullPointerException here.
	 */
	private String getHeader(String id){
		String ephemeris=id.trim()+"\n";
		ephemeris=ephemeris+"\n";
    	ephemeris=ephemeris +    "                           Astrometric                   Geocentric                                                     \n";
    	ephemeris=ephemeris +    "Date         UT        R.A. (J2000) Decl.            R.A. (J2000) Decl.         Delta     r      El.     Ph.     V      \n";
    	ephemeris=ephemeris +    "           h m s                                                                                                        \n";
    	return ephemeris;
	}
}
