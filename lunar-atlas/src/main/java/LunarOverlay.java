/*
 * Draws a transparent image the size of the map, with a faint dark wash and a small green dot at
 * each MoonDB record of the chosen type that lies on the visible hemisphere, then shows it as this
 * label's icon. For each record the longitude is brought into 0 to 360, and the point is kept only
 * if its altitude seen from above the view centre is not negative. Kept points are projected with
 * MoonOrtho.forwardPoints using the same radius and centre as the map.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class LunarOverlay extends JLabel {
    
    private final double degs=180/Math.PI;
    private final double rads=Math.PI/180;
    private final MoonOrtho ortho=new MoonOrtho();
    private final MoonDB moondata=new MoonDB();
    private int width,height;
    
    public LunarOverlay(int width, int height) {
        this.width=width;
        this.height=height;
        setOpaque(false);
        setBounds(0,0,width,height);
        setVisible(false);
    }
    
    public void buildOverlay(double radius, String type, double originX, double originY) {
       
        // Each record is split on '|': field 1 is compared with the type, field 2 is read as
        // latitude and field 3 as longitude.
        String [] data=moondata.database;    
        BufferedImage bimage=new BufferedImage(width,height,BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2=bimage.createGraphics();  
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setColor(new Color(0,0,0,75));
        g2.fillRect(0,0,width,height);
        g2.setColor(Color.green);
        Point2D.Double points=new Point2D.Double();
        Ellipse2D.Double ellipse=new Ellipse2D.Double(); 
        
        g2.setFont(new Font("Arial",Font.PLAIN,10));
                
        for(int i=0;i<data.length;i++){          
            String [] parts=data[i].split("\\|");
            double y=Double.parseDouble(parts[2]);
            double x=Double.parseDouble(parts[3]);
            x=range360(x);
            if(parts[1].equals(type) && visible(x,y,originX,originY)) {
                points=ortho.forwardPoints(radius,x,y,originX,originY); 
                // Offsetting the frame by 2 centres a 4-pixel dot on the projected point.
                ellipse.setFrame(points.getX()-2.0,points.getY()-2.0,4,4);
                g2.fill(ellipse);
             }
        }
        g2.dispose();  
        setIcon(new ImageIcon(bimage));
        setVisible(true);
    }
    
    private boolean visible(double x, double y,double originx,double originy){
        double ha=originx-x;
        // Sine of the point's altitude seen from above the view centre. From 0,0, a point at
        // longitude 90 gives 0 and is kept as lying on the limb, while longitude 180 gives -1, an
        // altitude of -90, and is skipped.
        double sinalt=sin(y)*sin(originy)+cos(y)*cos(originy)*cos(ha);
        double altitude=asin(sinalt);
        if(altitude>=0.0) return(true);
        else return(false);
    }
    
    /**
     * Brings a longitude into 0 to 360 by adding or removing whole turns: -30 becomes 330 and 370
     * becomes 10, while exactly 360 is left as it is.
     */
    private double range360(double num){
        if(num<0.0){
            while(num<0.0) num+=360.0;
        }    
        if(num>360.0){
            while(num>360.0) num-=360.0;
        }    
        return(num);
    }
    
    //  Trig functions
    private double sin(double x) { return(Math.sin(rads*x)); }
    /**
     * These helpers take and return degrees, converting through rads and degs.
     */
    private double cos(double x) { return(Math.cos(rads*x)); }
    private double asin(double x) { return(degs*Math.asin(x)); }
}
