/*
 * Renders a 550-pixel square picture of the Earth seen from straight above a satellite: an
 * orthographic globe centred under it, its ground track split into far-side and near-side strokes,
 * and its icon at the centre. initialize must run first. It stores the element lines and track
 * colour, configures the map and loads the icon. It then fills the track with positions from 40
 * minutes before the given Julian date to about 50 minutes after. Finally createSatellite computes
 * the current position, draws the frame through plotSatellite and stores a text summary for
 * getReporter. The degree-based trig helpers and forwardPoints do all the projection arithmetic.
 */
package com.zenlavel.satellites;

import com.zenlavel.earthview.MapProjections;
import com.zenlavel.earthview.Sun;
import com.zenlavel.sgp.Lugar;
import com.zenlavel.sgp.Satelite;
import com.zenlavel.sgp.Sol;
import com.zenlavel.sgp.TLE;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.text.DecimalFormat;

import javax.imageio.ImageIO;

public class SatPlot
{
    /**
     * These are 180/π and π/180, used by the d-prefixed helpers so the rest of the class works in
     * degrees.
     */
    private final double degs = 57.29577951308232;
    private final double rads = 0.017453292519943295;

    private MapProjections map;
    private Sun sun = new Sun();

    /**
     * Globe diameter in pixels; forwardPoints receives half of it, 250, as the radius.
     */
    private int scalex = 500;
    private int scaley = 500;
    /**
     * Degrees per pixel across the width, 360/500 = 0.72, set in initialize.
     */
    private double scaleval;
    private Image satimg;

    private String userdir;
    private String icondir;


    /**
     * Julian date one step past the last track sample; see getTrackPoints.
     */
    private double endtime;
    private String infostr;

    /**
     * Name line and two element lines, in the order the TLE constructor receives them.
     */
    private String[] nasatle = new String[3];

    /**
     * Fixed at 500 samples, each stored as (longitude, latitude) in degrees, so x is longitude.
     */
    private Point2D.Double[] trackpoints = new Point2D.Double[500];

    private Color trackcolor;

    /**
     * Only stored and returned by its accessors.
     */
    private double sizescale = 1;
    //***************************************************************************
    public SatPlot(String userdir, String icondir)
    //***************************************************************************
    {
        this.userdir = userdir;
        this.icondir = icondir;
    }


    //**************************************************************************
    public BufferedImage initialize(String[] nasatle, Color trackcolor,
                                    String baseimg, String satimgstr, double JD)
    //**************************************************************************
    {
        scaleval = 360.0/scalex;

        this.trackcolor = trackcolor;

        // Must be stored before getTrackPoints and createSatellite, both of which build their TLE
        // from it.
        this.nasatle = nasatle;

        map = new MapProjections(userdir,baseimg,JD);

        map.setGridSpacing(15);
        map.setGridTransparency(0.1);
        map.setGridColor("#FFFFFF");

        map.toggleEarth(true);
        map.toggleTerminator(true);
        map.toggleGrid(true);
        map.toggleClouds(false);
        map.toggleLights(false);


        // A missing or unreadable icon stops initialize here with an UncheckedIOException whose
        // message is the path.
        satimg = loadImage(satimgstr);

        // The track has to be filled before createSatellite, which hands it to plotSatellite.
        getTrackPoints(JD);

        return createSatellite(JD);
    }


    //***************************************************************************
    public BufferedImage plotSatellite(double satlat, double satlon, Point2D.Double[] trackpoints)
    //***************************************************************************
    {
        Ellipse2D.Double circle1 = new Ellipse2D.Double();


        // 550x550 image. Projections use the globe's radius 250 (scalex/2), and everything is drawn
        // 25 pixels in, so the view centre is pixel (275,275).
        BufferedImage bimage = new BufferedImage(scalex+50,scaley+50,BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = bimage.createGraphics();
        g2.translate(25, 25);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        g2.setColor(trackcolor);

        // Far-side part of the track, drawn before the globe so it is covered
        GeneralPath shape1 = new GeneralPath(GeneralPath.WIND_EVEN_ODD, trackpoints.length);

        // The first sample always opens the far-side path with moveTo, whichever side it lies on.
        Point2D.Double points = forwardPoints(scalex/2.0,trackpoints[0].getX(),trackpoints[0].getY(),satlon,satlat);
        shape1.moveTo((float)points.getX(),(float)points.getY());

        for(int i=1; i<trackpoints.length; i++)
        {
           points = forwardPoints(scalex/2.0,trackpoints[i].getX(),trackpoints[i].getY(),satlon,satlat);
           // Cosine of the angular distance from the sub-satellite point; below zero the sample is
           // on the hidden hemisphere. Latitude 0 and longitude 100 against an origin at 0,0 give
           // cos 100° ≈ -0.17, so it joins the far-side stroke.
           double cosc = dsin(satlat)*dsin(trackpoints[i].getY()) + dcos(satlat)*dcos(trackpoints[i].getY())*dcos(trackpoints[i].getX()-satlon);

           if(cosc < 0)
           { shape1.lineTo((float)points.getX(),(float)points.getY()); }

           else
           { shape1.moveTo((float)points.getX(),(float)points.getY()); }
        }

        g2.draw(shape1);

        // The globe is built around the satellite's longitude and latitude, the same origin
        // forwardPoints uses, so the track lines up with it; drawing at (0,0) after the translate
        // puts its corner at pixel 25,25.
        BufferedImage earth = map.buildProjection(satlon, satlat, 0.0);
        g2.drawImage(earth, 0, 0, null);

        // Near-side part of the track, drawn over the globe
        GeneralPath shape2 = new GeneralPath(GeneralPath.WIND_EVEN_ODD, trackpoints.length);

        points = forwardPoints(scalex/2.0,trackpoints[0].getX(),trackpoints[0].getY(),satlon,satlat);
        shape2.moveTo((float)points.getX(),(float)points.getY());

        for(int i=1; i<trackpoints.length; i++)
        {
            points = forwardPoints(scalex/2.0,trackpoints[i].getX(),trackpoints[i].getY(),satlon,satlat);
            double cosc = dsin(satlat)*dsin(trackpoints[i].getY()) + dcos(satlat)*dcos(trackpoints[i].getY())*dcos(trackpoints[i].getX()-satlon);

            // This test mirrors the far-side loop's, with zero going to the near side, so each
            // segment is stroked by exactly one of the two paths, chosen by the side of its end
            // sample.
            if(cosc >= 0)
            { shape2.lineTo((float)points.getX(),(float)points.getY()); }

            else
            { shape2.moveTo((float)points.getX(),(float)points.getY()); }
        }

        g2.draw(shape2);

        // The satellite is the projection origin, so it maps to the centre, (275,275). The icon is
        // offset by half its size to centre it there. An icon file that cannot be read has
        // already failed in loadImage.
        Point2D.Double sat = forwardPoints(scalex/2.0,satlon,satlat,satlon,satlat);
        int xz = satimg.getWidth(null)/2;
        int yz = satimg.getHeight(null)/2;
        // The position is floored to whole pixels before the half-size offset is subtracted.
        g2.drawImage(satimg,(int)Math.floor(sat.getX())-xz,(int)Math.floor(sat.getY())-yz,null);


        g2.dispose();

        return bimage;
    }

    //**************************************************************************
    private Point2D.Double forwardPoints(double radius, double x, double y, double Xorigin, double Yorigin)
    //**************************************************************************
    {
        // This is the standard Ortho projection
        // ******************************************************
        double X = radius*dcos(y)*dsin(x-Xorigin);
        // Positive Y is north of the origin on the projection plane. For origin (0,0), a point at
        // latitude 30 on the central meridian gives X = 0 and Y = 250·sin 30° = 125, which becomes
        // screen row 250 − 125 = 125, above the centre.
        double Y = radius*(dcos(Yorigin)*dsin(y)-dsin(Yorigin)*dcos(y)*dcos(x-Xorigin));
        // ******************************************************

        X += radius; // Offset X by radius to center it

        // Both branches give radius − Y, turning north-up plane coordinates into rows counted
        // downward from the top.
        if(Y < 0) // Flip the Y coordinate *************
        { Y = Math.abs(Y) +radius; }
        else
        { Y = radius - Y; }
        // *************************************

        // returns the coordinates in screen values
        Point2D.Double retCoords = new Point2D.Double(X,Y);
        return retCoords;
    }

    //**************************************************************************
    private Point2D.Double reversePoints(double radius, double pixX, double pixY, double Xorigin, double Yorigin)
    //**************************************************************************
    {
        // This is the reverse to flip the Y coord
        // ******************************************************
        if(pixY==radius) pixY = 0.0;
        else if(pixY>radius) pixY = -pixY + radius;
        else pixY = radius - pixY;
        // ******************************************************
        pixX -= radius;
        // ******************************************************
        // Following is the reverse transform to Ortho
        // ******************************************************
        double phi = Math.sqrt(Math.pow(pixX,2)+Math.pow(pixY,2));
        // The pixel distance from the centre, phi, maps to an angular distance chi; a pixel on the
        // rim (phi = radius) gives chi = 90°.
        double chi = dasin(phi/radius);
        double Lat = dasin(dcos(chi)*dsin(Yorigin) + pixY*dsin(chi)*dcos(Yorigin)/phi);
        double AtnNumerator = pixX*dsin(chi);
        double AtnDenominator = (phi*dcos(Yorigin)*dcos(chi)-pixY*dsin(Yorigin)*dsin(chi));
        // This uses atan of the ratio, not atan2, so the result is the origin longitude plus an
        // angle within ±90°.
        double Lon = Xorigin + Math.atan(AtnNumerator/AtnDenominator)*degs;
        // ******************************************************

         // returns the coordinates in world values
         Point2D.Double coords = new Point2D.Double(Lon,Lat);
         return coords;
    }

   //**************************************************************************
    private boolean isPointVisible(double x, double y, double originx, double originy)
    //**************************************************************************
    {
          double ha = originx-x;
          // This is the same expression as cosc in plotSatellite: the sine of the point's altitude
          // above the horizon as seen from the origin.
          double sinalt = dsin(y)*dsin(originy) + dcos(y)*dcos(originy)*dcos(ha);
          double altitude =  dasin(sinalt);

          // A point exactly 90° away has altitude 0 and counts as visible.
          if(altitude >= 0) return true;
          else return false;
    }

   //**************************************************************************
    private boolean isPointBetweenEnds(double x0, double x1, double x)
    //**************************************************************************
    {
        double min  = Math.min(x0,x1);
        double max  = Math.max(x0,x1);

        // True when x is at or below the smaller end (and not negative) or at or above the larger
        // end (and not past 360), so values strictly inside the span return false. With ends 100
        // and 200, x = 50 and x = 250 give true, while x = 150 gives false.
        if((x<=min && x>=0.0) || (x>=max && x<=360.0)) return true;
        return false;
    }


    //**************************************************************************
    private BufferedImage createSatellite(double JD)
    //**************************************************************************
    {
        // Fixed observer site. The five calls below run in the same order as each step of
        // getTrackPoints, and latitud, longitud and altitud are read only after the last one.
        Lugar lugar = new Lugar("College Station, TX", 30.57271667, -96.36665, 83, -6);

        // Convierte los datos Two Line Elements en un objeto TLE
        TLE tle = new TLE(nasatle[0],nasatle[1],nasatle[2]);
        // Se convierte ese objeto TLE en un objeto satelite
        Satelite s = new Satelite(tle);

        Sol sol = new Sol();

        sol.calcularPosicion(JD);
        lugar.calcularPosicionSol(JD);
        s.calcularVariables(JD);
        s.calcularPosicionSatelite(lugar, JD);
        s.calcularLatLonAlt(JD);

        BufferedImage buffer = plotSatellite(s.latitud,s.longitud,trackpoints);
        // Altitude is rounded to two decimals; this summary is what getReporter returns.
        infostr = "  "+tle.getNombreSatelite()+"  Latitude = " + strGeo(s.latitud,true) + "  Longitude = " + strGeo(s.longitud,false) + "  Altitude = " + round(s.altitud,2) + " km"  ;

        return buffer;
    }

    //**************************************************************************
    private boolean getTrackPoints(double JD)
    //**************************************************************************
    {
        // Starts 0.02777… days, which is 40 minutes, before JD.
        double JD2 = JD-0.0277777777777777777;

        Lugar lugar = new Lugar("College Station, TX", 30.57271667, -96.36665, 83, -6);

        // Convierte los datos Two Line Elements en un objeto TLE
        TLE tle = new TLE(nasatle[0],nasatle[1],nasatle[2]);
        // Se convierte ese objeto TLE en un objeto satelite
        Satelite s = new Satelite(tle);

        Sol sol = new Sol();
        for(int i=0; i <trackpoints.length; i++)
        {
            sol.calcularPosicion(JD2);
            lugar.calcularPosicionSol(JD2);
            s.calcularVariables(JD2);
            s.calcularPosicionSatelite(lugar, JD2);
            s.calcularLatLonAlt(JD2);

            trackpoints[i] = new Point2D.Double(s.longitud,s.latitud);
            // Each step is 0.000125 days, or 10.8 seconds, so the 500 samples span 0.0625 days (90
            // minutes).
            JD2 += 0.000125;
        }

      // Here endtime = JD − 0.02778 + 0.0625 ≈ JD + 0.03472, which is 50 minutes after JD and one
      // step beyond the last stored sample.
      endtime = JD2;
      return true;
    }

    //**************************************************************************
    private Image loadImage(String imagename)
    //**************************************************************************
    {
        Image image = null;

        try
        {
            File file = new File(icondir+"/"+imagename);
            image = ImageIO.read(file);
        }
        catch (IOException e)
        { throw new UncheckedIOException(icondir+"/"+imagename, e); }

        return image;
    }

    public void setSizeScale(double sizescale)
    { this.sizescale = sizescale; }

    public double getSizeScale()
    { return sizescale; }

    public String getReporter()
    { return infostr; }

    //**************************************************************************
    private String strGeo(double x, boolean islat)
    //**************************************************************************
    {
        // Seconds get two integer and two decimal digits; degrees and minutes are zero-padded to
        // at least two digits.
        DecimalFormat df = new DecimalFormat("00.00");
        DecimalFormat nf = new DecimalFormat("00");

        String prefix = "";

        if(islat)
        {
            if(x < 0)
            { prefix = "S "; }
            else
            { prefix = "N "; }
        }
        else
        {
            if(x < 0)
            { prefix = "W "; }
            else
            { prefix = "E "; }
        }

        int sign = 1;

        if(x < 0)
        { sign = -1; }

        x = Math.abs(x);

        // For -96.36665 the prefix is W and the degrees are 96. Minutes are floor(0.36665·60 =
        // 21.999) = 21, and seconds are 0.999·60 = 59.94, giving "W 96 21 59.94".
        double hr = Math.floor(x);

        double tmp = x - hr;

        double m = Math.floor(tmp*60);

        double s = (tmp*60-m)*60;

        double min = m;
        String arcsec = df.format(s);
        String arcmin = "";
        // Seconds that round up to "60.00", such as 59.996, carry one minute and reset to zero.
        if(arcsec.startsWith("60"))
        {
           arcmin = nf.format(min + 1);
           arcsec = "00.00";
        }
        else
        { arcmin = nf.format(min); }

        // 60 minutes carry into the degrees.
        if(arcmin.equals("60"))
        {
           hr += 1;
           arcmin = "00";
        }

        String formatted = nf.format(hr) + " " + arcmin + " " + arcsec;

        return prefix+formatted;
    }

    //**************************************************************************
    private double round(double num, int dp)
    //**************************************************************************
    {
        // For 408.1234 with dp 2, the product 40812.34 rounds to 40812, giving 408.12.
        return Math.round(num*Math.pow(10.0,dp))/Math.pow(10.0,dp);
    }

    //**************************************************************************
    private double sin(double x)
    //**************************************************************************
    { return Math.sin(x); }

    //**************************************************************************
    private double cos(double x)
    //**************************************************************************
    { return Math.cos(x); }

    //**************************************************************************
    private double asin(double x)
    //**************************************************************************
    { return Math.asin(x); }

    //**************************************************************************
    private double acos(double x)
    //**************************************************************************
    { return Math.acos(x); }

    //**************************************************************************
    private double atan2(double y, double x)
    //**************************************************************************
    { return Math.atan2(y,x); }

    //**************************************************************************
    private double dsin(double x)
    //**************************************************************************
    { return Math.sin(x*rads); }

    //**************************************************************************
    private double dcos(double x)
    //**************************************************************************
    { return Math.cos(x*rads); }

    //**************************************************************************
    private double dtan(double x)
    //**************************************************************************
    { return Math.tan(x*rads); }

    //**************************************************************************
    private double dasin(double x)
    //**************************************************************************
    { return degs*Math.asin(x); }

    //**************************************************************************
    private double dacos(double x)
    //**************************************************************************
    { return degs*Math.acos(x); }

    //**************************************************************************
    private double datan(double x)
    //**************************************************************************
    { return degs*Math.atan(x); }
}
