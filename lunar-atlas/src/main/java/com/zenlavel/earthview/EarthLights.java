/*
 * Builds a night-side city-lights layer for a given Julian date. The constructor loads a lights
 * image from the user directory, choosing a smaller file when width is 1000, and grabs it once
 * into a pixel array. paintLights then copies every pixel whose point has the sun below the
 * horizon and leaves the day side transparent.
 */
package com.zenlavel.earthview;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.PixelGrabber;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

public class EarthLights {

	private final double degs = 180.0/Math.PI;
	private final double rads = Math.PI/180.0;
	
	private Sun sun = new Sun();
	
	private int width;
	private int height;
	private double hscale;
	private double vscale;

	private int[] pixels;
	private ColorModel colormodel;
	
	public EarthLights(int width, int height, double hscale, double vscale, String userdir) {
        this.width = width;
        this.height = height;
        this.hscale = hscale;
        this.vscale = vscale;
        
        String imgname = "earth_lights.png";
        if (width == 1000) imgname = "earth_lights_sm.png";
        
        pixels = new int[width*height];
        Image image = loadImage(new File(userdir + "/" + imgname));
        
		PixelGrabber pg = new PixelGrabber(image, 0, 0, width, height, pixels, 0, width);
		try { pg.grabPixels(); } catch (InterruptedException e) {}
		// The grabber's color model supplies each pixel's alpha in getPointRGB.
		colormodel = pg.getColorModel();
	}

	public BufferedImage paintLights(double JD) {
		
		BufferedImage bimage = new BufferedImage(width,height,BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2 = bimage.createGraphics();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);

		sun.initialize(JD);

		// Sub-solar point in degrees, with x used as longitude and y as latitude below.
		Point2D.Double sunpos = sun.getSubSolar();
		Color color;
		double cosc;
		double lat;
		double lon;
		
		for(int x = 0; x < width; x++){
			for(int y = 0; y < height; y++){
				// Maps rows and columns linearly to degrees, with the image centre at latitude 0
				// and longitude 0. With height 500 and vscale 0.36, row 0 gives latitude 90; with
				// width 1000 and hscale 0.36, column 0 gives longitude -180.
				lat = (height/2d - y)*vscale;
				lon = (x - width/2d)*hscale;
				
				// negative cosine of the solar angular distance: point is on the night side
				cosc = sin(sunpos.getY())*sin(lat) + cos(sunpos.getY())*cos(lat)*cos(lon - sunpos.getX());
		
				// Pixels left unfilled stay fully transparent in the ARGB buffer, so only the
				// night side shows when the layer is composited.
				if(cosc < 0){
					color = getPointRGB(x,y);
					g2.setColor(color);
					g2.fillRect(x,y,1,1);
				}
			}
		}	
		
		g2.dispose();		               

		return bimage;
	}
	
	private Color getPointRGB(int x, int y){
		int index = x + y*width;
		
		int c 		= pixels[index];
		int r 		= (c & 0xff0000) >> 16;
		int g 		= (c & 0x00ff00) >> 8;
		int b 		= (c & 0x0000ff); 	
		int a 		= colormodel.getAlpha(c);

		return new Color(r,g,b,a);
	}
		
	private Image loadImage(File file){
		Image image = null;
		
		try{
			image = ImageIO.read(file);
		}catch (IOException e){
			// A missing or unreadable file surfaces as an unchecked exception that carries the
			// path.
			throw new UncheckedIOException(file.getPath(), e);
		}
		
		return image;
	}
	
	/**
	 * Arguments are in degrees, and both helpers convert them to radians first.
	 */
	private double sin(double x){
		return Math.sin(rads * x);
	}

	private double cos(double x){
		return Math.cos(rads * x);
	}
}
