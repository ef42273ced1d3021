package com.zenlavel.jupiterview;

import com.zenlavel.Meeus.AA3DCoordinate;
import com.zenlavel.Meeus.AACoordinateTransformation;
import com.zenlavel.Meeus.AADate;
import com.zenlavel.Meeus.AAElliptical;
import com.zenlavel.Meeus.AAEllipticalPlanetaryDetails;
import com.zenlavel.Meeus.AAGalileanMoons;
import com.zenlavel.Meeus.AAGalileanMoonsDetails;
import com.zenlavel.Meeus.AAPhysicalJupiter;
import com.zenlavel.Meeus.AAPhysicalJupiterDetails;

import java.text.DecimalFormat;

/**
 *  Builds a text report of Jupiter's physical ephemeris, its Galilean
 *  satellites and the Great Red Spot transit times.
 */
public class Ephemeris {

  /**
   * Each call overwrites date, grslon, jupra and jupdec, and the report reads them back later. One
   * instance can only build one report at a time.
   */
  private AADate date = new AADate();

  private AACoordinateTransformation transform = new AACoordinateTransformation();

  private JupEphem ephem = new JupEphem();

  private double grslon;

  private AAGalileanMoons moons = new AAGalileanMoons();

  private final double[] diameters = {
      3643.0,
      3122.0,
      5262.0,
      4821.0
  };

  private final String[] names = {
      "Io",
      "Eu",
      "Ga",
      "Ca"
  };

  private double jupra;

  private double jupdec;

  private final double correctionra = -0.00141666666667;

  private final double correctiondec = 0.00416666666667;


  /**
   *  Builds the report for the current date.
   *
   *@param  grslon  System II longitude of the Great Red Spot
   *@return         the report text
   */

  public String initialize(double grslon) {
    this.grslon = grslon;
    date.initialize();
    // millis and JD are read from the same date state, so the header and every calculation refer
    // to one instant.
    long millis = date.getMilliseconds();

    AAPhysicalJupiter physjupiter = new AAPhysicalJupiter();

    double JD = date.getJulianDate();

    // Get the Jupiter-centered longitude and latitude of the Sub-Earth Point
    ephem.initialize( JD );
    ephem.getSubEarthPoints();
    ephem.getSubSolarPoints();

    AAGalileanMoonsDetails moondetails = moons.Calculate( JD );

    AAPhysicalJupiterDetails physdetails = physjupiter.Calculate( JD );

    AA3DCoordinate coords[] = new AA3DCoordinate[4];
    coords[0] = moondetails.Satellite1.TrueRectangularCoordinates;
    coords[1] = moondetails.Satellite2.TrueRectangularCoordinates;
    coords[2] = moondetails.Satellite3.TrueRectangularCoordinates;
    coords[3] = moondetails.Satellite4.TrueRectangularCoordinates;

    boolean eclipse[] = new boolean[4];

    if (moondetails.Satellite1.bInEclipse || moondetails.Satellite1.bInOccultation) {
      eclipse[0] = true;
    }

    if (moondetails.Satellite2.bInEclipse || moondetails.Satellite2.bInOccultation) {
      eclipse[1] = true;
    }

    if (moondetails.Satellite3.bInEclipse || moondetails.Satellite3.bInOccultation) {
      eclipse[2] = true;
    }

    if (moondetails.Satellite4.bInEclipse || moondetails.Satellite4.bInOccultation) {
      eclipse[3] = true;
    }

    String created = createWebPage(millis, JD, physdetails, coords, moondetails);

    return created;
  }


  /**
   *  Builds the report for the given Julian date.
   *
   *@param  JD      julian date
   *@param  grslon  System II longitude of the Great Red Spot
   *@return         the report text
   */

  public String initialize(double JD, double grslon) {
    this.grslon = grslon;

    // The date is set from JD before millis is read, and it is reused for the transit day lookup.
    // It must stay in step with the JD passed to the calculations.
    date.initialize(JD);
    long millis = date.getMilliseconds();

    AAPhysicalJupiter physjupiter = new AAPhysicalJupiter();

    // Get the Jupiter-centered longitude and latitude of the Sub-Earth Point
    ephem.initialize(JD);
    ephem.getSubEarthPoints();
    ephem.getSubSolarPoints();

    AAGalileanMoonsDetails moondetails = moons.Calculate(JD);

    AAPhysicalJupiterDetails physdetails = physjupiter.Calculate(JD);

    AA3DCoordinate coords[] = new AA3DCoordinate[4];
    coords[0] = moondetails.Satellite1.TrueRectangularCoordinates;
    coords[1] = moondetails.Satellite2.TrueRectangularCoordinates;
    coords[2] = moondetails.Satellite3.TrueRectangularCoordinates;
    coords[3] = moondetails.Satellite4.TrueRectangularCoordinates;

    boolean eclipse[] = new boolean[4];

    if (moondetails.Satellite1.bInEclipse ||
      moondetails.Satellite1.bInOccultation) {
      eclipse[0] = true;
    }

    if (moondetails.Satellite2.bInEclipse ||
      moondetails.Satellite2.bInOccultation) {
      eclipse[1] = true;
    }

    if (moondetails.Satellite3.bInEclipse ||
      moondetails.Satellite3.bInOccultation) {
      eclipse[2] = true;
    }

    if (moondetails.Satellite4.bInEclipse ||
      moondetails.Satellite4.bInOccultation) {
      eclipse[3] = true;
    }

    String created = createWebPage(millis, JD, physdetails, coords, moondetails);

    return created;
  }


  private String createWebPage( long millis, double JD,
                                AAPhysicalJupiterDetails physdetails,
                                AA3DCoordinate[] coords,
                                AAGalileanMoonsDetails moondetails ) {

    String text = "";

    // Code 176 is the degree sign.
    char deg = (char) 176;

    String moons[] = {
        "Io", "Europa", "Ganymede", "Callisto"
    };
    String marker[] = new String[4];

    text += "Last Updated On:\n";
    text += "Date (UTC) " + julianToGregorian( JD ) + " = JD " + JD +
        " = Milliseconds " + millis + "\n";
    text += " \n";

    // Print Geocentric position of the planet center
    text += this.geocentricPositionOfJupiter( JD ) + "\n";

    // Print Sub-Latitude of the Earth/Sun
    text += "Joviancentric Sub-Latitude of the Earth: \n";
    text += this.round( physdetails.DE, 3 ) + "" + deg + "\n";
    text += " \n";
    text += "Joviancentric Sub-Latitude of the Sun: \n";
    text += this.round( physdetails.DS, 3 ) + "" + deg + "\n";

    // Jupiter central meridian, system I
    text += " \n";
    text += "System I Longitude: \n";
    text += this.round( physdetails.Apparentw1, 3 ) + "" + deg + "\n";

    // Jupiter central meridian, system II
    text += " \n";
    text += "System II Longitude: \n";
    text += this.round( physdetails.Apparentw2, 3 ) + "" + deg + "\n";

    // Position Angle of Rotation
    text += " \n";
    text += "Position Angle of the North Pole of Rotation: \n";
    text += this.round( physdetails.P, 3 ) + "" + deg + "\n";

    text += " \n";
    text += "Earth-Jupiter Distance (AU): \n";
    text += this.round( physdetails.earthjupiterdistance, 3 ) + "\n";

    text += " \n";
    text += "Angular Size (arcsec): \n";
    text += this.round( physdetails.angularsize, 3 ) + "\n";

    text += " \n";
    text += "Magnitude: \n";
    text += this.round( physdetails.magnitude, 3 ) + "\n";


    text += " \n";
    text += " \n";
    text += " \n";
    text += "Positions of the Satellites (in units of Jupiter's radius): \n";
    text += " \n";

    // x, y, z for each moon to three decimal places

    for ( int j = 0; j < coords.length; j++ ) {
      text += moons[j] + " (Satellite " + ( j + 1 ) + ") :" + "\n"
           +
          "X = " + this.round( coords[j].X, 3 ) + "  Y = " +
          this.round( coords[j].Y, 3 ) +
          "  Z = " + this.round( coords[j].Z, 3 ) + "\n";

      text += " \n";
    }

    text += " \n";
    text += " \n";
    text += "Additional Information of the Satellites: \n";
    text += " \n";
    text += "           \t\tTransit\t\tOccultation\t\tEclipse\t\tShTransit\n\n";

    for ( int j = 0; j < coords.length; j++ ) {

      // The markers reset on every pass, so one satellite's x never carries over to the next row.
      // Each width matches its header word: Transit 7, Occultation 11, Eclipse 7, ShTransit 9.
      marker[0] = "   -   ";
      marker[1] = "     -     ";
      marker[2] = "   -   ";
      marker[3] = "    -    ";

      switch ( j ) {

        case 0:

          if ( moondetails.Satellite1.bInTransit ) {
            marker[0] = "   x   ";
          }

          if ( moondetails.Satellite1.bInOccultation ) {
            marker[1] = "     x     ";
          }

          if ( moondetails.Satellite1.bInEclipse ) {
            marker[2] = "   x   ";
          }

          if ( moondetails.Satellite1.bInShadowTransit ) {
            marker[3] = "    x    ";
          }
          break;
        case 1:

          if ( moondetails.Satellite2.bInTransit ) {
            marker[0] = "   x   ";
          }

          if ( moondetails.Satellite2.bInOccultation ) {
            marker[1] = "     x     ";
          }

          if ( moondetails.Satellite2.bInEclipse ) {
            marker[2] = "   x   ";
          }

          if ( moondetails.Satellite2.bInShadowTransit ) {
            marker[3] = "    x    ";
          }
          break;
        case 2:

          if ( moondetails.Satellite3.bInTransit ) {
            marker[0] = "   x   ";
          }

          if ( moondetails.Satellite3.bInOccultation ) {
            marker[1] = "     x     ";
          }

          if ( moondetails.Satellite3.bInEclipse ) {
            marker[2] = "   x   ";
          }

          if ( moondetails.Satellite3.bInShadowTransit ) {
            marker[3] = "    x    ";
          }
          break;
        case 3:

          if ( moondetails.Satellite4.bInTransit ) {
            marker[0] = "   x   ";
          }

          if ( moondetails.Satellite4.bInOccultation ) {
            marker[1] = "     x     ";
          }

          if ( moondetails.Satellite4.bInEclipse ) {
            marker[2] = "   x   ";
          }

          if ( moondetails.Satellite4.bInShadowTransit ) {
            marker[3] = "    x    ";
          }
          break;
      }

      text += "Satellite " + ( j + 1 ) + "\t\t" +
          marker[0] + "\t\t" +
          marker[1] + "\t\t" +
          marker[2] + "\t\t" +
          marker[3] + "\n";
    }

    text += " \n";
    text += " \n";
    text += "\nEquatorial Coordinates of the Satellites: \n";
    text += "\n";
    // jupra is held in hours, so multiplying by 15 gives degrees (2.5 h becomes 37.5 degrees). It
    // must run after geocentricPositionOfJupiter, which sets jupra and jupdec. P is negated before
    // it is passed on.
    text += this.geocentricApparentPositionsOfMoons( this.jupra * 15.0, this.jupdec ,physdetails.angularsize, -physdetails.P, coords) + "\n";
    text += "\n" + processTransitTimes(JD);

    return text;
  }


  /**
   *  Lists the Great Red Spot transit times for the current day and the
   *  following day. Leaves the date set to the following day.
   *
   *@param  JD  julian date
   *@return     the transit times text
   */
  private String processTransitTimes( double JD ) {
    char deg = (char) 176;
    DecimalFormat yf = new DecimalFormat( "0000" );
    DecimalFormat df = new DecimalFormat( "00" );

    String retVal = "";

    // Only the non-null entries, at most five, are printed.
    String greatRedSpot[] =
        ephem.getTransitTimes( date.getMonth(),
        date.getDay(),
        date.getYear(),
        this.grslon,
        0.0 );

    retVal = "Great Red Spot Transit Times\n";
    retVal += "System II Longitude Used: " + this.grslon + "" + deg + "\n";
    retVal += "\n";
    retVal += "Times are for " + df.format(date.getMonth()) + "/" + df.format(date.getDay()) + "/" +
          yf.format(date.getYear()) + " (UTC)" + "\n";
    if ( greatRedSpot[0] != null ) {
      retVal += greatRedSpot[0] + "\n";
    }
    if ( greatRedSpot[1] != null ) {
      retVal += greatRedSpot[1] + "\n";
    }
    if ( greatRedSpot[2] != null ) {
      retVal += greatRedSpot[2] + "\n";
    }
    if ( greatRedSpot[3] != null ) {
      retVal += greatRedSpot[3] + "\n";
    }
    if ( greatRedSpot[4] != null ) {
      retVal += greatRedSpot[4] + "\n";
    }
    retVal += "\n";

    // This moves the shared date to the next day and leaves it there. Anything that reads date
    // after this call sees JD + 1, not the report date.
    date.initialize(JD + 1);

    greatRedSpot =
        ephem.getTransitTimes(date.getMonth(),
        date.getDay(),
        date.getYear(), this.grslon, 0.0);

    retVal += "Times are for " + df.format(date.getMonth()) + "/" + df.format(date.getDay()) + "/" +
              yf.format(date.getYear()) + " (UTC)" + "\n";

    if (greatRedSpot[0] != null) {
      retVal += greatRedSpot[0] + "\n";
    }
    if (greatRedSpot[1] != null) {
      retVal += greatRedSpot[1] + "\n";
    }
    if (greatRedSpot[2] != null) {
      retVal += greatRedSpot[2] + "\n";
    }
    if (greatRedSpot[3] != null) {
      retVal += greatRedSpot[3] + "\n";
    }
    if (greatRedSpot[4] != null) {
      retVal += greatRedSpot[4] + "\n";
    }
    retVal += "\n";

    return retVal;
  }


  /**
   *  Computes Jupiter's geocentric position and stores the corrected
   *  right ascension and declination.
   *
   *@param  JD  julian date
   *@return     the position text
   */
  private String geocentricPositionOfJupiter( double JD ) {

    char deg = (char) 176;
    AAElliptical elliptical = new AAElliptical();
    // planet index 4 is Jupiter
    AAEllipticalPlanetaryDetails details = elliptical.Calculate( JD, 4 );

    String info = "";

    // The fixed corrections are added to the apparent RA and declination before they are stored.
    // Both the printed coordinates and the satellite table use the corrected values.
    jupra = details.ApparentGeocentricRA + correctionra;
    jupdec = details.ApparentGeocentricDeclination + correctiondec;

    info += "Geocentric Longitude: \n";
    info += round( details.ApparentGeocentricLongitude, 3 ) + "" + deg + "\n";
    info += " \n";
    info += "Geocentric Latitude: \n";
    info += round( details.ApparentGeocentricLatitude, 3 ) + "" + deg + "\n";
    info += " \n";
    info += "Light Travel Time Jupiter-Earth (sec): \n";
    // The light time is in days and is shown in seconds. For example, 0.0025 days is 216 seconds.
    info += round( details.ApparentLightTime * 24.0 * 3600.0, 3 ) + "\n";
    info += " \n";
    info += "Geocentric Equatorial Coordinates: \n";
    info += this.transform.CoordinatesToDMS( jupra, jupdec ) + "\n";

    return info;
  }


  /**
   *  Tabulates the equatorial coordinates of the satellites and their
   *  offsets from the planet center. Scales the X and Y of the given
   *  coordinates in place.
   *
   *@param  centerx       right ascension of the center (degrees)
   *@param  centery       declination of the center (degrees)
   *@param  apparentsize  angular size of the planet (arcsec)
   *@param  P             position angle
   *@param  coords        satellite positions
   *@return               the table text
   */
  private String geocentricApparentPositionsOfMoons( double centerx, double centery,
                                                      double apparentsize,
                                                      double P,
                                                      AA3DCoordinate[] coords ) {

    String satnames[] = {
        "Io", "Europa", "Ganymede", "Callisto"
    };

    String table = "";

    // Code 34 is the double quote character, which marks arcseconds in the column headers.
    char quote = 34;

    double ra = 0.0;
    double dec = 0.0;

    DecimalFormat decf = new DecimalFormat("000.000");

    // The coordinates are in Jupiter radii, so half the angular diameter gives arcsec per radius,
    // and dividing by 3600 converts to degrees. For example, 44 arcsec gives 22 arcsec per radius,
    // and X = 5 becomes 110 arcsec, or 0.030556 degrees.
    apparentsize /= 2.0;

    double A = P;
    double a;
    double b;
    double c;
    double h;

    table += fixString("Body",15) + fixString("RA",18) + fixString("DEC",18) +
             fixString("dRA ("+quote+")",13) + fixString("dDEC ("+quote+")",13) + "\n";

    for (int i = 0; i < coords.length; i++) {

        c = coords[i].X;
        b = coords[i].Y;

        // X (west) and Y (north) turned through the position angle (A is -P), in degrees.
        h = (c * this.cos(A) + b * this.sin(A)) * apparentsize / 3600.0;
        a = (b * this.cos(A) - c * this.sin(A)) * apparentsize / 3600.0;

    // These scale the coordinate objects shared with moondetails in place. That is why this table
    // is built after the position table above, which prints the unscaled radii.
    coords[i].X *= apparentsize / 3600.0;
    coords[i].Y *= apparentsize / 3600.0;

    ra = centerx - h;
    dec = centery + a;

    // RA goes back to hours for DegreesToRA. The offsets are degree differences times 3600, so
    // they are in arcsec. The RA offset is not scaled by the cosine of the declination.
    table += fixString(satnames[i],15) + fixString(transform.DegreesToRA(ra / 15.0),18) +
      fixString(transform.DegreesToDEC(dec),18) +
      fixString(decf.format((ra-centerx)*3600.0),13) +
      fixString(decf.format((dec-centery)*3600.0),13) + "\n";

    }

    return table;
  }


  /**
   *  Sine of an angle in degrees.
   */
  private static double sin( double x ) {
    return Math.sin( x * ( Math.PI / 180.0 ) );
  }


  /**
   *  Cosine of an angle in degrees.
   */
  private static double cos( double x ) {
    return Math.cos( x * ( Math.PI / 180.0 ) );
  }


  /**
   * Math.round rounds halves toward positive infinity. For example, round(2.3456, 3) is 2.346, and
   * -1.2345 at 3 places gives -1.234 when the product is exactly -1234.5.
   */
  private double round( double num, int dp ) {
    return ( Math.round( num * Math.pow( 10.0, dp ) ) / Math.pow( 10.0, dp ) );
  }


  /**
   *  Converts a Julian date to a gregorian date string.
   *
   *@param  JD  julian date (double)
   *@return     gregorian date as year.month.day.hour.min.sec
   */
  private String julianToGregorian( double JD ) {

    DecimalFormat formatter = new DecimalFormat( "00" );
    double A = 0.0;
    double alpha = 0.0;

    // Julian dates begin at noon, so adding half a day makes the integer part roll over at
    // midnight.
    JD += 0.5;

    double Z = Math.floor( JD );
    double F = JD - Z;

    alpha = Math.floor( ( Z - 1867216.25 ) / 36524.25 );

    // Below this day number the Julian calendar applies, and no century correction is made.
    if ( Z < 2299161.0 ) {
      A = Z;
    }
    else {
      A = Z + 1.0 + alpha - Math.floor( alpha / 4.0 );
    }

    double B = A + 1524.0;
    double C = Math.floor( ( B - 122.1 ) / 365.25 );
    double D = Math.floor( 365.25 * C );
    double E = Math.floor( ( B - D ) / 30.6001 );

    // F carries the day fraction. The floor keeps only the calendar day, and the time of day is
    // rebuilt from F below.
    int day = (int) Math.floor( B - D - Math.floor( 30.6001 * E ) + F );

    int month = 0;
    int year = 0;

    // E is 14 or 15 for January and February, which belong to the year after C - 4716. For
    // example, JD 2451545.0 gives Z 2451545, E 14, month 1, year 2000, hour 12.
    if ( E < 14.0 ) {
      month = (int) Math.floor( E - 1.0 );
    }
    else if ( ( E == 14.0 ) || ( E == 15.0 ) ) {
      month = (int) Math.floor( E - 13.0 );
    }

    if ( month > 2.0 ) {
      year = (int) Math.floor( C - 4716.0 );
    }
    else if ( ( month == 1.0 ) || ( month == 2.0 ) ) {
      year = (int) Math.floor( C - 4715.0 );
    }

    // Minutes and seconds are truncated, not rounded, so 59.9 seconds prints as 59.
    int hour = (int) Math.floor( F * 24.0 );
    double minval = ( F * 24.0 - hour ) * 60.0;
    int min = (int) Math.floor( ( F * 24.0 - hour ) * 60.0 );
    int sec = (int) Math.floor( ( minval - min ) * 60.0 );

    // Only the month through the seconds are padded to two digits. The year prints as it is.
    return  year + "." + formatter.format( month ) + "." +
            formatter.format( day ) + "." +
            formatter.format( hour ) + "." +
            formatter.format( min ) + "." +
            formatter.format( sec );
  }


  /**
   *  Converts a calendar date and time to a Julian date.
   *
   *@param  month  month (double)
   *@param  day    day (double)
   *@param  year   year (double)
   *@param  hour   hour (double)
   *@param  min    minutes (double)
   *@param  sec    seconds (double)
   *@return        julian date
   */
  private double getJD( double month, double day, double year, double hour, double min, double sec ) {

    double b = 0.0;
    double a = 0.0;

    double gregNum = ( 1582.0 * 10000.0 + 10 * 100.0 + 15.0 );
    double dateNum = year * 10000.0 + month * 100.0 + day + hour / 100.0 + min / 10000.0 + sec / 1000000.0;

    double x = ( (sec / 60.0) + min) / 60.0;
    double y = (x + hour) / 24.0;

    day += y;

    if (month == 1 || month == 2) {
      year -= 1.0;
      month += 12.0;
    }

    if (dateNum >= gregNum) {
      a = Math.floor(year / 100.0);
      b = 2.0 - a + Math.floor(a / 4.0);
    }
    else
      b = 0.0;

    double c;

    if (year < 0.0) c = Math.floor((365.25 * year - 0.75));
    else
      c = Math.floor(365.25 * year);

    double dd = Math.floor(30.6001 * (month + 1.0));

    double d = b + c + dd + day + 1720994.5;

    return d;
  }


  /**
   *  Trims the string and pads it with spaces to the given width.
   */
  private String fixString(String str, int val) {
    String space = " ";

    // Input is trimmed before padding. A string longer than the width is not cut, so the columns
    // after it shift right.
    String temp = str.trim();

    int len = val - temp.length();

    for (int j = 0; j < len; j++) {
      temp += (space);
    }
    return temp;
  }

  private double fixOriginX( double x ) {


    if ( x <= 180.0 ) {
      x = 360.0 - x - 360.0;
    }
    else {
      x = 360.0 - x;
    }

    return x;
  }


}
