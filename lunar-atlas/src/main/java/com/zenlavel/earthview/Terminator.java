package com.zenlavel.earthview;

import com.zenlavel.blur.BoxBlurFilter;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

/**
 * The <code>Terminator</code> class creates an image of a world map with the
 * section that does not receive direct sunlight masked by a blurred shadow,
 * optionally with clouds and earth lights.
 */
public class Terminator {

    private final double degs = 180.0 / Math.PI;
    private final double rads = Math.PI / 180.0;

    private Sun sun = new Sun();
    private String userdir;

    private int width;
    private int height;

    private int blurfactor = 4;

    private double scaleval;
    private double stepper = 1;
    private Image image;

    private Color shadow = new Color(0, 0, 0, 190);
    private Color darkness = shadow;

    private boolean showclouds = false, showlights = false, showearth = true;

    /**
     * Loads the day-side map image from the given directory.
     * 
     * @param userdir directory holding the images
     * @param dayname file name of the day-side map image
     */
    public Terminator(String userdir, String dayname) {
        this.userdir = userdir;
        setImage(dayname);
    }

    /**
     * Loads a new day-side map image from the same directory.
     *
     * @param dayname file name of the day-side map image
     */
    public void setImage(String dayname) {
        image = loadImage(dayname);
        width = image.getWidth(null);
        height = image.getHeight(null);
        // Degrees per pixel, 360/width: width 1024 gives about 0.3516. Latitude uses the same
        // step, so the map is taken as 2:1, with height 512 spanning 90 to -90.
        scaleval = 180 / (width / 2.0);
    }

    /**
     * Image texture width in pixels.
     * @return Terminator image width in pixels
     * 
     */
    public int getWidth() {
        return width;
    }

    /**
     * Image texture height in pixels.
     * @return Terminator image height in pixels
     * 
     */
    public int getHeight() {
        return height;
    }

    /**
     * Turns blending of clouds into the day-side map on or off.
     * 
     * @param showclouds true to blend clouds into the map
     */
    public void toggleClouds(boolean showclouds) {
        this.showclouds = showclouds;
    }
    /**
     * Turns the earth lights overlay on or off.
     */
    public void toggleLights(boolean showlights) {
        this.showlights = showlights;
    }
    
    /**
     * Switches between the earth and the moon; for the moon a smaller blur is
     * used and clouds and lights are turned off.
     */
    public void toggleEarth(boolean showearth) {
        this.showearth = showearth;
        if (showearth) {
            blurfactor = 4;
        } else {
            // Leaving the earth resets the blur, overriding setBlur; switching back sets 4 but
            // does not turn clouds or lights on again.
            blurfactor = 2;
            showclouds = false;
            showlights = false;
        }
    }

    /**
     * Sets the color of the night-side shadow mask.
     * 
     * @param r Red value of the shadow
     * @param g Green value of the shadow
     * @param b Blue value of the shadow
     * @param a Alpha value of the shadow
     * 
     */
    public void setShadow(int r, int g, int b, int a) {
        darkness = shadow = new Color(r, g, b, a);
    }

    /**
     * See BoxBlurFilter.java for further details on blur filter recipe used.
     * @param blurfactor horizontal and vertical blur radius
     */
    public void setBlur(int blurfactor) {
        this.blurfactor = blurfactor;
    }

    /**
     * Sets the shadow to fully transparent and renders the image for the
     * current time.
     * 
     * @return pixel array of the rendered image
     *
     */
    public int[] imagePixelsOnly() {
        // This transparent shadow stays in place for later generate calls until paintTerminator
        // restores the darkness or setShadow replaces it.
        shadow = new Color(0, 0, 0, 0);
        // Julian date from Unix time: 0 ms gives 2440587.5, and each 86400000 ms adds one day.
        double JD = 2440587.5 + (System.currentTimeMillis() / (86400000.000));
        return generateGraphics(JD);
    }

    /**
     * Sets the shadow to the colour given to setShadow (semi transparent black
     * unless set) and renders the image for the
     * given Julian date.
     * 
     * @return pixel array of the rendered image
     *
     */
    public int[] paintTerminator(double JD) {
        shadow = darkness;
        return generateGraphics(JD);
    }

    /**
     * Creates the blurred shadow mask, using the Sun for the earth or the
     * moon functions for the moon, and composites it over the map.
     *
     * @return See <code>combineImages(blurimage, JD)</code> below
     *
     */
    public int[] generateGraphics(double JD) {
        Point2D.Double sunpos = null;

        if (showearth) {
            // Reuses the single Sun; getSubSolar returns its internal point, refreshed by this
            // call.
            sun.initialize(JD);
            sunpos = sun.getSubSolar();

        } else {
            // Using the moonfunctions class for moon version.
            MoonFunctions moonfunctions = new MoonFunctions(JD);
            // Read the same way as the Sun's sub-solar point.
            sunpos = moonfunctions.subsolar;

        }
        BoxBlurFilter bbf = new BoxBlurFilter();

        BufferedImage blurimage = null;
        BufferedImage bimage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);

        Graphics2D g2 = bimage.createGraphics();

        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setColor(shadow);
        // shade every pixel whose map point lies on the night side
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // Row 0 is latitude +90 and column 0 longitude -180; the centre pixel is latitude
                // 0, longitude 0.
                double lat = (height / 2.0 - y) * scaleval;
                double lon = (x - width / 2.0) * scaleval;
                // Cosine of the angle between this pixel's point and the sub-solar point (x
                // longitude, y latitude, degrees); below 0 the point is more than 90 degrees away,
                // so the Sun is below its horizon.
                double cosc = sin(sunpos.getY()) * sin(lat) + cos(sunpos.getY()) * cos(lat) * cos(lon - sunpos.getX());

                if (cosc < 0) {
                    // One-pixel fills in the shadow colour; with a fully transparent shadow the
                    // mask stays empty.
                    g2.fillRect(x, y, 1, 1);
                }
            }
        }

        // Blur radius in pixels on both axes with a single pass, softening the hard day/night
        // edge.
        bbf.setHRadius(blurfactor);
        bbf.setVRadius(blurfactor);
        bbf.setIterations(1);

        // Blur the mask using the boxblur filter routine
        blurimage = bbf.filter(bimage, blurimage);
        g2.dispose();
        // Composite the mask over the map and return its pixels
        return grabImagePixels(combineImages(blurimage, JD), width, height);

    }
    
    /**
     * Same steps as generateGraphics, but returns the composite image instead of its pixel array.
     */
    public BufferedImage generateEquirectangular(double JD) {
      Point2D.Double sunpos = null;

        if (showearth) {
            sun.initialize(JD);
            sunpos = sun.getSubSolar();

        } else {
            // Using the moonfunctions class for moon version.
            MoonFunctions moonfunctions = new MoonFunctions(JD);
            sunpos = moonfunctions.subsolar;

        }
        BoxBlurFilter bbf = new BoxBlurFilter();

        BufferedImage blurimage = null;
        BufferedImage bimage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);

        Graphics2D g2 = bimage.createGraphics();

        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setColor(shadow);
        // shade every pixel whose map point lies on the night side
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                double lat = (height / 2.0 - y) * scaleval;
                double lon = (x - width / 2.0) * scaleval;
                double cosc = sin(sunpos.getY()) * sin(lat) + cos(sunpos.getY()) * cos(lat) * cos(lon - sunpos.getX());

                if (cosc < 0) {
                    g2.fillRect(x, y, 1, 1);
                }
            }
        }

        bbf.setHRadius(blurfactor);
        bbf.setVRadius(blurfactor);
        bbf.setIterations(1);

        // Blur the mask using the boxblur filter routine
        blurimage = bbf.filter(bimage, blurimage);
        g2.dispose();
        // Composite the mask over the map and return the image
        return combineImages(blurimage, JD);
        
    }

    /**
     * Same as <code>generateGraphics(JD)</code>, but with the sub-solar
     * position given by the caller.
     *
     * @return See <code>combineImages(blurimage, JD)</code> below
     *
     */
    public int[] generateJupiter(Point2D.Double sunpos, double JD) {
        // The caller supplies sunpos as longitude x and latitude y in degrees; the rest matches
        // generateGraphics.
        BoxBlurFilter bbf = new BoxBlurFilter();

        BufferedImage blurimage = null;
        BufferedImage bimage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);

        Graphics2D g2 = bimage.createGraphics();

        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setColor(shadow);
        // shade every pixel whose map point lies on the night side
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                double lat = (height / 2.0 - y) * scaleval;
                double lon = (x - width / 2.0) * scaleval;
                double cosc = sin(sunpos.getY()) * sin(lat) + cos(sunpos.getY()) * cos(lat) * cos(lon - sunpos.getX());

                if (cosc < 0) {
                    g2.fillRect(x, y, 1, 1);
                }
            }
        }


        bbf.setHRadius(blurfactor);
        bbf.setVRadius(blurfactor);
        bbf.setIterations(1);

        // Blur the mask using the boxblur filter routine
        blurimage = bbf.filter(bimage, blurimage);
        g2.dispose();
        // Composite the mask over the map and return its pixels
        return grabImagePixels(combineImages(blurimage, JD), width, height);

    }

    /**
     * 
     * Draws the day-side map, optionally blended with clouds, then the blur
     * mask, then optionally the earth lights with a reduced alpha.
     * 
     * @param blurimg
     * @return Composite image in the <code>BufferedImage</code> format
     * 
     */
    private BufferedImage combineImages(BufferedImage blurimg, double JD) {
        // In order to composite them on the screen
        // they have to be the same type of image.
        BufferedImage bufferedimage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = bufferedimage.createGraphics();

        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);

        Image map = image;
        if (showclouds) {
            CloudBlender blender = new CloudBlender(userdir, width, height);
            map = blender.blendClouds(image);
        }
        g2.drawImage(map, 0, 0, width, height, null);
        // The mask goes over the map, and the lights go over the mask so the mask does not darken
        // them.
        g2.drawImage(blurimg, 0, 0, width, height, null);

        if (showlights) {
            // A new lights object is built on every call, sized to this map with the same
            // degrees-per-pixel step on both axes.
            EarthLights lights = new EarthLights(width, height, scaleval, scaleval, userdir);

            if (showclouds) {
                // Lights are drawn at 25% opacity when clouds are on, 50% otherwise.
                g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.25f));
                g2.drawImage(lights.paintLights(JD), 0, 0, width, height, null);
            } else {
                g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.50f));
                g2.drawImage(lights.paintLights(JD), 0, 0, width, height, null);
            }
        }
        g2.dispose();

        return bufferedimage;
    }

    /**
     * Grabs the pixels of the image into an int array.
     * @param picture
     */
    private int[] grabImagePixels(Image picture, int width, int height) {

        int[] pix = new int[width * height];
        PixelGrabber pg = new PixelGrabber(picture, 0, 0, width, height, pix, 0, width);

        try {
            // An interrupt is swallowed and the array is returned as it stands.
            pg.grabPixels();
        } catch (InterruptedException e) {
        }

        return pix;
    }

    private Image loadImage(String imagename) {
        Image image = null;
        try {
            // The path is userdir and the file name joined with "/".
            File file = new File(userdir + "/" + imagename);
            // A file that cannot be read throws, naming it; one no reader handles gives null, and
            // setImage then throws NullPointerException at getWidth.
            image = ImageIO.read(file);
        } catch (IOException e) {
            throw new UncheckedIOException(userdir + "/" + imagename, e);
        }
        return image;
    }

    private Image toImage(BufferedImage bufferedImage) {
        return Toolkit.getDefaultToolkit().createImage(bufferedImage.getSource());
    }

    /**
     *  Takes in a value in degrees, which it converts 
     * to radians and calculates the <code>Sin</code>
     * 
     * @param degs angle used to find the sine value
     * @return sine value
     * 
     */
    private double sin(double degs) {
        // These helpers take degrees, unlike the trigonometry helpers in Sun, which take radians.
        return Math.sin(rads * degs);
    }

    /**
     *  Takes in a value in degrees, which it converts 
     * to radians and calculates the <code>Cos</code>
     * 
     * @param degs angle used to find the cosine value
     * @return cosine value
     * 
     */
    private double cos(double degs) {
        return Math.cos(rads * degs);
    }
}
