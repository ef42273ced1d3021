package com.zenlavel.earthview;

import java.awt.image.RGBImageFilter;

class Contrast extends RGBImageFilter{

	int min;
    int max;
    
	public Contrast(int minv, int maxv){
        min = minv;
        max = maxv;
        
        // Allowed because the result depends only on the colour and not on x or y, so palette
        // entries can be filtered instead of each pixel.
        canFilterIndexColorModel = true;
    }
	
	public int filterRGB(int x, int y, int rgb){
        int R = (rgb >> 16) & 0xff;
        int G = (rgb >> 8 ) & 0xff;
        int B = (rgb >> 0 ) & 0xff;
       
		//we have to convert to YIQ
        float Y = (float)(0.299*R + 0.587*G + 0.114*B);
        float I = (float)(0.596*R - 0.275*G - 0.321*B);
        float Q = (float)(0.212*R - 0.523*G + 0.311*B);
       
        if(Y <= min) Y = 0;
        else if (Y >= max) Y = 255;
        else{
            // For example, with min 130 and max 295, a luma of 200 becomes 70/165*255, or about
            // 108.2.
            Y = ((Y - min)/(max-min)) * 255f;
        }
       
        R = (int)(Y + (I*0.956) + (Q*0.620));
        G = (int)(Y - (I*0.272) - (Q*0.647));
        B = (int)(Y - (I*1.108) + (Q*1.705));

        if(R > 255) R = 255;
        if(R < 0  ) R = 0;
        if(G > 255) G = 255;
        if(G < 0  ) G = 0;
        if(B > 255) B = 255;
        if(B < 0  ) B = 0;

        return (rgb & 0xff000000) | (R << 16) | (G << 8) | (B << 0);
    }
}
