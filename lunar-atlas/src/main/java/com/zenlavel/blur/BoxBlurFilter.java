package com.zenlavel.blur;

import java.awt.image.BufferedImage;

/**
 * A box blur: each pixel becomes the mean of the pixels within the horizontal radius across and
 * the vertical radius down, blurring across and then down once per iteration. Where the box runs
 * past an edge it repeats that row's or that column's own edge pixel.
 */
public class BoxBlurFilter {

    private int hRadius;
    private int vRadius;
    private int iterations = 1;

    /**
     * @param hRadius blur radius across, in pixels
     */
    public void setHRadius(int hRadius) {
        this.hRadius = hRadius;
    }

    /**
     * @param vRadius blur radius down, in pixels
     */
    public void setVRadius(int vRadius) {
        this.vRadius = vRadius;
    }

    /**
     * @param iterations number of times the blur is applied
     */
    public void setIterations(int iterations) {
        this.iterations = iterations;
    }

    /**
     * Blurs the alpha, red, green and blue of src.
     *
     * @param src image to blur
     * @param dst image to write to, or null for a new ARGB image of the size of src
     * @return the blurred image
     */
    public BufferedImage filter(BufferedImage src, BufferedImage dst) {
        int width = src.getWidth();
        int height = src.getHeight();
        if (dst == null) {
            dst = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        }
        int[] pixels = src.getRGB(0, 0, width, height, null, 0, width);
        int[] turned = new int[width * height];
        for (int i = 0; i < iterations; i++) {
            blur(pixels, turned, width, height, hRadius);
            blur(turned, pixels, height, width, vRadius);
        }
        dst.setRGB(0, 0, width, height, pixels, 0, width);
        return dst;
    }

    /**
     * Blurs each row of in and writes it as a column of out, so that a second call blurs the
     * columns and turns the image back.
     */
    private void blur(int[] in, int[] out, int width, int height, int radius) {
        int count = 2 * radius + 1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int a = 0, r = 0, g = 0, b = 0;
                for (int i = x - radius; i <= x + radius; i++) {
                    int argb = in[y * width + Math.min(width - 1, Math.max(0, i))];
                    a += argb >>> 24;
                    r += (argb >> 16) & 0xff;
                    g += (argb >> 8) & 0xff;
                    b += argb & 0xff;
                }
                out[x * height + y] = (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | b / count;
            }
        }
    }
}
