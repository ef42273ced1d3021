import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JLabel;

/**
 * Translucent dark strip drawn behind the LAT/LON readout so it stays readable on bright ground.
 */
class BackLabel extends JLabel {

    public BackLabel(int width, int height) {
        setOpaque(false);
        setBounds(0,0,width,height);
        setVisible(true);
    }

    public void paint(Graphics g){
        Graphics2D g2=(Graphics2D)g;
        g2.setColor(new Color(0,0,0,100));
        g2.fillRect(0,0,getWidth(),getHeight());
    }
}
