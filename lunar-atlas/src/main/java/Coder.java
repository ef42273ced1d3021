/*
 * Turns each character of a text into a two-digit number equal to its char code minus 31, and
 * convertCode turns those pairs back into characters.
 */
import java.text.DecimalFormat;

public class Coder {

	public static void main(String[] args) {
		String input="STS 118,STS";
		String output="";
		for (int i=0; i<input.length(); i++) {
			char ch=input.charAt(i);
			int shifted=(int)ch-31;
			output=output+format(shifted,"00");
		}
		System.out.println(output);
		System.out.println(convertCode(output));
		
	}
	
	public static String convertCode(String code) {
		code=code.trim();
		String result="";
		// The loop steps by two, so the code must hold whole pairs: "5201" gives 52+31, which is
		// 'S', then 1+31, which is a space.
		for (int i=0; i<code.length(); i+=2) {
			String part=code.substring(i,i+2);
			int num=Integer.parseInt(part);
			char ch=(char)(num+31);
			result=result+ch;
		}	
		return result;
	}
	
	public static String format(int value, String mask) {
		DecimalFormat formatter=new DecimalFormat(mask);
		return formatter.format(value);
	}


}
