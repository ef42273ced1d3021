package com.zenlavel.marsview;

import com.zenlavel.Meeus.AADate;

import java.awt.geom.Point2D;

/**
 * A simple class for converting Date and Time information into values for
 * central meridian, angular size, position angle of the North Pole, and phase
 */
public class MarsEphem
{
    // Define a number of useful constants at class level
    private final double P1 = Math.PI;
    private final double P2 = 2 * Math.PI;
    private final double RD = 180.0 / Math.PI;
    private final double DR = Math.PI / 180.;
    private final double rads = Math.PI / 180;
    private final double degs = 180 / Math.PI;
    
    // Define local variables for storing results of computations
    private double centralmeridian;
    private double positionangle;
    private double subearthdec;
    private double angularsize;
    private double illuminatedfraction;
    private double visualmagnitude;
    private Point2D.Double subsolar;
    
    
    /**
     * Constructor
     */
    public MarsEphem()
    {
    }
    
    
    /** Method to initialize and calculate value for Mars given a date-time
     * 
     * @param time
     *            the date and time to calculate the position of Mars for
     * 
     */
    public boolean initialize(AADate time) {
    	
        // Fills subsolar from the AADate Julian date. The rest of this method rebuilds its own
        // Julian date from the calendar fields instead.
        calculateSubSolar( time.getJulianDate() );
        
        double M = time.getMonth();
        double D = time.getDay();
        double Y = time.getYear();
        double H1 = time.getHour();
        double M1 = time.getMinute();
        double S1 = time.getSecond();
        double T, J, D1, D2, R4, R, S, V, W0, W1, W2, Q, K;
        double A1, A2, D5, DT, L0, G0, L4, G4, F4, L5, G5, G6, L, L1;
        double N9, RR, B, BB, E, SD;
        double I, C, PA, SP, CP, DE, K4, B4, D9, LL, A5;
        double CI, AngDiam, M4;

        /////////////////////////////////////////
        // Mars pole and rotation elements     //
        /////////////////////////////////////////
        
        A1 = 317.681;
        A2 = 0.678;
        D1 = 52.886;
        D2 = 0.352;
        W0 = 176.655;
        W1 = 350.891983;
        W2 = 0.62;
        DT = 57;          // ***** DELTAT ***** (seconds)

        ///////////////////////////////////////////////////////
        // Calculate Julian Date of User Specified Date/Time //
        ///////////////////////////////////////////////////////
        
        H1 = H1 + M1 / 60.0 + S1 / 3600.0;
        // Julian date from calendar fields, with H1 already folded into a fraction of a day. Int
        // floors, so the (M - 9) / 7 term goes negative for January to August. Worked example:
        // 2000-01-01 12:00:00 gives 730500 - 15 + 30 + 1 + 1721028.5 + 0.5 = 2451545.0, so D below
        // starts at 0.
        J = 367.0 * Y - Int(7 * (Y + Int((M + 9) / 12)) / 4);
        J -= Int(3 * (Int((Y + (M - 9) / 7) / 100) + 1) / 4);
        J = J + Int(275.0 * M / 9.0) + D + 1721028.5 + H1 / 24.0;
        
        ////////////////////////////////////////////////////////////////////
        // Calculate time elapsed between Epoch Date and Specified Date   //
        // Account for DeltaT                                             //
        ////////////////////////////////////////////////////////////////////
        
        D = J - 2451545.0;
        D = D + DT / 86400.0;      // *****   ADD DELTAT  ***** 
        // T carries a +1.0 offset here, and the T terms in the Earth, Mars and obliquity series
        // use it. It is only decremented after those series, before the pole is computed.
        T = D / 36525.0 + 1.0; 
        
        //////////////////////////////////////////////////////////////
        // Mean longitudes and anomalies of the planets, in         //
        // revolutions                                              //
        //////////////////////////////////////////////////////////////
        
        L0 = 0.779072 + 0.00273790931 * D;
        G0 = 0.993126 + 0.0027377785 * D;
        L4 = 0.987353 + 0.00145575328 * D;
        G4 = 0.053856 + 0.00145561327 * D;
        F4 = 0.849694 + 0.00145569465 * D;
        L5 = 0.089608 + 0.00023080893 * D;
        G5 = 0.056531 + 0.00023080893 * D;
        G6 = 0.882987 + 0.00009294371 * D;

        // Keeps only the fractional revolution and converts it to radians in [0, 2π). Int floors,
        // so this also holds when D is negative.
        L0 = P2 * (L0 - Int(L0));     //  mean longitude of earth
        G0 = P2 * (G0 - Int(G0));     //  mean anomaly of earth
        L4 = P2 * (L4 - Int(L4));     //  mean longitude of mars
        G4 = P2 * (G4 - Int(G4));     //  mean anomaly of mars

        F4 = P2 * (F4 - Int(F4));     //  mean argument of mars
        L5 = P2 * (L5 - Int(L5));     //  mean longitude of Jupiter
        G5 = P2 * (G5 - Int(G5));     //  mean anomaly of Jupiter
        G6 = P2 * (G6 - Int(G6));     //  mean anomaly of Saturn

        ////////////////////////
        // Earth coordinates  //
        ////////////////////////
        
        L = 6910 * Math.sin(G0);
        L += 72 * Math.sin(2 * G0);
        L -= 17.0 * T * Math.sin(G0);
        L -= 7 * Math.cos(G0 - G5);

        R = 1.00014 - 0.01675 * Math.cos(G0);
        R -= 0.00014 * Math.cos(2 * G0);

        // The periodic terms above are in arcseconds; dividing by 206265 turns them into radians.
        L = L0 + L / 206265.0;
        
        ///////////////////////
        //MARS COORDINATES  //
        ///////////////////////
        
        M = 38451 * Math.sin(G4);
        M += 2238 * Math.sin(2 * G4);
        M += 181 * Math.sin(3 * G4);
        M -= 52 * Math.sin(2 * F4);
        M += 37 * T * Math.sin(G4);
        M -= 22 * Math.cos(G4 - 2 * G5);
        M -= 19 * Math.sin(G4 - G5);
        M += 17 * Math.cos(G4 - G5);
        M += 17 * Math.sin(4 * G4);
        M -= 16 * Math.cos(2 * G4 - 2 * G5);
        M += 13 * Math.cos(G0 - 2 * G4);
        M -= 10 * Math.sin(G4 - 2 * F4);
        M += 7 * Math.cos(G0 - G4);
        M -= 7 * Math.cos(2 * G0 - 3 * G4);

        B = 6603 * Math.sin(F4);
        B += 622 * Math.sin(G4 - F4);
        B += 615 * Math.sin(G4 + F4);
        B += 64 * Math.sin(2 * G4 + F4);

        R4 = 1.53031 - 0.14170 * Math.cos(G4);
        R4 -= 0.00660 * Math.cos(2 * G4);
        R4 -= 0.00047 * Math.cos(3 * G4);

        L4 += M / 206265.0;
        B4 = B / 206265.0;

        N9 = R4 * Math.cos(B4) * Math.sin(L4 - L);
        D9 = R4 * Math.cos(B4) * Math.cos(L4 - L) + R;
        // atan only returns (-π/2, π/2), so the D9 sign test restores the other half-plane. L1 and
        // LL are not reduced to [0, 2π), which is harmless because they only feed trig functions.
        L1 = Math.atan(N9 / D9);
        
        if (D9 < 0.0)
        {
            L1 += P1;      //quadrant III or IV
        }

        LL = L1 + L;                     //true geocentric longitude   
        V = N9 * N9 + D9 * D9;
        RR = Sqr(V + Math.pow(R4 * Math.sin(B4), 2));
        S = R4 * Math.sin(B4) / RR;
        // Same value as asin(S) for |S| < 1.
        BB = Math.atan(S / Sqr(1 - S * S));       //true geocentric latitude

        /////////////////////////////////////////
        //  Convert rectangular coord to R.A.  //
        //  and dec.                           //
        /////////////////////////////////////////
 
        E = (84428 - 47 * T) / 206265.0;     //obliquity of the ecliptic

        N9 = Math.sin(LL) * Math.cos(E) - Math.tan(BB) * Math.sin(E);
        D9 = Math.cos(LL);

        // Same quadrant fix as for L1; A5 may end up negative or past 2π.
        A5 = Math.atan(N9 / D9);

        if (D9 < 0)
        {
            A5 += P1;
        }

        S = Math.sin(BB) * Math.cos(E);                 
        S += Math.cos(BB) * Math.sin(E) * Math.sin(LL);    
        D5 = Math.atan(S / Sqr(1 - S * S));      

        ///////////////////////////////////////
        // Mars north pole at the given date //
        ///////////////////////////////////////

        T--;     //centuries since J2000.0
        // T no longer has the +1.0 offset at this point. The pole drift and the W2 * T term below
        // must stay after the decrement.
        A1 += A2 * T;
        D1 += D2 * T;

        ////////////////////////////////////////
        //  Pole right ascension and          //
        //  declination in radians            //
        ////////////////////////////////////////

        A1 /= 360.0;
        A1 -= Int(A1);
        A1 *= 360.0;
        A1 *= DR;

        D1 /= 360.0;
        D1 -= Int(D1);
        D1 *= 360.0;
        D1 *= DR;

        D9 = Math.cos(D5) * Math.sin(A1 - A5);
        N9 = Math.sin(D1) * Math.cos(D5) * Math.cos(A1 - A5);
        N9 -= Math.cos(D1) * Math.sin(D5);

        K = RD * Math.atan(N9 / D9);

        if (D9 < 0.0)
        {
            K += 180;
        }

        // W2 * T uses centuries since J2000, and the RR term scales with the geocentric distance.
        Q = W0 + W1 * (D - 0.0057755 * RR) + W2 * T;
        Q -= K;
        // Floors to [0, 360). Worked example: Q = 725 gives 2.0139, then 0.0139 * 360 = 5.
        Q /= 360.0;
        Q -= Int(Q);
        Q *= 360.0;
        C = Q;

        SD = -Math.sin(D1) * Math.sin(D5);
        SD -= Math.cos(D1) * Math.cos(D5) * Math.cos(A1 - A5);
        DE = RD * Math.atan(SD / Sqr(1 - SD * SD));

        SP = Math.cos(D1) * Math.sin(A1 - A5);
        CP = Math.sin(D1) * Math.cos(D5);
        CP -= Math.cos(D1) * Math.sin(D5) * Math.cos(A1 - A5);
        // atan gives (-90, 90) and CP < 0 shifts that to (90, 270). One +360 or -360 correction is
        // therefore enough to land in [0, 360).
        PA = RD * Math.atan(SP / CP);

        if (CP < 0.0)
        {
            PA += 180.0;
        }

        if (PA < 0.0)
        {
            PA += 360.0;
        }

        if (PA >= 360.0)
        {
            PA -= 360.0;
        }

        ///////////////////////////
        //  Calculate Illuminated//
        //  Fraction             //
        ///////////////////////////

        K4 = (Math.pow((R4 + RR), 2) - R * R) / (4 * R4 * RR);

        //////////////////
        // Phase angle  //
        //////////////////

        CI = (R4 * R4 + RR * RR - R * R) / (2 * R4 * RR);
        I = RD * Math.atan(Sqr(1 - CI * CI) / CI);

        ///////////////////
        // Visual mag    //
        ///////////////////

        M4 = 5 * Math.log(RR * R4) / Math.log(10.0);
        M4 = -1.52 + 0.016 * I + M4;

        ////////////////////////////
        //Apparent angular diam   //
        // in arcsec              //
        ////////////////////////////

        AngDiam = 9.359999 / RR;
        
        ////////////////////////////
        // Store the results      //
        ////////////////////////////
        
        this.centralmeridian = C;
        this.positionangle   = PA;
        this.subearthdec     = DE;
        this.angularsize     = AngDiam;
        this.illuminatedfraction = K4;
        this.visualmagnitude = M4;
        
        // Always returns true.
        return true;
    }
    

	// Computes the subsolar point of Mars for the given Julian date
	private void calculateSubSolar( double JD  ) {

        // Both are fixed at zero, so h_root below is simply -subsolarlon.
        double planetographiclon = 0.0;
        double planetographiclat = 0.0;
		
		double T  = ( JD - 2451545.0 ) / 36525.0;
		double ttutc = 64.184 + 59.0*T - 51.2*Math.pow( T, 2 ) 
		    	- 67.1*Math.pow( T, 3 ) - 16.4 * Math.pow( T, 4 );
		
		// ttutc is in seconds; dividing by 86400 gives days.
		double jdtt = JD + ( ttutc / 86400.0 );
		double deltaT = jdtt - 2451545.0;
		
		// Unlike initialize, this method works in degrees: sin, cos, asin and the other helpers
		// below convert to and from radians themselves.
		double M = 19.387 + 0.52402075*deltaT; // degrees, solar mean anomaly relative to Mars
		double fms = 270.3863 + 0.5240384*deltaT;  // angle of the fictitious mean sun

		// Perturbation terms: amplitude, period, phase
		double XX = 0.0;
		// Each row holds amplitude, period and phase in degrees. The loop bound of 7 must match
		// the row count.
		double[][] tbl = new double[7][3];  // C omega phi
		tbl[0][0] = 0.0071;
		tbl[1][0] = 0.0057;
		tbl[2][0] = 0.0039;
		tbl[3][0] = 0.0037;
		tbl[4][0] = 0.0021;
		tbl[5][0] = 0.0020;
		tbl[6][0] = 0.0018;
		
		tbl[0][1] = 2.2353;   //omega
		tbl[1][1] = 2.7543;
		tbl[2][1] = 1.1177;
		tbl[3][1] = 15.7866;
		tbl[4][1] = 2.1354;
		tbl[5][1] = 2.4694;
		tbl[6][1] = 32.8493;
		
		tbl[0][2] = 49.409;
		tbl[1][2] = 168.173;  // degrees
		tbl[2][2] = 191.837;
		tbl[3][2] = 21.736;
		tbl[4][2] = 15.704;
		tbl[5][2] = 95.528;
		tbl[6][2] = 49.095;

		for ( int i=0; i<7; i++ ) {
			XX += tbl[i][0] * cos( 0.985626 * deltaT / tbl[i][1] + tbl[i][2] );
		}
		
        // equation of the center
        double vM = (10.691 + 3.0*Math.pow(10, -7)*deltaT)*sin(M)
        				+ 0.623*sin(2*M) + 0.050*sin(3*M) + 0.005*sin(4*M) + 0.0005*sin(5*M) + XX;
		
        double Ls = fms + vM;
        
        double EOT = (2.861*sin(2*Ls) - 0.071*sin(4*Ls) + 0.002*sin(6*Ls) - vM) * (1.0/15.0);
        
        // In24 keeps hours in [0, 24], and an exact 24 is left unchanged.
        double MMT_hours = In24(24*((jdtt - 2451549.5)/1.027491252 + 44796 - 0.00096));
        double LMST = MMT_hours - planetographiclon * (1.0/15.0);  // planetographic longitude prime
        double LAST = LMST + EOT * (1.0/15.0); // true solar time
        
        // 15 degrees per hour converts the time to longitude.
        double XY = 15*(MMT_hours + EOT) + 180;
        XY = this.In360(XY);
        double subsolarlon = XY;

        XX = 0.42565*sin(Ls);
        double subearthlat = asin(XX) + 0.25*this.sin(Ls);
        
        // distance of Mars from sun
        double Rm = 1.523679*( 1.00436 - 0.09309*cos(M) - 0.004336*cos(2*M) - 0.00031*cos(3*M) - 0.00003*cos(4*M) );
        
        // Mars longitude of descending node
        XY = Ls + 85.061 - 0.015*sin(71+2*Ls) - 5.5*Math.pow(10, -6);
        XY = this.In360(XY);
        
        //Mars inclination of equator with respect to its orbit
        double Bm = -(1.8497 - 2.23*Math.pow(10, -5)*deltaT)*sin(Ls - 144.5 + 2.57*Math.pow(10, -6)*deltaT);
        
        // Solar zenith angle at the planetographic position
        double h_root = planetographiclon - subsolarlon;
		double Cos_I = sin(subearthlat)*sin(planetographiclat) 
							+ cos(subearthlat)*cos(planetographiclat)*cos(h_root);
		
		double I = acos(Cos_I);
		
		// solar azimuth at the planetographic position
		double S9 = sin(h_root);
		double C9 = cos(planetographiclat)*tan(subearthlat) 
							- sin(planetographiclat)*cos(h_root);
		double D9 = atan2(S9,C9);

		// x is the sign-flipped longitude from fixOrigin and y is the latitude in degrees. Before
		// the first initialize call the field is still null.
		subsolar = new Point2D.Double( this.fixOrigin( subsolarlon ), subearthlat );
			
	}

	/** Returns Mars central meridian in degrees
	 * 
	 * @return
	 */
	public double getCentralMeridian() {
		return centralmeridian;
	}
	
	/** Returns Mars position angle in degrees
	 * 
	 * @return
	 */
	public double getPositionAngle() {
		return positionangle;
	}

	/** Returns the subearth point of Mars in x,y coordinates where 
	 * centre meridian is aligned along the x axis
	 * 
	 * @return Point2D.Double
	 */
	public Point2D.Double getSubEarth() {
		// A fresh point on each call, built from the last initialize results.
		return (new Point2D.Double( fixOrigin(centralmeridian), subearthdec));
	}
	
	/** Returns the subsolar point of Mars in x,y coordinates where
	 * centre meridian is aligned along the x axis
	 * 
	 * @return Point2D.Double
	 */
	public Point2D.Double getSubSolar() {
		return subsolar;
	}
	
	/** Returns Mars angular size in arcsec
	 * 
	 * @return double
	 */
	public double getAngularSize() {
		return angularsize;
	}

	/** Returns fraction of Mars that is illuminated between 0 and 1
	 * 
	 * @return double
	 */	
	public double getIlluminatedFraction() {
		return illuminatedfraction;
	}
	
	/** Returns visual magnitude of Mars 
	 * 
	 * @return double
	 */	
	public double getVisualMagnitude() {
		return visualmagnitude;
	}

	/** Converts a longitude in degrees to a signed value: longitudes up to
	 * 180 are negated, larger ones become 360 minus the longitude
	 * 
	 */
	public double fixOrigin( double x ) {
		// Worked examples: 90 becomes -90, 180 becomes -180, 270 becomes 90. An input of 0 returns
		// -0.0.
		if ( x <= 180 ) {
			x = x * -1.0;
		} else {
			x = 360 - x;
		}
		return x;
	}
	
	
	/**
	 * Takes degrees; initialize calls Math.sin directly on radians instead.
	 */
	private double sin(double x) {
		return Math.sin( rads * x );
	}
	
	private double cos(double x) {
		return Math.cos( rads * x );
	}
	
	private double tan(double x) {
		return Math.tan( rads * x );
	}
	
	private double asin(double x) {
		return degs * Math.asin( x );
	}
	
	private double acos(double x) {
		return degs * Math.acos( x );
	}
	
	private double atan(double x) {
		return  degs * Math.atan( x );
	}
	
	private double atan2(double y, double x) {
		return degs * Math.atan2( y, x );
	}
	
	
    /**
     * Converts decimal number to integer value (rounding down as opposed to
     * Round)
     * 
     * @param x
     *            decimal number to be converted to integer
     */
    private double Int(double x)
    {
        // Floors rather than truncates, so Int(-0.5) is -1. The revolution reductions above rely
        // on this.
        x = Math.floor(x);

        return x;
    }

    // Method to calculate square (root) of a number
    private double Sqr(double x)
    {
        x = Math.sqrt(x);

        return x;
    }
    
    // Method to round double and return answer to specified decimal places
    private double Round(double num, int dp)
    {
        double x, y;
        double answer;

        y = num * Math.pow(10, dp);
        x = Math.round(y);
        answer = x / Math.pow(10, dp);

        return answer;
    }
    
    // Inverse sine, in radians
    private double Arcsin(double X)
    {
        double arc;

        arc = Math.atan(X / Math.sqrt(-X * X + 1));

        return arc;
    }

    // Method to return Sign of (positive or negative) value
    private double Sgn(double x)
    {
        double sgn;

        if (x < 0) { return -1; }
        
        sgn = 1;

        return sgn;
    }
    
    // Method to keep values within 360 degrees range
    private double In360(double num)
    {
        // Loops in 360 steps, so a huge input takes proportionally many iterations. An exact 360
        // is returned unchanged.
        if (num < 0)
        {
            while (num < 0)
            {
                num = num + 360;
            }
        }

        if (num > 360)
        {
            while (num > 360)
            {
                num = num - 360;
            }
        }

        return num;
    }
    
    // Method to keep values within 24 hours range
    private double In24(double num)
    {
        if (num < 0)
        {
            while (num < 0)
            {
                num = num + 24;
            }
        }

        if (num > 24)
        {
            while (num > 24)
            {
                num = num - 24;
            }
        }

        return num;
        
    }
}
