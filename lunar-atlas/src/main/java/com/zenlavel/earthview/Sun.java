package com.zenlavel.earthview;

import com.zenlavel.Meeus.AADate;
import com.zenlavel.Meeus.AAEarth;

import java.awt.geom.Point2D;

/**
 *  Computes the Sun's equatorial, horizontal and sub-solar positions for a
 *  given date and observer.
 */
public class Sun {

    private double pi = Math.PI;
    private double tpi = pi * 2.0;
    private double twopi = tpi;
    private double Degs = (180.0 / pi);
    private double Rads = (pi / 180.0);

    private AADate date;
    private AAEarth earth = new AAEarth();

    private Point2D.Double subsolar = new Point2D.Double();
    private Point2D.Double equatorial = new Point2D.Double();
    private Point2D.Double horizontal = new Point2D.Double();
    private Point2D.Double observer = new Point2D.Double(0, 0);

    private double radiusvector, positionangle;

    /**
     *  Constructor for the Sun object using the current date
     */
    public Sun() {
        date = new AADate();
        calculate();
    }


    public Sun(AADate date) {
        this.date = date;
        calculate();
    }


    public Sun(AADate date, Point2D.Double observer) {
        this.date = date;
        // The observer point is kept by reference; x is longitude and y latitude, both in degrees
        // (see calculate).
        this.observer = observer;
        calculate();
    }


    /**
     *  Constructor for the Sun object
     *
     *@param  JD  Julian date
     */
    public Sun(double JD) {
        date = new AADate(JD);
        calculate();
    }


    /**
     *  Recalculates the Sun's position for a new Julian date
     *
     *@param  JD  Julian date
     */
    public void initialize(double JD) {
        date.initialize(JD);
        calculate();
    }


    /**
     *  Sets the date and observer and recalculates the Sun's position
     *
     *@param  date      The new date
     *@param  observer  The new observer value
     */
    public void intialize(AADate date, Point2D.Double observer) {
        this.date = date;
        this.observer = observer;
        calculate();
    }


    /**
     *  Sets the date and recalculates the Sun's position
     *
     *@param  date      The new date
     */
    public void intialize(AADate date) {
        this.date = date;
        calculate();
    }


    private void calculate() {
        // retrieve date/epoch values
        double m = date.getMonth();
        double day = date.getDay();
        double y = date.getYear();

        double h = date.getHour();
        double mins = date.getMinute();
        double glat = observer.getY();
        double glong = observer.getX();
        // Observer degrees go to radians for the trigonometry below.
        glat = glat * Rads;
        glong = glong * Rads;

        // Minutes fold into a fractional hour; seconds are not read.
        h += (mins / 60);

        double D = FNday(y, m, day, h);
        // The 'Day' Number
        double lambda = FNsun(D);
        // Take the Sun's ecliptic longitude as Lambda
        double obliq = (23.439 * Rads) - (0.0000004 * Rads * D);
        // Calculate the Obliquity of the Ecliptic
        double alpha = FNatn2(Math.cos(obliq) * Math.sin(lambda), Math.cos(lambda));
        double delta = FNasin(Math.sin(obliq) * Math.sin(lambda));
        double G = FNrange(357.528 * Rads + 0.9856003 * Rads * D);
        // Distance from mean anomaly G: 0.98329 at G=0 and 1.01671 at G=pi.
        double r = 1.00014 - 0.01671 * Math.cos(G) - 0.00014 * Math.cos(2 * G);

        double L = 0;
        double equation = (L - alpha) * Degs * 4;
        // Sidereal angle in radians with the observer longitude added, so hasun below is the Sun's
        // hour angle at the observer.
        double LMST = FNrange(((280.46061837 + (360.98564736629 * D)) * Rads) + glong);
        double hasun = FNrange(LMST - alpha);

        // find the sun's altitude and azimuth:
        double sinalt = Math.sin(delta) * Math.sin(glat) + Math.cos(delta) * Math.cos(glat) * Math.cos(hasun);
        double altsun = FNasin(sinalt);
        double yy = -Math.cos(delta) * Math.cos(glat) * Math.sin(hasun);
        double xx = Math.sin(delta) - Math.sin(glat) * sinalt;
        double AzSun = FNatn2(yy, xx);

        // find the sub-solar point:
        double subsolarlat = delta * Degs;

        // The Sun's hour angle at Greenwich, 0 to 360 degrees, so the result lies in -180 to 180:
        // 90 gives -90, 270 gives 90, and exactly 180 takes the else branch and gives -180.
        double subsolarlon = FNrange(hasun - glong) * Degs;
        if (subsolarlon > 180) {
            subsolarlon = 360 - subsolarlon;
        }
        else {
            subsolarlon = 180 - (subsolarlon + 180);
        }

        // Right ascension in hours at 15 degrees per hour: 90 degrees gives 6.
        double ra = (alpha * Degs / 15.0);
        double dec = delta * Degs;
        double azimuth = AzSun * Degs;
        double elevation = altsun * Degs;
        double degsperday = (1.0 / 360) * 94;

        // return the current julian date's seasonal angle
        double eclipticlon = in360(earth.EclipticLongitudeJ2000(date.getJulianDate()) + 180);
        if (eclipticlon >= 0 && eclipticlon <= 180) {
            // Piecewise linear in eclipticlon with slope 94/360: 0 gives -23.5, 90 gives 0, 180
            // gives 23.5, 270 gives 0 again and 360 gives -23.5.
            positionangle = (eclipticlon - 90) * degsperday;
        }
        else {
            positionangle = (270 - eclipticlon) * degsperday;
        }

        // store the earth radius vector to the sun
        radiusvector = r;

        // The getters return these same point objects, which every calculate() overwrites in
        // place, so a caller holding one sees later recalculations.
        subsolar.setLocation(subsolarlon, subsolarlat);
        equatorial.setLocation(ra, dec);
        horizontal.setLocation(azimuth, elevation);
    }


    /**
     *  Sets the observer attribute of the Sun object
     *
     *@param  observer  The new observer value
     */
    public void setObserver(Point2D.Double observer) {
        // Only stores the point; positions change on the next initialize or intialize call.
        this.observer = observer;
    }


    /**
     *  Gets the observer attribute of the Sun object
     *
     *@return    The observer value
     */
    public Point2D.Double getObserver() {
        return observer;
    }


    /**
     *  Gets the equatorial attribute of the Sun object
     *
     *@return    The equatorial value
     */
    public Point2D.Double getEquatorial() {
        return equatorial;
    }


    /**
     *  Gets the horizontal attribute of the Sun object
     *
     *@return    The horizontal value
     */
    public Point2D.Double getHorizontal() {
        return horizontal;
    }


    /**
     *  Gets the subSolar attribute of the Sun object
     *
     *@return    The subSolar value
     */
    public Point2D.Double getSubSolar() {
        return subsolar;
    }


    /**
     *  Gets the distance attribute of the Sun object
     *
     *@return    The distance value
     */
    public double getDistance() {
        return radiusvector;
    }


    /**
     *  Gets the positionAngle attribute of the Sun object
     *
     *@return    The positionAngle value
     */
    public double getPositionAngle() {
        return positionangle;
    }


    /**
     *  Day number relative to J2000 for the given date and hour
     *
     *@param  y  year
     *@param  m  month
     *@param  d  day
     *@param  h  hour
     *@return    day number
     */
    private double FNday(double y, double m, double d, double h) {
        double b, c, e, f;

        double greg = y * 10000 + m * 100 + d;
        // January and February count as months 13 and 14 of the previous year, so any leap day
        // falls at the end of the counted year.
        if (m == 1 || m == 2) {
            y = y - 1;
            m = m + 12;
        }
        // greg holds yyyymmdd taken before that shift; only encoded dates above 15821004 get the
        // Gregorian century correction b.
        if (greg > 15821004) {
            double a = Math.floor(y / 100);
            b = 2 - a + Math.floor(a / 4);
        }
        else {
            b = 0;
        }
        c = Math.floor(365.25 * y);
        e = Math.floor(30.6001 * (m + 1));

        // Day number counted from J2000. Worked example: 2000-01-01 at 12h gives y=1999, m=13,
        // b=-13, c=730134, e=428, so f = -13 + 730134 + 428 - 730550.5 + 1 + 0.5 = 0.
        f = (b + c + e - 730550.5 + d + h / 24);
        return f;
    }


    /**
     *  Calculate arc cosine
     */
    private double FNacos(double x) {
        double S = Math.sqrt(1 - x * x);
        return Math.atan(S / x);
    }


    /**
     *  Calculate arc sine
     */
    private double FNasin(double x) {
        double C = Math.sqrt(1 - x * x);
        // At x = 1 or -1, C is 0 and x/C is infinite, which atan maps to pi/2 or -pi/2; otherwise
        // the result lies within -pi/2..pi/2.
        return Math.atan(x / C);
    }


    /**
     *  Two-argument arc tangent in the range 0 to 2 pi
     */
    private double FNatn2(double y, double x) {
        double A;
        // atan gives -pi/2..pi/2; adding pi for x<0 and 2pi for y<0 with x>0 moves quadrants II to
        // IV into 0..2pi.
        A = Math.atan(y / x);
        if (x < 0) {
            A = A + pi;
        }

        if (y < 0 && x > 0) {
            A = A + (tpi);
        }
        return A;
    }


    /**
     *  Integer part of a value, truncated towards zero
     */
    private double FNipart(double x) {
        // Truncates towards zero: -2.7 gives -2, 2.7 gives 2.
        if (x < 0) {
            return (-1) * Math.floor(Math.abs(x));
        }
        else {
            return (1) * Math.floor(Math.abs(x));
        }
    }


    /**
     *  Brings an angle in radians into the range 0 to 2 pi
     */
    private double FNrange(double x) {
        double B = x / tpi;
        // Removes whole turns, then lifts a negative remainder by one turn: x = -1 gives B of
        // about -0.159, whole part 0, A = -1 + 2pi, about 5.283.
        double A = tpi * (B - FNipart(B));
        if (A < 0) {
            A = tpi + A;
        }
        return A;
    }


    /**
     *  Ecliptic longitude of the Sun for the given day number
     */
    private double FNsun(double D) {
        // Mean Long. Sun:
        double L = FNrange(280.461 * Rads + (0.9856474 * Rads * D));
        // Mean Anomaly Sun:
        double G = FNrange(357.528 * Rads + (0.9856003 * Rads * D));
        // Ecliptic Long. Sun:
        double Lsun = FNrange(L + (1.915 * Rads * Math.sin(G)) + (0.02 * Rads * Math.sin(2 * G)));

        return Lsun;
    }

    // Day length in hours for latitude L (degrees) and day of year J

    public double dayLengthAtLatitude(double L, double J) {
        double P = asin(0.39795 * cos(0.2163108 + 2.0 * atan(0.9671396 * tan(0.0086 * (J - 186.0)))));
        double D1 = sin(0.004654269516293279) + sin(L * Math.PI / 180) * sin(P);
        double D2 = cos(L * Math.PI / 180) * cos(P);
        // 24/pi turns the acos angle into hours: an angle of pi/2 gives 12 hours.
        double D = (24 - (24 / Math.PI) * acos(D1 / D2)); // in hours of 3600 seconds

        // acos yields NaN when D1/D2 falls outside -1..1, which happens at high latitudes: above 1
        // the Sun never sets (24 hours), below -1 it never rises (0 hours).
        if (Double.isNaN(D)) {
            D = (D1 / D2 > 0) ? 24 : 0;
        }
        return D;
    }
    
    private static double in360(double degs) {
        //bring to range (0,360);
        while (degs > 360) {
            degs -= 360;
        }
        while (degs < 0) {
            degs += 360;
        }
        return degs;
    }

    private double sin(double x) {
        return Math.sin(x);
    }

    private double cos(double x) {
        return Math.cos(x);
    }

    private double tan(double x) {
        return Math.tan(x);
    }

    private double asin(double x) {
        return Math.asin(x);
    }

    private double acos(double x) {
        return Math.acos(x);
    }

    private double atan(double x) {
        return Math.atan(x);
    }
}
