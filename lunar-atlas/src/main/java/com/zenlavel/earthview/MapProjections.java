/*
 * Turns an equirectangular pixel map into a planet disc. Each build method gets a source pixel
 * array from the Terminator and makes a canvas half the source width. It then calls newmap, which
 * resamples the source onto an orthographic disc seen from the given east, north and rotation
 * angles, and all build methods but buildJupiter can add the Grid on top. Each build overwrites
 * the shared pixels and size fields, so those fields describe only the latest build. Setters pass
 * options to the Terminator or Grid and take effect at the next build; prepForJpeg then fills in
 * the background or rescales a finished image for saving.
 */
package com.zenlavel.earthview;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.image.MemoryImageSource;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class MapProjections 
{

	private final double degs = 180.0 / Math.PI;
	private final double rads = Math.PI / 180.0;
	
    private final double pi = 3.141592653589793;             // pi
    private final double pi180 = pi/180.0;
	
	/**
	 * Julian date passed to the Terminator at each build; stays 0.0 after the two-argument
	 * constructor until setJulianDate is called.
	 */
	private double JD;
	private Image img;
	private Terminator terminator;
	private Grid grid;
	
	/**
	 * Row-major source pixels, imgWidth by imgHeight, from the latest Terminator call; replaced by
	 * every build.
	 */
	private int[] pixels;
	
	private int startx;
	private int starty;
	
	private int endx;
	private int endy;
	
	private int imgWidth;
	private int imgHeight;
	private int imgTotal;
	
	private int halfwidth;
	
	private String eastText;
	private String northText;
	private String rotText;
	
	private String imgName = "world.base.jpg";
    private String projection = "Azimuthal Orthographic";
    private String userdir;

    /**
     * Alpha is 0, so every destination pixel outside the disc lets the canvas beneath show:
     * transparent in buildProjection, black in jpegProjection.
     */
    private Color backcolor = new Color(255,255,255,0); 
    
    private boolean showterminator = true;
    private boolean showgrid = true;
	
	public MapProjections(String userdir, String imgName)
	{
		this.userdir = userdir;
		this.imgName = imgName;
		
		this.terminator = new Terminator(userdir, imgName);
		this.grid = new Grid();
	}
	
	public MapProjections(String userdir, String imgName, double JD)
	{
		this.userdir = userdir;
		this.imgName = imgName;
		this.JD = JD;
		
		this.terminator = new Terminator(userdir, imgName);
		this.grid = new Grid();
	}
	
	public void setJulianDate(double JD)
	{
		this.JD = JD;
	}
	
	/**
	 * Stored here and in the Terminator, so the next build samples the new image.
	 */
	public void setNewImage(String imgName)
	{
		this.imgName = imgName;
		terminator.setImage(imgName);
	}
	
	public void toggleTerminator(boolean showterminator)
	{
		this.showterminator = showterminator;
	}
	
	public void toggleGrid(boolean showgrid)
	{
		this.showgrid = showgrid;	
	}
	
	public void toggleClouds(boolean showclouds)
	{
		terminator.toggleClouds(showclouds);
	}
	
	public void toggleLights(boolean showlights)
	{
		terminator.toggleLights(showlights);
	}
	
	public void toggleEarth(boolean showearth)
	{
		terminator.toggleEarth(showearth);
	}
	
	public void setBlurFactor(int blur)
	{
		terminator.setBlur(blur);
	}
	
	/**
	 * The shadow colour is always black; only its alpha comes from the caller.
	 */
	public void setDarknessLevel(int alpha)
	{
		terminator.setShadow(0, 0, 0, alpha);
	}
	
	public void setGridSpacing(double gridspacing)
	{
		grid.setSpacing(gridspacing);
	}
	
	public void setGridTransparency(double transparency)
	{
		grid.setGridTransparency(transparency);
	}
	
	public void setGridColor(String hexstr)
	{
		grid.setGridColor(hexstr);
	}
	
	public void setGridColor(int red, int green, int blue)
	{
		grid.setGridColor(red, green, blue);
	}
	
	/**
	 * Gives null when reading throws, since the IOException is swallowed; ImageIO.read also gives
	 * null for a file no reader can decode.
	 */
	private Image loadImage(String imagename)
	{
		Image image = null;
        try
        {
            File file = new File(userdir + "/" + imagename);
            image = ImageIO.read(file);
        }
        catch(IOException e)
        {
        }
		
		return image;
	}
	
	public BufferedImage buildProjection(double eastVal, double northVal, double rotVal)
	{
		
		if (this.showterminator)
		{
			pixels = terminator.paintTerminator(this.JD);			
		} else {
			pixels = terminator.imagePixelsOnly(); 
		}
		
		// The destination passed to newmap is the same size as the source, e.g. 1000 by 500.
		this.endx = this.imgWidth = terminator.getWidth();
		this.endy = this.imgHeight = terminator.getHeight();
		
		this.halfwidth = (int)Math.floor(imgWidth / 2.0);
		
		this.imgTotal = imgWidth * imgHeight;
		
		// Grid takes its radius as half the width it is given, so with halfwidth 500 its circle
		// has radius 250, matching the disc newmap draws.
		grid.setDimensions(halfwidth, imgHeight);
		
		// Only halfwidth wide because newmap places its whole disc in the left half of its
		// imgWidth-wide output; the empty right half is cut off here.
		BufferedImage bimage = new BufferedImage(halfwidth,imgHeight,BufferedImage.TYPE_4BYTE_ABGR);	
		Graphics2D g2 = bimage.createGraphics();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		// newmap takes radians, while paintGrid below takes the same three values in degrees.
		int[] drawMap = newmap(pixels,imgWidth, imgHeight,endx, endy, eastVal*rads,  northVal*rads, rotVal*rads, projection);
		
		Image sImg = Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(endx, endy, drawMap, 0, endx));
		g2.drawImage(sImg, 0, 0, null);
		
		if (this.showgrid)
		{
			g2.drawImage(grid.paintGrid(eastVal, northVal, rotVal), 0, 0, null);
		}
		
		g2.dispose();
		return bimage;
	}
	
	public BufferedImage buildJupiter(double eastVal, double northVal, double theta, Point2D.Double sunorigin)
	{		
		// Draws no grid and passes zero rotation to newmap; theta is applied instead by rotating
		// the Graphics2D.
		pixels = terminator.generateJupiter(sunorigin, this.JD);			
		
		this.endx = this.imgWidth = terminator.getWidth();
		this.endy = this.imgHeight = terminator.getHeight();
		
		this.halfwidth = (int)Math.floor(imgWidth / 2.0);
		
		this.imgTotal = imgWidth * imgHeight;
		
		grid.setDimensions(halfwidth, imgHeight);
		
		double rotVal = 0.0;
		
		// Shortens the disc vertically, since newmap's disc is dHyt tall but halfwidth wide. With
		// halfwidth 500 and northVal 0, 500 / 1.1 floors to 454; at northVal 90 the cosine is near
		// 0 and endy is near 500.
		this.endy = (int)Math.floor(halfwidth / (1.0 + (dcos(Math.abs(northVal))/10)));
		
		// Centres the shorter disc vertically: imgHeight 500 and endy 454 give an offset of 23.
		int correction = (int)Math.floor((imgHeight - endy)/2.0);
		
		BufferedImage bimage = new BufferedImage(halfwidth,imgHeight,BufferedImage.TYPE_4BYTE_ABGR);	
		Graphics2D g2 = bimage.createGraphics();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		int[] drawMap = newmap(pixels,imgWidth, imgHeight,endx, endy, eastVal*rads,  northVal*rads, rotVal*rads, projection);
		
		Image sImg = Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(endx, endy, drawMap, 0, endx));
		
		// Turns about the canvas centre; the negated angle makes positive theta turn
		// counterclockwise on screen.
		g2.rotate(-theta*rads, halfwidth/2.0, imgHeight/2.0);
		
		g2.drawImage(sImg, 0, correction, null);
		
		g2.dispose();
		return bimage;
	}
	
	public BufferedImage buildMars(double eastVal, double northVal, double rotVal, Point2D.Double sunorigin)
	{		
		// Uses the same Terminator source as buildJupiter and ignores showterminator, but keeps
		// the full height and draws the grid.
		pixels = terminator.generateJupiter(sunorigin, this.JD);			
		
		this.endx = this.imgWidth = terminator.getWidth();
		this.endy = this.imgHeight = terminator.getHeight();
		
		this.halfwidth = (int)Math.floor(imgWidth / 2.0);
		
		this.imgTotal = imgWidth * imgHeight;
		
		grid.setDimensions(halfwidth, imgHeight);
		
		BufferedImage bimage = new BufferedImage(halfwidth,imgHeight,BufferedImage.TYPE_4BYTE_ABGR);	
		Graphics2D g2 = bimage.createGraphics();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		int[] drawMap = newmap(pixels,imgWidth, imgHeight,endx, endy, eastVal*rads,  northVal*rads, rotVal*rads, projection);
		
		Image sImg = Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(endx, endy, drawMap, 0, endx));
		g2.drawImage(sImg, 0, 0, null);
		
		if (this.showgrid)
		{
			g2.drawImage(grid.paintGrid(eastVal, northVal, rotVal), 0, 0, null);
		}
		
		g2.dispose();
		return bimage;
	}
	
	//Use for generating a JPEG (JPEG does not support transparency)
	public BufferedImage jpegProjection(double eastVal, double northVal, double rotVal)
	{
		
		if (this.showterminator)
		{
			pixels = terminator.paintTerminator(this.JD);			
		} else {
			pixels = terminator.imagePixelsOnly(); 
		}
		
		this.endx = this.imgWidth = terminator.getWidth();
		this.endy = this.imgHeight = terminator.getHeight();
		
		this.halfwidth = (int)Math.floor(imgWidth / 2.0);
		
		this.imgTotal = imgWidth * imgHeight;
		
		grid.setDimensions(halfwidth, imgHeight);
		
		// TYPE_INT_RGB has no alpha, so the canvas is filled black first and transparent
		// background pixels leave it black.
		BufferedImage bimage = new BufferedImage(halfwidth,imgHeight,BufferedImage.TYPE_INT_RGB);	
		Graphics2D g2 = bimage.createGraphics();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		
		g2.setColor(Color.black);
		g2.fillRect(0,0,halfwidth, imgHeight);

		int[] drawMap = newmap(pixels,imgWidth, imgHeight,endx, endy, eastVal*rads,  northVal*rads, rotVal*rads, projection);
		
		Image sImg = Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(endx, endy, drawMap, 0, endx));
		g2.drawImage(sImg, 0, 0, null);
		
		if (this.showgrid)
		{
			g2.drawImage(grid.paintGrid(eastVal, northVal, rotVal), 0, 0, null);
		}
		
		g2.dispose();
		return bimage;
	}
	
	public BufferedImage prepForJpeg(BufferedImage pngimage, int xwidth, int xheight, boolean isjpeg)
	{
		int imgwidth = pngimage.getWidth(null);
		int imgheight = pngimage.getHeight(null);
		
		int type = 0;
		
		if (isjpeg)
		{
			type = BufferedImage.TYPE_INT_RGB;
		} else {
			type = BufferedImage.TYPE_INT_ARGB;			
		} 
		
		BufferedImage buffer = new BufferedImage(imgwidth, imgheight, type);
		
		Graphics2D g2 = buffer.createGraphics();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		
		g2.setColor(Color.black);
		
		if (isjpeg)
		{
			g2.fillRect(0,0, imgwidth, imgheight);
		}
		
		g2.drawImage(pngimage, 0, 0, imgwidth, imgheight, null);
		
		g2.dispose();
		
		//Scale to the requested size if one is given
		if (xwidth != -1)
		{			
			// An xwidth of -1 keeps the original size; xheight is read only when scaling.
			Image image = pngimage.getScaledInstance(xwidth, xheight, Image.SCALE_AREA_AVERAGING);
			return toBufferedImage(image, xwidth, xheight, isjpeg);
		} else {
		
			return buffer;
		}
	}
	
	private BufferedImage toBufferedImage(Image image, int width, int height, boolean isjpeg)
	{		
		BufferedImage buffer = null;
		
		if (isjpeg)
		{
			// A new TYPE_INT_RGB image starts with every pixel 0, which is black, so transparent
			// parts of the drawn image come out black.
			buffer = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		} else {
			buffer = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		}
		
		Graphics2D g2 = buffer.createGraphics();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		
		g2.drawImage(image, 0, 0, null);
	
		g2.dispose();
		
        return buffer;
	}
	
	private int[] newmap (
			int [] src,          // source data buffer
			int sWid,            // source width
			int sHyt,            // source height

			int dWid,            // destination width
			int dHyt,            // destination height

			double eAng,       // east angle
			double nAng,       // north angle
			double rAng,       // rotation angle

			String projection)     // projection to use
	{
		// One ARGB int per destination pixel, in rows of dWid.
		int[] buf = new int [dWid * dHyt]; 

		double scaleX = (double) sWid / dWid;
		double scaleY = (double) sHyt / dHyt;
		double rectShape = (double) dWid / dHyt;       

		//Rotation matrix built from the three angles
		double xcos = Math.cos(nAng);
		double xsin = Math.sin(nAng);
		double ycos = Math.cos(eAng);
		double ysin = Math.sin(eAng);
		double zcos = Math.cos(rAng);
		double zsin = Math.sin(rAng);                                  
		// With all three angles zero the matrix is the identity, e.g. xxN = 1·1 + 0 = 1 and xyN =
		// 0.
		double xxN = zcos * ycos + zsin * xsin * ysin;
		double xyN = -zsin * ycos + zcos * xsin * ysin;
		double xzN = xcos * ysin;
		double yxN = zsin * xcos;
		double yyN = zcos * xcos;
		double yzN = -xsin;                                                 
		double zxN = zsin * xsin * ycos - zcos * ysin;
		double zyN = zcos * xsin * ycos + zsin * ysin;
		double zzN = xcos * ycos;

		/*
  		  This is the main loop. It goes through all of the pixels
  		  in the NEW map.
  		 */

		int dRow, dx, dy, dRow1;  
		int sx;
		int sy;

		double px;
		double py;
		double pz;

		for (dy = dHyt; --dy >= 0; ) {
			// py runs from -1 at the top row to nearly 1 at the bottom.
			py = ((2.0 * dy / dHyt) - 1);
			dRow = dy * dWid;
			dRow1 = ((dy + 1) * dWid) - 1;
			for (dx = dWid; --dx >= 0; ) {
				// px runs from -1 to nearly 3, so only dx below dWid/2 can land inside the unit
				// disc. With dWid 1000, dx 250 gives px 0, the disc centre. The disc is round when
				// dHyt equals dWid/2.
				px = (4.0 * dx / dWid) - 1;
				pz = Math.sqrt(px * px + py * py);                         
				// Only points strictly inside the unit circle sample the source; pz 1.0 or more
				// counts as background.
				if (pz < 1.0) {
					// The angle around the disc centre picks a source column across the full
					// width.
					sx = (int)(0.5 * sWid *(Math.atan2(px, py)/Math.PI + 1.0));
					// Distance from the centre becomes a row in the top half: asin(pz)/π is below
					// 0.5, so the disc centre (pz 0) is row 0.
					sy = (int)(sHyt * Math.asin(pz) / Math.PI);
					// The matrix entries go in permuted order, with three negated, so the
					// unrotated pole lands on the view direction. With all angles zero, the centre
					// (sy 0) samples the middle column and middle row of the source.
					buf[dRow +dx] = src[obliqueRef (sx, sy, sWid, sHyt, xxN, -xzN, xyN, yxN, -yzN, yyN, zxN, -zzN, zyN)];
				} else {
					buf[dRow +dx] = backcolor.getRGB();
				}
			}
		}
		return buf;
	}

	/**
	 * Reads yCo as colatitude and xCo as longitude on a sphere whose polar axis is y. It then
	 * rotates that point and converts it back to a column from atan2 and a row from acos.
	 */
	private int obliqueRef (
			double xCo,
			double yCo,
			int sWide,
			int sHyte,
			double xX,
			double xY,
			double xZ,
			double yX,
			double yY,
			double yZ,
			double zX,
			double zY,
			double zZ)
	{
		//Rotates the point through the given matrix and returns the clamped source pixel index

		double sHpied = sHyte / pi;
		double sWpied = sWide / pi;
		// yang is π·yCo/sHyte, so row 0 is colatitude 0 and row sHyte is π.
		double yang = yCo / sHpied;
		double yp = Math.cos(yang);
		double ysp = Math.sin(yang);
		// xang is 2π·xCo/sWide, one full turn across the width.
		double xang = (2.0 * xCo) / sWpied;
		double xp = Math.sin(xang) * ysp;
		double zp = Math.cos(xang) * ysp;
		double xpN = xp * xX + yp * xY + zp * xZ;
		double ypN = xp * yX + yp * yY + zp * yZ;
		double zpN = xp * zX + yp * zY + zp * zZ;
		// xpT lies between 0 and 2, so the column runs from 0 to sWide. For the zero-angle centre,
		// atan2(0, 1) is 0, so xpT is 1 and the column is sWide/2.
		double xpT = 1.0 - Math.atan2(xpN, -zpN) / pi; 
		int xpixN = (int)(0.5 * sWide * xpT);
		// acos of ypN in [-1, 1] gives a row from 0 to sHyte. In the zero-angle example ypN is 0,
		// so the row is sHyte/2.
		int ypixN = (int)(sHpied * Math.acos(ypN));
		int piX = ypixN * sWide + xpixN;        

		// Clamps to the array bounds; e.g. ypN -1 gives row sHyte, past the end, so the last pixel
		// is returned.
		if (piX >= (sWide * sHyte)) {
			return (sWide * sHyte - 1);
		} else if (piX < 0) {
			return 0;
		} else {
			return piX;
		}
	}
	
    private double dsin(double angle)
    {
      return Math.sin(rads * angle);
    }

    /**
     * Takes degrees; buildJupiter uses it on the north angle.
     */
    private double dcos(double angle)
    {
      return Math.cos(rads * angle);
    }
	

}
