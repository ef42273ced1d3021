/*
 * Text field that keeps a parsed number alongside its text. The setters and a key-release listener
 * keep the two in step, and the listener strips characters that stop the text from parsing. The
 * getters read the stored number, not the text, so the two can differ while the text does not
 * parse.
 */
package com.zenlavel.datedialog;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTextField;

public class JNumberField extends JTextField implements KeyListener, FocusListener{

	private final Font font = new Font("Courier",Font.PLAIN,13);
	/**
	 * Last value that parsed, which stays unchanged while the text is empty or unparseable, for
	 * example after the field is cleared.
	 */
	private double dblvalue = 0;
	
	public JNumberField(int width, int height){
		this.setPreferredSize(new Dimension(width,height));
		this.setHorizontalAlignment(JTextField.LEFT);
		this.setFont(font);
		this.setBackground(Color.white);
		this.setForeground(Color.black);
		this.setEnabled(true);
		this.setVisible(true);
		
		this.addKeyListener(this);
		this.addFocusListener(this);
	}
	
	/**
	 * For containers placed without a layout manager; the other constructor sets only a preferred
	 * size for a layout manager to use.
	 */
	public JNumberField(int x, int y, int width, int height) {
		this.setBounds(x,y,width,height);
		this.setHorizontalAlignment(JTextField.LEFT);
		this.setFont(font);
		this.setBackground(Color.white);
		this.setForeground(Color.black);
		this.setEnabled(true);
		this.setVisible(true);
		
		this.addKeyListener(this);
		this.addFocusListener(this);
	}
	
	public double getDouble(){
		return dblvalue;
	}
	
	public float getFloat(){
		return (float)dblvalue;
	}
	
	public int getInt(){
		// Floors rather than truncates, so -2.5 gives -3.
		return (int)Math.floor(dblvalue);
	}
	
	public String toString(){
		return ""+ dblvalue;
	}
	
	public void setString(String text){
		// Text that does not parse is ignored, and both the text and the value stay as they were.
		if (isNumeric(text.trim())){
			dblvalue = Double.parseDouble(text.trim());
			setText(text.trim());
		}
	}
	
	public void setDouble(double value){
		dblvalue = value;
		setText(""+value);
	}
	
	public void setFloat(float value){
		dblvalue = value;
		setText(""+value);
	}
	
	public void setInt(int value){
		dblvalue = value;
		setText(""+value);
	}
	
	public void keyTyped(KeyEvent evt) {
		return;
	}

	public void keyPressed(KeyEvent evt) {
		return;
	}
	
	public void keyReleased(KeyEvent evt) {
		JNumberField nf = (JNumberField)evt.getSource();
		String text = nf.getText().trim();
		// An empty field skips validation, so the previous value is kept.
		if (text.length()>0) validate(nf,text);
	}
	
	private void validate(JNumberField nf, String text){
		int pos = nf.getCaretPosition();
		
		// Double.parseDouble also accepts forms such as 1e5, NaN or a trailing d, and these pass
		// through untouched. Any other text is rebuilt from its digits, a sign at the very start
		// and only its first decimal point, so 1a2.3.4 becomes 12.34.
		if (!isNumeric(text.trim())){
			String number = "";
			char c;
			boolean hasdecimal = false; 
			for (int i=0;i<text.length();i++){
				c = text.charAt(i);
				switch (c){
				case '+':
					if (i==0) number += c + "";
					break;
					
				case '-':
					if (i==0) number += c + "";
					break;
					
				case '.':
					if (!hasdecimal){
						number += c + "";
						hasdecimal = true;
					}
					break;
					
				case '0':
					number += c + "";
					break;
					
				case '1':
					number += c + "";
					break;
					
				case '2':
					number += c + "";
					break;
					
				case '3':
					number += c + "";
					break;
					
				case '4':
					number += c + "";
					break;
					
				case '5':
					number += c + "";
					break;
					
				case '6':
					number += c + "";
					break;
					
				case '7':
					number += c + "";
					break;
					
				case '8':
					number += c + "";
					break;
					
				case '9':
					number += c + "";
					break;
					
				}
			}
			
			nf.setText(number.trim());
			try{
				// A rebuilt text such as a lone minus sign still fails to parse, so the value is
				// left alone. Restoring the caret can throw when the text has become shorter than
				// the old position, and the empty catch absorbs that.
				if (isNumeric(number.trim())) dblvalue = Double.parseDouble(number.trim());	
				nf.setCaretPosition(pos);
			}catch(Exception ex){}
		}else{
			nf.setText(text.trim());
			try{
				dblvalue = Double.parseDouble(text.trim());
				nf.setCaretPosition(pos);
			}catch(Exception ex){}
		}
	}
	
	public void focusGained(FocusEvent evt) {
		JNumberField nf = (JNumberField)evt.getSource();
		// Selecting everything on focus lets typing replace the old number.
		nf.selectAll();
	}

	public void focusLost(FocusEvent evt) {
		return;
	}
	
	private boolean isNumeric(String text){
		// Trims again, so leading or trailing spaces do not stop a number from counting as
		// numeric.
		try {
			   Double.parseDouble(text.trim());
			} catch( NumberFormatException nfe ) {
			   return false;
			}
			return true;
	}
	
}
