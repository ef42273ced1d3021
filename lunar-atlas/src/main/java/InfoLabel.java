/*
 * Shows multi-line text over the map as white letters with a black drop shadow, one row per
 * newline. buildInfo stores the text and requests a repaint, which draws the rows from the top
 * down.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JLabel;

class InfoLabel extends JLabel {
    
    private int width,height;
    private String text;
    
    public InfoLabel(int width, int height) {  
        this.width=width;
        this.height=height-20;
        setOpaque(false);
        // The bounds start 20 pixels down, so the text sits below the 20-pixel readout strip at
        // the top of the view.
        setBounds(0,20,width,height);
        setVisible(false);
    }
    
    public void paint(Graphics g){
        Graphics2D g2=(Graphics2D)g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setFont(new Font("Courier",Font.BOLD,12));
        float xpos=5.0F;
        float ypos=20.0F;
        String []parts=text.split("\n");
        for (int i=0; i<parts.length; i++) {
            g2.setColor(Color.black);
            // Each row is drawn twice, the shadow first and offset by 1.2 pixels, so the white
            // copy lands on top; rows step 15 pixels apart.
            g2.drawString(parts[i],xpos+1.2F,ypos+1.2F);
            g2.setColor(Color.white);
            g2.drawString(parts[i],xpos,ypos);
            ypos=ypos+15;
        }
       setVisible(true);
    }
    
    public void buildInfo(String text) {
        this.text=text;
        repaint();
   }
}
