/*
 * Modal Swing dialog that takes a month, day, year, hour, minute and second and converts them
 * through an AADate into a Julian date, a millisecond count and two formatted strings. Every
 * initialize overload ends in formatDates, which refreshes the cached strings and refills the six
 * fields. Callers open it with showDialog, which blocks while the dialog is visible, and then
 * check isAuthorized before reading the results. Only the Set button sets that flag and, when a
 * target text field was given, writes the header-card string into it.
 */
package com.zenlavel.datedialog;

import com.zenlavel.Meeus.AADate;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DateDialog extends JDialog implements ActionListener {

	private final Font font = new Font("Courier",Font.PLAIN,12);
	
	private JNumberField txtMonth;
	private JNumberField txtDay;
	private JNumberField txtYear;
	private JNumberField txtHour;
	private JNumberField txtMin;
	private JNumberField txtSec;
	private JTextField datefield;
	
	private JButton btnCalc;
	private JButton btnNow;

	private double JD;
	private double millis;
	private String mpcdate;
	private String fitsdate;
	
	/**
	 * Reset by each showDialog and set only by the Set button, so closing the window leaves it
	 * false.
	 */
	private boolean authorized = false;

	private AADate date = new AADate();
	
	public DateDialog(){
		this.datefield = null;
		
		createGui();
	}
	
	public DateDialog(JTextField datefield){
		this.datefield = datefield;
		
		createGui();
	}
	
	private void createGui() {
		txtMonth = new JNumberField(40,20);
		txtDay = new JNumberField(40,20);
		txtYear = new JNumberField(60,20);
		txtHour = new JNumberField(40,20);
		txtMin = new JNumberField(40,20);
		txtSec = new JNumberField(70,20);
		
		JLabel lbMonth = new JLabel("Month");
		lbMonth.setFont(font);
		JLabel lbDay = new JLabel("Day");
		lbDay.setFont(font);
		JLabel lbYear = new JLabel("Year");
		lbYear.setFont(font);
		JLabel lbHour = new JLabel("Hour");
		lbHour.setFont(font);
		JLabel lbMin = new JLabel("Min");
		lbMin.setFont(font);
		JLabel lbSec = new JLabel("Sec");
		lbSec.setFont(font);

		btnNow = new JButton("Now");
		btnNow.setFont(font);
		btnNow.addActionListener(this);

		btnCalc = new JButton("Set");
		btnCalc.setFont(font);
		btnCalc.addActionListener(this);

		JPanel panel = new JPanel(new FlowLayout());
		panel.setSize(new Dimension(400,30));
		panel.add(lbMonth);
		panel.add(txtMonth);
		panel.add(lbDay);
		panel.add(txtDay);
		panel.add(lbYear);
		panel.add(txtYear);
		panel.add(lbHour);
		panel.add(txtHour);
		panel.add(lbMin);
		panel.add(txtMin);
		panel.add(lbSec);
		panel.add(txtSec);
		panel.add(btnNow);
		panel.add(btnCalc);

		JPanel mainpanel = new JPanel(new BorderLayout());
		mainpanel.add(panel,BorderLayout.NORTH);
		
		setContentPane(mainpanel);
		
		// Modal, so showDialog's setVisible(true) does not return until Set hides the dialog or
		// the window is closed. Closing only hides it, so the same instance can be shown again.
		this.setModal(true);
		this.setResizable(false);
		this.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		this.pack();
		this.setVisible(false);
		
		// Runs after the number fields exist, because formatDates writes into them, so the fields
		// are filled before the first showing.
		initialize();
	}
	
	public void showDialog(Point p,String title){
		authorized = false;
		
		setTitle(title);
		this.setLocation(p);
		this.setVisible(true);
	}
		
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == btnNow ){
			initialize();
		}
		
		if (e.getSource() == btnCalc ){
			// The fields' stored numbers, not their raw text, feed the conversion, and initialize
			// then overwrites the fields with the values AADate reads back.
			initialize(getJD(txtMonth.getDouble(),txtDay.getDouble(),txtYear.getDouble(),txtHour.getDouble(),txtMin.getDouble(),txtSec.getDouble()));
			
			if (datefield != null) datefield.setText(fitsdate);
			
			authorized = true;
			
			setVisible(false);
		}		
	}
	
	public long getMilliseconds(){
		// Rounds to the nearest whole millisecond before truncating: 1234.6 becomes 1235.0 and
		// then 1235.
		return (long)Math.floor(round(millis,0));
	}
	
	public double getJulianDate(){
		return JD;
	}
	
	public String getMpcDate(){
		return mpcdate;
	}
	
	public String getFitsDate(){
		return fitsdate;
	}
	
	public boolean isAuthorized(){
		return authorized;
	}

	public void initialize() {
		date.initialize();
		
		JD = date.getJulianDate();
		
		millis = date.getMilliseconds();
		
		formatDates();
	}
	
	public void initialize(double JD) {
		this.JD = JD;
		
		date.initialize(JD);
		
		millis = date.getMilliseconds();
		
		formatDates();
	}
	
	/**
	 * Fields are read by fixed position: year 0-3, month 5-6, day 8-9, hour 11-12, minute 14-15,
	 * seconds from 17 to the end, with fractions allowed. The separator characters are never
	 * checked. A non-numeric field, or a string too short to hold them all, falls back to the
	 * current time.
	 */
	public void initialize(String fitsdate){
		try{
			// The trimmed input is kept only briefly, because formatDates replaces it with
			// AADate's own header-card string in both the success and the fallback branch. A null
			// argument fails at trim with an exception this catch does not cover.
			this.fitsdate = fitsdate = fitsdate.trim();
			
			double year = Double.parseDouble(fitsdate.substring(0,4).trim());
			double month = Double.parseDouble(fitsdate.substring(5,7).trim());
			double day = Double.parseDouble(fitsdate.substring(8,10).trim());
			double hour = Double.parseDouble(fitsdate.substring(11,13).trim());
			double minute = Double.parseDouble(fitsdate.substring(14,16).trim());
			double second = Double.parseDouble(fitsdate.substring(17).trim());
			
			// getJD takes month, day and year in that order, unlike the year-first layout parsed
			// above.
			this.initialize(getJD(month, day, year, hour, minute, second));
		}catch(NumberFormatException | IndexOutOfBoundsException e){
			this.initialize();
		}
	}
	
	public double getJD(double month, double day, double year, double hour, double min, double sec) {
		return date.getJD(month, day, year, hour, min, sec);
	}
	
	private void formatDates(){
		mpcdate = date.getMpcFormattedDate();

		fitsdate = date.getHeaderCard();
		
		// setInt and setDouble also update each field's stored number, so pressing Set without
		// editing reuses these values.
		txtMonth.setInt(date.getMonth());
		txtDay.setInt(date.getDay());
		txtYear.setInt(date.getYear());
		txtHour.setInt(date.getHour());
		txtMin.setInt(date.getMinute());
		txtSec.setDouble(date.getSecond());
	}
	
	private double round(double num, int dp){
		// Scales by 10^dp, rounds half up, then scales back: round(1.25, 1) turns 12.5 into 13,
		// which gives 1.3.
		return Math.round(num*Math.pow(10,dp)) / Math.pow(10,dp);
	}
	
}
