package com.zenlavel.earthview;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

/**
 * Renders a latitude/longitude grid for an orthographic globe view into a transparent image. The
 * disc radius is half the width, and its centre is at (radius, radius).
 */
public class Grid 
{

	private final double degs = 180.0 / Math.PI;
	private final double rads = Math.PI / 180.0;
	
	//Step in degrees between points along each grid line
	private final double stepper = 5.0;
	
	private double spacing = 30.0;
	private int width;
	private int height;
	private int gridtransparency = 25;
	private double radius;
	private double scaleval;
	private Color gridcolor = Color.white;
	

	public Grid()
	{
		//Default constructor
	}
	
	/**
	 * The disc diameter equals the width, so width 500 gives radius 250. Height only sets the size
	 * of the output image.
	 */
	public Grid(int width, int height)
	{
		this.width = width;
		this.height = height;
		this.radius = width / 2.0;
		this.scaleval = 360.0 / width;
	}
	
	public void setDimensions(int width, int height)
	{
		this.width = width;
		this.height = height;
		this.radius = width / 2.0;
		this.scaleval = 360.0 / width;
	}
	
	public void setSpacing(double spacing)
	{
		this.spacing = spacing;
	}
	
	public void setGridTransparency(double level)
	{
		// Level is an opacity fraction; dividing by about 1/255 turns it into an alpha byte, so
		// 0.5 gives 127. A level outside 0..1 gives an alpha outside 0..255, and the Color
		// constructor in paintGrid then throws.
		int trans = (int)Math.floor(level / 0.003921568627451);
		
		this.gridtransparency = trans;
	}
	
	public void setGridColor(String hexcolor)
	{
		try
		{
			// Color.decode reads hex only after a '#' or '0x' prefix; bare digits would be read as
			// decimal. Null or malformed input falls back to white through the catch.
			if (!hexcolor.startsWith("#"))
			{
				hexcolor = "#" + hexcolor.trim();
			}
			
			gridcolor = Color.decode(hexcolor);
			
		} catch (Exception e) {
			gridcolor = Color.white;
		}
	}
	
	public void setGridColor(int red, int green, int blue)
	{
		try
		{
			// A component outside 0..255 throws IllegalArgumentException, so the grid falls back
			// to white.
			gridcolor = new Color(red, green, blue);
		} catch (Exception e) {
			gridcolor = Color.white;
		}

	}
	
	public String getGridColor()
	{
		// The mask drops alpha, and OR-ing in 0x1000000 forces seven hex digits so substring(1)
		// keeps leading zeros. For example, 0x0000FF becomes "10000ff" and then "#0000FF".
		String hexcolor = "#" + Integer.toHexString(gridcolor.getRGB() & 0xffffff | 0x1000000).substring(1).trim().toUpperCase();
		return hexcolor;
	}
	
	/**
	 * Returns a width x height image holding only the grid. The origin is the view centre as
	 * (longitude, latitude) in degrees, and rotation is in degrees. Spacing must be positive, or
	 * the outer loops never end.
	 */
	public BufferedImage paintGrid(double originx, double originy, double rotation)
	{
		BufferedImage bimage = new BufferedImage(this.width,this.height,BufferedImage.TYPE_4BYTE_ABGR);
		
		Graphics2D g2 = bimage.createGraphics();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		//Set color of grid
		g2.setColor(new Color(gridcolor.getRed(), gridcolor.getGreen(), gridcolor.getBlue(), gridtransparency));
		
		// Rotates about the disc centre. The angle is negated, so a positive rotation turns the
		// grid counterclockwise on screen.
		g2.rotate(-rotation * rads, radius, radius);
		
		double z = 1.0d;
		GeneralPath shape = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
		
		boolean hasmoved = false;
		double lastx = 0.0, lasty = 0.0;
		
		// Draws meridians every spacing degrees, each traced pole to pole in stepper-degree steps.
		// The 361 bound includes 360, which repeats the 0 meridian.
		for (double x = 0; x < 361; x = x + spacing)
		{
			// Each line starts with moveTo, so it is not joined to the end of the previous line.
			hasmoved = false;
			
			for (double y = -90; y < 91; y = y + stepper)
			{
				
				if (this.isPointVisible(x, y, originx, originy))
				{				
					Point2D.Double p = this.forwardPoints(radius, x, y, originx, originy);
					
					if (hasmoved == false)
					{
						shape.moveTo((float)p.getX(), (float)p.getY());
						hasmoved = true;
					} else {
						shape.lineTo((float)p.getX(), (float)p.getY());
					}
				} else {
					// A hidden point breaks the line, so the next visible point starts a new
					// subpath instead of bridging across the disc.
					hasmoved = false;
				}
				
			}
			
		}
		
		// Draws parallels every spacing degrees from the south pole, each traced around longitudes
		// 0 to 360.
		for (double y = -90; y < 91; y = y + spacing)
		{
			
			hasmoved = false;
			
			for (double x = 0; x < 361; x = x + stepper)
			{
				if (this.isPointVisible(x, y, originx, originy))
				{
					Point2D.Double p = this.forwardPoints(radius, x, y, originx, originy);
					
					if (hasmoved == false)
					{
						//Move to first point
						shape.moveTo((float)p.getX(), (float)p.getY());
						hasmoved = true;
					} else {
						//Start drawing lines
						shape.lineTo((float)p.getX(), (float)p.getY());
					}
					
				} else {
					hasmoved = false;
				}
				
			}
			
		}
		
		g2.draw(shape);
		
		g2.dispose();
		
		return bimage;
		
	}
	
	/**
	 * sinalt is the cosine of the angular distance from the view centre, so altitude >= 0 means
	 * within 90 degrees. For example, origin (0,0) and point (90,0) give sinalt 0, which is on the
	 * limb and counts as visible.
	 */
	public boolean isPointVisible(double x, double y, double originx, double originy)
	{
		double ha = originx - x;
	                                                                                                                              
	    double sinalt = dsin(y)*dsin(originy) + dcos(y)*dcos(originy)*dcos(ha);
		double altitude = dasin(sinalt);

	      //If altitude is 0 or greater - the point is in the hemisphere the Earth faces - else, the point is on the
	      //back of the Earth and we don't draw those points
	      if (altitude >= 0)
	      {
	    	  return true;
	      }
		
	    return false;
		
	}
	
	/**
	 * Orthographic projection of (x longitude, y latitude) about the origin, in pixels. With
	 * origin (0,0), point (0,0) maps to (radius, radius) and point (0,90) maps to (radius, 0).
	 */
	public Point2D.Double forwardPoints(double radius, double x, double y, double originX, double originY)
	{
		
		double X = radius * dcos(y) * dsin(x - originX);
		double Y = radius * (dcos(originY) * dsin(y) - dsin(originY) * dcos(y) * dcos(x - originX));
		
		X = X + radius;
		
		// Both branches equal radius - Y; screen y grows downward, so north lands above the
		// centre.
		if (Y < 0.0)
		{
			Y = Math.abs(Y) + radius;
		} else {
			Y = radius - Y;
		}
		
		Point2D.Double retCoords = new Point2D.Double(X,Y);
		
		return retCoords;
		
	}
	
	/**
	 * Inverse of forwardPoints, turning a pixel into (longitude, latitude) in degrees. The pixel
	 * must lie inside the disc (phi <= radius), or asin returns NaN.
	 */
	public Point2D.Double reversePoints(double radius, double pixX, double pixY, double Xorigin, double Yorigin)
	{
		
		// All three branches equal radius - pixY, which undoes the y flip in forwardPoints.
		if (pixY == radius)
		{
			pixY = 0.0;
		} else if (pixY > radius)
		{
			pixY = -pixY + radius;
		} else {
			pixY = radius - pixY;
		}
		
		pixX = pixX - radius;
		
		double phi = Math.sqrt(Math.pow(pixX, 2.0) + Math.pow(pixY, 2.0));
		double chi = dasin(phi / radius);
		
		double Lat = dasin(dcos(chi) * dsin(Yorigin) + (pixY * dsin(chi) * dcos(Yorigin)) / phi);
		
		double AtnNumerator = pixX * dsin(chi);
		double AtnDenominator  = (phi * dcos(Yorigin) * dcos(chi)) - (pixY * dsin(Yorigin) * dsin(chi));
		
		// atan2 keeps the quadrant past 90 degrees from the centre; the sum is brought into -180..180.
		double Lon = Math.IEEEremainder(Xorigin + Math.atan2(AtnNumerator, AtnDenominator) * degs, 360.0);
		
		Point2D.Double coords = new Point2D.Double(Lon, Lat);
			
		return coords;
		
	}
	
    /**
     *  sine
     *
     *@param  angle  an angle in radians
     *@return        the sine of that angle
     */
    private double sin(double angle)
    {
      return Math.sin(angle);
    }

    /**
     *  cosine
     *
     *@param  angle  an angle in radians
     *@return        the cosine of that angle
     */
    private double cos(double angle)
    {
      return Math.cos(angle);
    }

    /**
     *  arc sine
     *
     *@param  d  a number
     *@return    the arc sine of that number, in radians
     */
    private double asin(double d)
    {
      return Math.asin(d);
    }

    /**
     *  arc cosine
     *
     *@param  d  a number
     *@return    the arc cosine of that number, in radians
     */
    private double acos(double d)
    {
      return Math.acos(d);
    }

    /**
     *  arc tangent
     *
     *@param  d1  ordinate
     *@param  d2  abscissa
     *@return     angular components for the rectangular cartesian coordinates
     */
    private double atan2(double d1, double d2)
    {
      return Math.atan2(d1, d2);
    }

    /**
     *  sine
     *
     *@param  angle  an angle in degrees
     *@return        the sine of that angle
     */
    private double dsin(double angle)
    {
      return Math.sin(rads * angle);
    }

    /**
     *  cosine
     *
     *@param  angle  an angle in degrees
     *@return        the cosine of that angle
     */
    private double dcos(double angle)
    {
      return Math.cos(rads * angle);
    }

    /**
     *  tangent
     *
     *@param  angle  an angle in degrees
     *@return        the tangent of that angle
     */
    private double dtan(double angle)
    {
      return Math.tan(rads * angle);
    }

    /**
     *  arc sine
     *
     *@param  d  a number
     *@return    the arc sine of that number, in degrees
     */
    private double dasin(double d)
    {
      return degs * Math.asin(d);
    }

    /**
     *  arc cosine
     *
     *@param  d  a number
     *@return    the arc cosine of that number, in degrees
     */
    private double dacos(double d)
    {
      return degs * Math.acos(d);
    }

    /**
     *  arc tangent
     *
     *@param  d  a number
     *@return    the arc tangent of that number, in degrees
     */
    private double datan(double d)
    {
      return degs * Math.atan(d);
    }

	
}
