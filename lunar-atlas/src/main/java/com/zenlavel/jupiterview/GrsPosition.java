package com.zenlavel.jupiterview;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

/**
 * Class that loads a Jupiter image and shifts the image appropriately
 * to reflect the (hopefully) correct location of the GRS on the map.
 *
 * The method expects input in degrees and makes the appropriate switches to local
 * longitude coordinates based on the value given.
 *
 */

public class GrsPosition {

    private String userdir;
    private Image image;
    private int width;
    private int height;
    private double scaleval;

    public GrsPosition(String userdir) {
        this.userdir = userdir;
        // A map file that cannot be read makes loadImage throw, naming it.
        image = loadImage(userdir + "/jupitermap.jpg");
        width = image.getWidth(null);
        height = image.getHeight(null);
        // Degrees of longitude per pixel, so a 1440-pixel-wide map gives 0.25.
        scaleval = 360.00/width;
    }

    public boolean createNewImage(double grslon) {

        Image fixedimage = getCorrectedPixels(image, fixOriginX(grslon), width, height);

        //create a new buffer to paint the image on.
        BufferedImage buffer = new BufferedImage(width, height,
                            BufferedImage.TYPE_INT_RGB);

        // paint the Image object into the BufferedImage
        Graphics2D g2 = buffer.createGraphics();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
        g2.drawImage(fixedimage, 0, 0, null);
        g2.dispose();

        try {
            File file = new File(userdir + "/jupiter.jpg");
            // Each call overwrites jupiter.jpg in userdir, and false means only that the write
            // failed.
            ImageIO.write(buffer, "jpg", file);
            return true;
        } catch (IOException e) {
            return false;
        }

    }

    private Image getCorrectedPixels(Image imagein, double grslon, int imgwidth, int imgheight) {
        int [] imgpix = grabImagePixels(imagein, imgwidth, imgheight);
        int [] grspix = new int[imgwidth*imgheight];

        //NOTE: For the lon, larger = east; smaller = west
        int grsfix = 0;
        // This is the shift in whole pixels, so at 0.25 degrees per pixel -30 gives -120 and 160
        // gives 640.
        grsfix = (int) Math.floor(grslon/scaleval);

        //------use this loop to loop existing map to blacked out portion of image
        for (int y=0; y<imgheight; y++) { // change with column
            for (int x=0; x<imgwidth; x++) { // change with row
                try {

                    int Xo = x+grsfix;

                    // The source column wraps around the map edge so the shift is cyclic in
                    // longitude.
                    if ( Xo < 0 ) {
                        Xo = imgwidth + Xo;
                    } else if ( Xo >= imgwidth ) {
                        Xo = Xo - imgwidth;
                    }

                    int index = x+y*imgwidth;
                    int count = Xo+y*imgwidth;
                    grspix[count] = imgpix[index];
                } catch(Exception e) {}
            }
        }

        // Pixels never written stay 0 and come out black once drawn into the RGB buffer.
        MemoryImageSource source = new MemoryImageSource(imgwidth,
                imgheight, grspix, 0, imgwidth);

        return Toolkit.getDefaultToolkit().createImage(source);
    }

    private int[] grabImagePixels(Image picture, int width, int height) {
        int[] pix = new int[width*height];
        PixelGrabber pg = new PixelGrabber(picture, 0, 0, width, height,
                            pix, 0, width);
        try { pg.grabPixels(); }
        catch (InterruptedException e) { }

        return pix;
        
    }

    //interim function to invert GRS longitudes
    private double fixOriginX(double x) {
        // For input in 0 to 360 the result lies in -180 to 180, so 30 becomes -30 and 200 becomes
        // 160.
        if ( x <= 180.00 ) {
            x = x*-1.00;
        } else {
            x = 360.00 - x;
        }

        return x;

    }

    private Image loadImage(String imagepath) {
        Image image = null;
        
        try {
            File file = new File(imagepath);
            image = ImageIO.read(file);
        } catch (IOException e) {
            throw new UncheckedIOException(imagepath, e);
        }

        return image;
    }

}
