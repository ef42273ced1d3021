/*
 * Shows a scrollable window with an orthographic image of the Moon and several labels stacked
 * above it: the rendered map, dots for one chosen feature type, a latitude and longitude readout,
 * and feature info text. Every view change ends in setChart, which sends the Julian date and the
 * view centre to MapProjections, sets the rendered image as the map's icon, then clears the dots
 * and the info text. Mouse movement turns pixels into coordinates through MoonOrtho using the same
 * Radius and centre, and left clicks query MoonDB. Right clicks or hovering in the top-right
 * corner open the popup, whose items are handled in actionPerformed.
 */
import com.zenlavel.Meeus.AADate;
import com.zenlavel.datedialog.DateDialog;
import com.zenlavel.earthview.MapProjections;
import com.zenlavel.earthview.MoonFunctions;

import java.awt.Adjustable;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.text.DecimalFormat;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

public class LunarAtlas extends JFrame implements MouseMotionListener,MouseListener,
                                                  AdjustmentListener, ActionListener {
   
    
    private final String userdir=System.getProperty("user.dir"); 
    private final Font font=new Font("Courier", Font.BOLD, 12);
    /**
     * The map is a 1000-pixel square and Radius is half of that. The same Radius goes to
     * reversePoints, buildOverlay and searchDatabase, so readouts, dots and click lookups share
     * one scale with the rendered disc.
     */
    private int Width=1000;
    private int Height=1000;
    private double Radius=500.0;
    private JLayeredPane layeredpane;
    private JScrollPane scroll;
    private JLabel lbMoon; 
    private JLabel lbLat;
    private JLabel lbLon;
    private BackLabel lbBack;
    private InfoLabel lbInfo;
    private LunarOverlay lbOverlay;
    private MoonOrtho ortho=new MoonOrtho();
    private MoonDB moondb=new MoonDB();
    private DateDialog datedialog=new DateDialog();
    private String imgname="moon2k.jpg";  
    private AADate date=new AADate();
    /**
     * Map data is read from a datasource folder under the working directory and not from the class
     * path.
     */
    private MapProjections map=new MapProjections(userdir+"/datasource",imgname);
    private Point2D.Double coords;
    /**
     * Longitude and latitude, in degrees, of the point at the centre of the disc: 0,0 gives the
     * near-side view and 180,0 the far side. Every render, readout, overlay and search uses this
     * pair.
     */
    private double originx=0.0;
    private double originy=0.0;
    /**
     * Julian date sent to MapProjections on every render; it is set by the initializers and by the
     * date dialog.
     */
    private double JD;
    private boolean showgrid=true;
    /**
     * createPopup also assigns the menu item fields declared below. They have no initializers, and
     * Java runs field initializers in declaration order, so adding one would overwrite items that
     * are already built and registered.
     */
    private JPopupMenu popup=createPopup();
    private JMenuItem mShowGrid;
    private JMenuItem mSun;
    private JMenuItem mEarth;
    private JMenuItem mCenter;
    private JMenuItem mNear;
    private JMenuItem mFar;
    private JMenuItem mDate;
    private JCheckBoxMenuItem mHideOverlay;
    private JCheckBoxMenuItem mDorsa;
    private JCheckBoxMenuItem mLacus;
    private JCheckBoxMenuItem mLanding;
    private JCheckBoxMenuItem mSites;
    private JCheckBoxMenuItem mMaria;
    private JCheckBoxMenuItem mMontes;
    private JCheckBoxMenuItem mOceanus;
    private JCheckBoxMenuItem mPaludes;
    private JCheckBoxMenuItem mPlanitiae;
    private JCheckBoxMenuItem mPlumes;
    private JCheckBoxMenuItem mPromontoria;
    private JCheckBoxMenuItem mRimae;
    private JCheckBoxMenuItem mRupes;
    private JCheckBoxMenuItem mSinus;
    private JCheckBoxMenuItem mValles;
    
        
    public LunarAtlas(){
        
        // Get size of device screen.
        Dimension screenSize=Toolkit.getDefaultToolkit().getScreenSize();
        
        // Create layered pane, and JLabel to hold image of Moon.
        layeredpane=new JLayeredPane();
        layeredpane.setPreferredSize(new Dimension(Width,Height));
        layeredpane.setOpaque(true);
        layeredpane.setBackground(Color.black);
        lbMoon=new JLabel();
        lbMoon.setBounds(0,0,Width,Height);
        lbMoon.setOpaque(true);
        lbMoon.setBackground(Color.black);
        lbMoon.setVisible(true);
        lbMoon.addMouseListener(this);
        lbMoon.addMouseMotionListener(this);
        lbLat=new JLabel(" LAT: ");
        lbLat.setBounds(0,0,100,20);
        lbLat.setForeground(Color.white);
        lbLat.setBackground(new Color(0,0,0,100));
        lbLat.setFont(font);
        lbLat.setOpaque(false);
        lbLat.setVisible(true);
     
        lbLon=new JLabel("LON: ");
        // LAT covers x 0 to 100 and LON covers 100 to 200, so the 200-pixel-wide backing label
        // made below spans both.
        lbLon.setBounds(100,0,100,20);
        lbLon.setForeground(Color.white);
        lbLon.setBackground(new Color(0,0,0,100));
        lbLon.setFont(font);
        lbLon.setOpaque(false);
        lbLon.setVisible(true);
      
        lbBack=new BackLabel(200,20);
        lbOverlay=new LunarOverlay(Width,Height);
        lbInfo=new InfoLabel(Width,Height);
            
        // Add labels to layered pane.
        layeredpane.add(lbMoon,new Integer(0),0);
        // Higher layer numbers paint above lower ones: the map is on 0, the feature dots on 1, the
        // readout backing on 2, both readouts on 3 and the info text on 4. The last argument sets
        // the order inside a layer.
        layeredpane.add(lbOverlay,new Integer(1),0);
        layeredpane.add(lbBack,new Integer(2),0);
        layeredpane.add(lbLat,new Integer(3),0);
        layeredpane.add(lbLon,new Integer(3),1);
        layeredpane.add(lbInfo,new Integer(4),0);
        
        // Add layered pane to scroll pane.
        scroll=new JScrollPane(layeredpane);
        scroll.setVerticalScrollBarPolicy
               (javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        scroll.setHorizontalScrollBarPolicy
               (javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        // On screens taller than 1010 pixels the viewport is made just larger than the 1000-pixel
        // image. Otherwise it starts at 800 by 600 and the image must be scrolled.
        if (screenSize.height>1010) scroll.setPreferredSize(new Dimension(1010,1010));
        else scroll.setPreferredSize(new Dimension(800,600));
        // Arrow clicks scroll 25 pixels and page clicks scroll 100, on both bars.
        scroll.getVerticalScrollBar().setUnitIncrement(25);
        scroll.getVerticalScrollBar().setBlockIncrement(100);
        scroll.getHorizontalScrollBar().setUnitIncrement(25);
        scroll.getHorizontalScrollBar().setBlockIncrement(100);
        // Both bars report to this frame, so the readouts and info text can follow the visible
        // top-left corner.
        scroll.getHorizontalScrollBar().addAdjustmentListener(this);
        scroll.getVerticalScrollBar().addAdjustmentListener(this);
        
        JPanel mainpanel=new JPanel(new BorderLayout());
        mainpanel.add(scroll,BorderLayout.CENTER);
        setContentPane(mainpanel);
        
        // Set application title.
        setTitle("PHYSICS OBSERVATORY LUNAR ATLAS");
        
        // Allow frame to be resized.
        setResizable(true);

        // Enable window listener so that we can exit properly.
        addWindowListener(new WindowAdapter() { public void windowClosing
             (WindowEvent e) { System.exit(0); } });
             
        // Allow Swing to set optimum frame size based on it's 
        // components' preferred sizes.
        pack();
                
        // Locate application at center of screen.
        setLocation((screenSize.width-getSize().width)/2,
                    (screenSize.height-getSize().height)/2);
                  
        // Show ourselves.
        setVisible(true); 
        
        // Show head on views of Near side.
        initializeNear();       
     
    }
    
    
   /** Starts with near side head on view of Moon. **/
    private void initializeNear(){  
        // The view is centred on 0,0 whatever the date; JD is still read so that setChart renders
        // for that instant.
        date.initialize();
        JD=date.getJulianDate();
        originx=0.0;
        originy=0.0;     
        setChart();
    }
     
     
   /** Starts with view of Moon from Earth for given instant. **/
    private void initializeFromEarth(){
        date.initialize();
        JD=date.getJulianDate();
        // Works like the Sun view below, except that subearth supplies the centre, with x used as
        // longitude and y as latitude.
        MoonFunctions moon=new MoonFunctions(JD);
        Point2D.Double earthpos=moon.subearth;
        originx=earthpos.getX();
        originy=earthpos.getY();    
        setChart();
    }
  
    
   /** Start view of Moon from Sun for given instant. **/
    private void initializeFromSun(){
        date.initialize();
        JD=date.getJulianDate();
        MoonFunctions moon=new MoonFunctions(JD);
        Point2D.Double sunpos=moon.subsolar;
        originx=sunpos.getX();
        originy=sunpos.getY();
        setChart();
    }
    

   /** Responds to the user's popup menu selections. **/
    public void actionPerformed(ActionEvent e){
        
        // These are separate ifs, not else-ifs, but each source is a different item, so only one
        // branch runs per event. Any branch that calls setChart also drops the current overlay.
        if(e.getSource()==mShowGrid){ 
            showgrid=!showgrid;
            setChart();
        }
        
        if(e.getSource()==mDate){ 
            // Unlike View From Earth, this branch does not call date.initialize, so the JD read
            // back from the dialog is kept and the view is centred on that date's sub-Earth point.
            datedialog.showDialog(getLocation(),"SET DATE (UTC)");       
            JD=datedialog.getJulianDate();
            MoonFunctions moon=new MoonFunctions(JD);
            Point2D.Double earthpos=moon.subearth;
            originx=earthpos.getX();
            originy=earthpos.getY();
            setChart();
        }
        
        if(e.getSource()==mSun){ 
            initializeFromSun(); 
        }
        
        if(e.getSource()==mEarth){ 
            initializeFromEarth();
        }
       
        // coords holds the point from the most recent left click on the image; before any click,
        // or after one off the disc, there is none to centre on.
        if(e.getSource()==mCenter && coords!=null && !Double.isNaN(coords.getX())){
             originx=coords.getX(); 
             originy=coords.getY();          
             setChart();
        }
        
        if(e.getSource()==mNear){
            originx=0.0;
            originy=0.0;
            setChart();      
        }
        
        if(e.getSource()==mFar){
            // Longitude 180 on the equator puts the far side at the centre.
            originx=180.0;
            originy=0.0;
            setChart();      
        }      
        
        if(e.getSource()==mHideOverlay){
            menuLunarOverlay("HIDE");
        }
        
        // From here on, each string passed is the key that buildOverlay compares with every
        // record's type field, not the menu label. It must match MoonDB's data exactly and can
        // differ from the label, as with the Landing Site Names item.
        if(e.getSource()==mDorsa){
            menuLunarOverlay("Dorsa");
        }
        
        if(e.getSource()==mLacus){
            menuLunarOverlay("Lacus");
        }
        
        if(e.getSource()==mLanding){
            menuLunarOverlay("Mission Landing");
        }
        
        if(e.getSource()==mSites){
            menuLunarOverlay("Landing site names");
        }
         
        if(e.getSource()==mMaria){
            menuLunarOverlay("Maria");
        }
         
        if(e.getSource()==mMontes){
            menuLunarOverlay("Montes");
        }
         
        if(e.getSource()==mOceanus){
            menuLunarOverlay("Oceanus");
        }
         
        if(e.getSource()==mPaludes){
            menuLunarOverlay("Paludes");
        }
         
        if(e.getSource()==mPlanitiae){
            menuLunarOverlay("Planitiae");
        }
         
        if(e.getSource()==mPlumes){
            menuLunarOverlay("Catenae");
        }
         
        if(e.getSource()==mPromontoria){
            menuLunarOverlay("Promontoria");
        }
         
        if(e.getSource()==mRimae){
            menuLunarOverlay("Rimae");
        }
         
        if(e.getSource()==mRupes){
            menuLunarOverlay("Rupes");
        }
         
        if(e.getSource()==mSinus){
            menuLunarOverlay("Sinus");
        }
         
        if(e.getSource()==mValles){
            menuLunarOverlay("Valles");
        }
         
    }
    
   /** Loads workable ImageIcon. **/
   private ImageIcon loadWorkableIcon(String ImageName){       
        URL url=LunarAtlas.class.getResource(ImageName);
        Image theImage=Toolkit.getDefaultToolkit().getImage(url);
        ImageIcon icon=new ImageIcon(theImage);  
        return icon;         
    }
    
    
   /** Detects mouse movement over JLabel. **/
    public void mouseMoved(MouseEvent e){
              
        if(e.getSource()==lbMoon){  
   
            // Hovering inside the top-right 50-by-50-pixel corner opens the menu flush with the
            // right edge, at x equal to Width minus the menu's width.
            if(e.getX()>950 && e.getY()<50){               
                int menuwidth=popup.getWidth();           
                popup.show(e.getComponent(),Width-menuwidth,0);
            }
            
            else if(e.getX()==Width && e.getY()==Height){
                lbLat.setText(" LAT: 00.00");
                lbLon.setText("LON: 00.00");
            }
            
            else{
                // reversePoints returns NaN for a pixel off the lunar disc, and that blanks both
                // readouts.
                Point2D.Double p=ortho.reversePoints(Radius,e.getX(),e.getY(),originx,originy);
                if(Double.isNaN(p.getX())){
                    lbLat.setText(" LAT:");
                    lbLon.setText("LON: ");         
                }
                else {
                    // Values are rounded to two places, then formatted with at least two integer
                    // digits: a latitude of -3.14159 shows as "-03.14" and a longitude of 123.456
                    // as "123.46".
                    lbLat.setText(" LAT: "+Format(round(p.getY(),2),"00.00")); 
                    lbLon.setText("LON: "+Format(round(p.getX(),2),"00.00")+" ");
                }
            }
        }
    }
    
   /** Not used. **/ 
    public void mouseDragged(MouseEvent e){}
    
    
   /** Reponds to user clicking mouse on JLabel and displays
    *  info of selected feature from MoonDB class. **/
    public void mouseClicked(MouseEvent e){
     
        if(e.getSource()==lbMoon){
            // The right button opens the menu at the cursor. The left button records the clicked
            // point and asks MoonDB what lies at that pixel for the current view.
            if((e.getModifiers() & e.BUTTON3_MASK)!=0){
                popup.show(e.getComponent(),e.getX(),e.getY());
            }
               
            else if((e.getModifiers() & InputEvent.BUTTON1_MASK)!=0){                                  
                // Stored for Center On Cursor, which moves the view centre here later.
                coords=ortho.reversePoints(Radius,e.getX(),e.getY(),originx,originy);
                String search=moondb.searchDatabase(e.getX(),e.getY(),Radius,originx,originy);
                // A result that begins with "Lat:  -" is treated as no match and hides the info
                // text; any other result is shown.
                if(search.startsWith("Lat:  -")) lbInfo.setVisible(false);
                else { lbInfo.buildInfo(search); lbInfo.setVisible(true); }
             }
       }
    }
      
    
     public void mouseEntered(MouseEvent e){}
     public void mouseExited(MouseEvent e){}
     public void mousePressed(MouseEvent e) {}
     public void mouseReleased(MouseEvent e) {}
     
     
     /** Sets the lunar overlay based on the type of feature. **/
     private void menuLunarOverlay(String feature){
        // The chosen type is also set on MoonDB, so later clicks search only that type while its
        // dots are shown.
        if(!feature.equals("HIDE")){
            moondb.setFeatureType(feature);
            lbOverlay.buildOverlay(Radius,feature,originx,originy);
            lbInfo.setVisible(false);
        }
        else{
            // "HIDE" hides the dots, sets click searches back to "Craters" and ticks the Craters
            // item, which the button group makes the only selection.
            lbOverlay.setVisible(false);
            moondb.setFeatureType("Craters");
            lbInfo.setVisible(false);
            mHideOverlay.setSelected(true);
        }   
    }

      
    /** Builds the projection with MapProjections.buildProjection() 
     *  and sets it as icon of the Moon JLabel. **/
    private void setChart(){
          // All map settings are reapplied on each render: a black grid every 15 degrees at half
          // transparency, shown or hidden by showgrid, with the terminator on and the Earth, cloud
          // and light layers off.
          map.setJulianDate(JD);
          map.setGridSpacing(15.0);
          map.setGridTransparency(0.5);
          map.setGridColor("#000000");
          map.toggleEarth(false);
          map.toggleTerminator(true);
          map.toggleGrid(showgrid);
          map.toggleClouds(false);
          map.toggleLights(false);     
          BufferedImage buffer=map.buildProjection(originx,originy,0.0);
          lbMoon.setIcon(new ImageIcon(buffer));  
          // The dots were placed for the old view centre, so the overlay is hidden after every
          // render and must be chosen again.
          menuLunarOverlay("HIDE");
          lbInfo.setVisible(false);
    }
    
    
   /** Method that detects movement of the scroll bars so that the JLabels can 
    *   move with it. **/ 
    public void adjustmentValueChanged(AdjustmentEvent evt){
        Adjustable source=evt.getAdjustable();
        int orient=source.getOrientation();
        // Each bar reports only its own value, so the other bar's value is read to place the
        // labels at the visible top-left corner. With horizontal 200 and vertical 300, LAT moves
        // to 200,300, LON to 300,300 and the info text to 200,320.
        if(orient==Adjustable.VERTICAL){
            int value=evt.getValue();
            int h=scroll.getHorizontalScrollBar().getValue();
            lbLat.setBounds(h,value,100,20);
            lbLon.setBounds(h+100,value,100,20);
            lbBack.setBounds(h,value,200,20);
            lbInfo.setBounds(h,value+20,Width,Height);
        }
        if(orient==Adjustable.HORIZONTAL){
            int value=evt.getValue();
            int v=scroll.getVerticalScrollBar().getValue();
            lbLat.setBounds(value,v,100,20);
            lbLon.setBounds(value+100,v,100,20);
            lbBack.setBounds(value,v,200,20);
            lbInfo.setBounds(value,v+20,Width,Height);
        }           
    }
                
                       
    /** Creates popup menu that responds to a mouse right click 
     *  that can set some aspects of the image. **/
    public JPopupMenu createPopup(){
        JPopupMenu popup=new JPopupMenu();
        mShowGrid=new JMenuItem("Selenographic Grid");
        mSun=new JMenuItem("View From Sun");
        mEarth=new JMenuItem("View From Earth");
        mCenter=new JMenuItem("Center On Cursor");
        mNear=new JMenuItem("Near Side");
        mFar=new JMenuItem("Far Side");
        mDate=new JMenuItem("Select Date");
        // The group lets only one overlay choice be ticked at a time. Craters starts selected
        // because no overlay is shown at start.
        ButtonGroup group=new ButtonGroup();
        mDorsa=new JCheckBoxMenuItem("Dorsa");
        group.add(mDorsa);
        mLacus=new JCheckBoxMenuItem("Lacus");
        group.add(mLacus);
        mLanding=new JCheckBoxMenuItem("Landing (Mission)");
        group.add(mLanding);
        mSites=new JCheckBoxMenuItem("Landing Site Names");
        group.add(mSites);
        mMaria=new JCheckBoxMenuItem("Maria");
        group.add(mMaria);
        mMontes=new JCheckBoxMenuItem("Montes");
        group.add(mMontes);
        mOceanus=new JCheckBoxMenuItem("Oceanus");
        group.add(mOceanus);
        mPaludes=new JCheckBoxMenuItem("Paludes");
        group.add(mPaludes);
        mPlanitiae=new JCheckBoxMenuItem("Planitiae");
        group.add(mPlanitiae);
        mPlumes=new JCheckBoxMenuItem("Plumes");
        group.add(mPlumes);
        mPromontoria=new JCheckBoxMenuItem("Promontoria");
        group.add(mPromontoria);
        mRimae=new JCheckBoxMenuItem("Rimae");
        group.add(mRimae);
        mRupes=new JCheckBoxMenuItem("Rupes");
        group.add(mRupes);
        mSinus=new JCheckBoxMenuItem("Sinus");
        group.add(mSinus);
        mValles=new JCheckBoxMenuItem("Valles");
        group.add(mValles);
        mHideOverlay=new JCheckBoxMenuItem("Craters");
        group.add(mHideOverlay);
        mHideOverlay.setSelected(true);
        mShowGrid.addActionListener(this);
        mDate.addActionListener(this);
        mSun.addActionListener(this);
        mEarth.addActionListener(this);
        mCenter.addActionListener(this);
        mNear.addActionListener(this);
        mFar.addActionListener(this);
        mHideOverlay.addActionListener(this);
        mDorsa.addActionListener(this);
        mLacus.addActionListener(this);
        mLanding.addActionListener(this);
        mSites.addActionListener(this);
        mMaria.addActionListener(this);
        mMontes.addActionListener(this);
        mOceanus.addActionListener(this);
        mPaludes.addActionListener(this);
        mPlanitiae.addActionListener(this);
        mPlumes.addActionListener(this);
        mPromontoria.addActionListener(this);
        mRimae.addActionListener(this);
        mRupes.addActionListener(this);
        mSinus.addActionListener(this);
        mValles.addActionListener(this);
        // Items appear in the order they are added, with separators between the grid and date
        // items, the view-from items, the near and far items, and the feature types.
        popup.add(mShowGrid);
        popup.add(mDate);
        popup.addSeparator();
        popup.add(mSun);
        popup.add(mEarth);
        popup.add(mCenter);
        popup.addSeparator();
        popup.add(mNear); 
        popup.add(mFar);
        popup.addSeparator();
        popup.add(mDorsa); 
        popup.add(mLacus);
        popup.add(mLanding);
        popup.add(mSites); 
        popup.add(mMaria);
        popup.add(mMontes);
        popup.add(mOceanus); 
        popup.add(mPaludes);
        popup.add(mPlanitiae);
        popup.add(mPlumes); 
        popup.add(mPromontoria);
        popup.add(mRimae);
        popup.add(mRupes); 
        popup.add(mSinus);
        popup.add(mValles);
        popup.add(mHideOverlay);
        return(popup);
    } 
    
    
   /** Starts application. **/
    public static void main(String[] args){
        new LunarAtlas();
    }
                
    
   /** Converts given number to a string representation 
    *   based on format pattern. **/
    private String Format(double num, String pattern){
       // A new DecimalFormat is built on each call with the given pattern.
       DecimalFormat DF=new DecimalFormat(pattern);
       return(DF.format(num));
    }
    
    
   /** Rounds to nth decimal place. **/
    private double round(double num, int dp){
        // Scales by 10 to the power dp, rounds to a whole number and scales back: 57.126 with dp 2
        // gives 5712.6, then 5713, then 57.13.
        return(Math.round(num*Math.pow(10,dp))/Math.pow(10,dp)); 
    }
            
}
