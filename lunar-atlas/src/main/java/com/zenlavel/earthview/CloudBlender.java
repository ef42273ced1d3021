/*
 * Combines a w by h earth image with a cloud map cached as clouds.jpg in the user directory.
 * getCloudImage reuses the cached file while it is recent and otherwise downloads a new map.
 * downloadCloudImage scales that map, stretches its contrast through Contrast and inverts it
 * before saving, so the cached file holds inverted clouds. blendClouds applies a per-pixel blend
 * using that inverted map, while getCloudOverlay draws the clouds at 60 percent opacity over the
 * earth.
 */
package com.zenlavel.earthview;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.FilteredImageSource;
import java.awt.image.LookupOp;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.awt.image.RescaleOp;
import java.awt.image.ShortLookupTable;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

public class CloudBlender {

	private int w = 1000;
	private int h = 500;
	
	private String userdir;
	
	public CloudBlender(String userdir, int w, int h){
		this.userdir = userdir;
		this.w = w;
		this.h = h;
	}
	
	public BufferedImage blendClouds(Image earth) {
		Image clouds = getCloudImage();
		// With no cloud image to be had, the earth is returned as it is.
		if (clouds == null) return toBufferedImage(earth);
		double[] color = new double[3];
		
		// Both images are grabbed at w by h with no further scaling; only the cloud image has been
		// resized, to width w, beforehand.
		int epix[] = getImagePixels(earth,w,h);
		int cpix[] = getImagePixels(clouds,w,h);

		int[] pixels = new int[epix.length];
		for (int i=0;i<epix.length;i++){
			double[] evals = getValues(epix[i]);
			double[] cvals = getValues(cpix[i]);

			// Because the cached map is inverted, c is 255 minus the cloud brightness, so this is
			// 255 - (255 - cloud)(255 - earth)/255. An earth value of 100 under cloud 200 (stored
			// as 55) gives 255 - 55*155/255 = 221.57, which is floored to 221. A cloudless pixel
			// keeps its earth value, and full cloud gives 255.
			color[0] = (255 - (cvals[0])*(255-evals[0])/255);
			color[1] = (255 - (cvals[1])*(255-evals[1])/255);
			color[2] = (255 - (cvals[2])*(255-evals[2])/255);

			// Alpha from both sources is dropped, and the resulting pixel is opaque.
			pixels[i] = new Color((int)Math.floor(color[0]),(int)Math.floor(color[1]),(int)Math.floor(color[2])).getRGB();
		}

		MemoryImageSource source = new MemoryImageSource(w, h, pixels, 0, w);
		Image image = Toolkit.getDefaultToolkit().createImage(source);
		return toBufferedImage(image);
    }
	
	public BufferedImage getCloudOverlay(Image earth){
		// Opacity of the cloud layer in the source-over composite.
		float level = 0.6f;
		
		Image clouds = getCloudImage();
				
		BufferedImage buffer = new BufferedImage(w,h,BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2 = buffer.createGraphics();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);

		g2.drawImage(earth, 0, 0, null);
		g2.setComposite(makeComposite(level));
		// Clouds are drawn unscaled at the origin, relying on getCloudImage having resized them to
		// width w.
		g2.drawImage(clouds, 0, 0, null);
		
		g2.dispose();
		
		return buffer;
	}


	private AlphaComposite makeComposite(float alpha) {
        int type = AlphaComposite.SRC_OVER;
        return(AlphaComposite.getInstance(type, alpha));
    }
	
	private BufferedImage toBufferedImage(Image img){
		BufferedImage bufferedImage = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g2 = bufferedImage.createGraphics();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
		// Draws the image stretched to w by h into an opaque buffer.
		g2.drawImage(img, 0, 0, w, h, null);
		g2.dispose();

		return(bufferedImage);
	}
	
	private int[] getImagePixels(Image pic, int width, int height){
		int pix[] = new int[width*height];
		PixelGrabber pg = new PixelGrabber(pic, 0, 0, width, height, pix, 0, width);
		try { pg.grabPixels(); } catch (InterruptedException e) {}

		return pix;
	}
	
	private Image getCloudImage(){
		Image image = null;
		
		File file = new File(userdir + "/clouds.jpg");
		
		try{
			if (file.exists()){
				long millis = System.currentTimeMillis();
				long modified = file.lastModified();
				
				// cached cloud image expires after three hours
				if (millis - modified > 1000 * 60 * 60 * 3){
					image = downloadCloudImage();
				}else{
					image = ImageIO.read(file);
				}
			}else{
				image = downloadCloudImage();
			}
		}catch(IOException e){
			// A read failure yields null, which blendClouds treats as no clouds.
			return image;
		}
		
		// Only the width is compared. The downloaded map is 2000 by 1000, so with w of 1000 it is
		// reduced to w by h, but an image that is already w wide keeps its own height.
		if (image != null && image.getWidth(null) != w)	image = image.getScaledInstance(w,h,Image.SCALE_AREA_AVERAGING);
		
		return image;
	}
	
	private BufferedImage downloadCloudImage(){
		BufferedImage buffer = null;

		try {
			URL url = new URL("http://xplanet.explore-the-world.net/clouds_2048.jpg");
		
			Image image = ImageIO.read(url);
			image = image.getScaledInstance(2000,1000,Image.SCALE_AREA_AVERAGING);
			// Stretches luma so that 130 maps to 0 and 295 to 255. Since luma never exceeds 255,
			// the brightest pixels reach only about 193, and pixels at or below 130 turn black.
			image = adjustContrast(image,130,295);
			buffer = invertImage(image);

			// The stretched, inverted map is what gets cached, so a cached read and a fresh
			// download give the same form of image.
			ImageIO.write(buffer,"jpg",new File(userdir + "/clouds.jpg"));
		
		} catch (IOException e) { }
		
		return buffer;
	}
	
	private Image adjustContrast(Image image, int minVal, int maxVal){
		return Toolkit.getDefaultToolkit().createImage(new FilteredImageSource(image.getSource(), new Contrast(minVal,maxVal)));
	}
	
	private BufferedImage invertImage(Image image){
		BufferedImage bi = new BufferedImage(image.getWidth(null),image.getHeight(null),BufferedImage.TYPE_INT_RGB);
		Graphics2D g2 = bi.createGraphics();
		g2.drawImage(image, null, null);
		
		short[] invert = new short[256];
		// Lookup table that maps each level v to 255 - v, and the single table applies to every
		// band.
		for (int i=0;i<256;i++) invert[i] = (short)(255-i);
	       
		BufferedImageOp invertOp = new LookupOp(new ShortLookupTable(0,invert),null);
		BufferedImage destination = invertOp.filter(bi,null);
		
		return destination;
	}
	
	private BufferedImage changeBrightness(BufferedImage image){
		BufferedImage bimage = image;
		BufferedImage bimage2 = image;
		
		float scaleFactor = 2.0f;
		RescaleOp op = new RescaleOp(scaleFactor, 0.0f, null);
		bimage = op.filter(bimage, bimage2);
		
		return(bimage2);
	}

	private Image loadImage(File file){
		Image image = null;
		
		try{
			image = ImageIO.read(file);
		}catch (IOException e){}
		
		return image;
	}
	
	private double[] getValues(int rgbval){
		double[] rgb = new double[3];
		
		rgb[0] = (rgbval & 0x00ff0000) >> 16;  //Get red component
		rgb[1] = (rgbval & 0x0000ff00) >> 8;   //Get green component
		rgb[2] =  rgbval & 0x000000ff;         //Get blue component
		
		return rgb;
	}
}
