/*
 * Downloads a remote HTML page of orbital data and keeps each block that starts with a "Vector
 * Time (GMT)" line followed by a "SHUTTLE" line and the two element lines after it, writing these
 * to sts.txt in the user directory. readVectorFile then rewrites that data to sts.tle, adding the
 * epoch milliseconds to every time line; the milliseconds come from converting the time through a
 * Julian date. initialize drives the whole path: it refreshes when sts.tle is missing or at least
 * a day old, chooses a time before now, returns the three lines that follow it, and deletes the
 * intermediate sts.txt.
 */
package com.zenlavel.satellites;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class StsElements {
    
    /**
     * Directory for sts.txt and sts.tle; each path is built by appending "/" and the file name.
     */
    private final String userdir;
    
    /**
     * Page read by readNasaFile; initialize sets it before any download, and a malformed string
     * passed to setURL leaves the previous value in place.
     */
    private URL url;
    
    private String strelements="";
    
    private boolean forceupdate = false;
    
    /** Creates new StsElements class
     * @param userdir
     */
    public StsElements(String userdir) {
        super();
        this.userdir=userdir;
    }
    
        /** initialize
         * @return 
         */
        public String[] initialize() {
        String urlstr = "http://spaceflight.nasa.gov/realdata/sightings/SSapplications/Post/JavaSSOP/orbit/SHUTTLE/SVPOST.html";
        setURL(urlstr);
        long milliseconds=0;
        
        boolean webread=false;
        double days = 0;
        File file = new File(userdir+"/sts.tle");
        // A missing sts.tle forces a download; if that fails, an array of three nulls is returned,
        // so callers always get length 3.
        if (!file.exists()) {
            webread =readNasaFile();
            if (webread==false) {
                return new String[3];
            } else {
                readVectorFile();
                milliseconds=readTleFile();
            }
        } else {
            // Age of sts.tle in days from its modification time; a file modified 36 hours ago
            // gives 1.5, which triggers a refresh.
            days=((System.currentTimeMillis() - file.lastModified())/1000.0)/3600.0/24.0;
            if (days >= 1.0) {
                //do an update
                readNasaFile();
                readVectorFile();
            }
            milliseconds=readTleFile();
        }
        
        //clean up
        File textfile = new File(userdir+"/sts.txt");
        // sts.txt is only an intermediate copy; deleting it means the next refresh must download
        // again.
        if (textfile.exists()) {
            textfile.delete();
        }
        // Elements are looked up by the text of the chosen time, which readVectorFile wrote onto
        // the matching time line.
        return getCurrentElements(milliseconds+"");
    }
    
        /** setURL
         * @param urlstr
         * @return 
         */
        public boolean setURL(String urlstr) {
        try {
            // Surrounding whitespace is trimmed before parsing.
            url = new URL(urlstr.trim());
            return true;
        } catch(MalformedURLException e) {
            return false;
        }
    }
    
        /** getAllElements
         * @return 
         */
        public String getAllElements() {
        File file = new File(userdir+"/sts.tle");
        String inval = "";
        // Rebuilds the shared strelements from scratch; if reading fails partway, the lines
        // gathered so far are returned.
        strelements="";
        try {
            BufferedReader in = new BufferedReader(new FileReader(file));
            while((inval = in.readLine()) != null) {
                strelements+=inval.trim()+"\n";
            }
            in.close();
            in = null;
        } catch(IOException e) {
        }
        return strelements;
    }
    
    private boolean readNasaFile() {
        String inval = "";
        String outval = "";
        boolean flag=false;
        //USING THE URL AND ITS OPENSTREAM METHOD TO READ IN AN HTML FILE
        try (BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()))) {
            while ((inval = in.readLine()) != null) {
                // flag records that a time line was seen, so a SHUTTLE line is kept only after
                // one, together with the two element lines below it; each block ends with "#".
                if (inval.trim().startsWith("Vector Time (GMT)")) {
                    outval+=inval.trim()+"\n";
                    flag=true;
                }
                if (inval.trim().startsWith("SHUTTLE") && flag) {
                    outval+=inval.trim()+"\n";
                    outval+=in.readLine().trim()+"\n";
                    outval+=in.readLine().trim()+"\n";
                    outval+="#\n";
                    flag=false;
                }
            }
        } catch (IOException e) {
            return false;
        }
        // sts.txt is overwritten even when nothing matched, so true can mean the file is empty.
        return writeDataToLog(outval, new File(userdir+"/sts.txt"));
    }
    
    private long readTleFile() {
        File file = new File(userdir+"/sts.tle");
        String inval="";
        long currentmillis = System.currentTimeMillis();
        long millis=0;
        try {
            BufferedReader in = new BufferedReader(new FileReader(file));
            while((inval = in.readLine()) != null) {
                if (inval.startsWith("Vector Time (GMT)")) {
                    // Time lines in sts.tle have the form "... = millis", so the part after "="
                    // holds the epoch milliseconds.
                    String [] parts=inval.trim().split("=");
                    long tmp=Long.parseLong(parts[1].trim());
                    // Later lines overwrite earlier ones, so the result is the last time in file
                    // order that is before now, or 0 if there is none or the file can't be read.
                    if(tmp < currentmillis) {
                        millis=tmp;
                    }
                }
            }
            in.close();
            in = null;
        } catch(IOException e) {
        }
        return millis;
    }
    
    private String [] getCurrentElements(String milliseconds) {
        String [] sts;
        sts = new String[3];
        File file = new File(userdir+"/sts.tle");
        String inval = "";
        strelements="";
        try {
            BufferedReader in = new BufferedReader(new FileReader(file));
            outerloop:
            while((inval = in.readLine()) != null) {
                // Takes the first line containing the time text; the next three lines are the
                // SHUTTLE line and the two element lines, stored in that order.
                if(inval.indexOf(milliseconds) != -1) {
                    sts[0]=in.readLine().trim();
                    sts[1]=in.readLine().trim();
                    sts[2]=in.readLine().trim();
                    break outerloop;
                }
            }
            in.close();
            in = null;
        } catch(IOException e) {
            return sts;
        }
        return sts;
    }
    
    private boolean readVectorFile() {
        String inval = "";
        String outval = "";
        try {
            BufferedReader in = new BufferedReader(
                    new FileReader(userdir+"/sts.txt"));
            while((inval = in.readLine()) != null) {
                // Time lines get " = " and their epoch milliseconds appended; other lines,
                // including "#", are copied trimmed.
                if (inval.startsWith("Vector Time (GMT)")) {
                    outval+=inval.trim()+" = "+
                            vectorTimeToMillis(inval.trim())+"\n";
                } else {
                    outval+=inval.trim()+"\n";
                }
            }
            in.close();
            in = null;
        } catch(IOException e) {
            return false;
        }
        return writeDataToLog(outval, new File(userdir+"/sts.tle"));
    }
    
    private boolean writeDataToLog(String buffer, File file) {
        try {
            PrintWriter out = new PrintWriter(new BufferedWriter(
                    new FileWriter(file, false)));
            out.write(buffer);
            out.close();
        } catch (IOException err) {
            return false;
        }
        return true;
    }
    
    private long vectorTimeToMillis(String vectortime) {
        String digits = "";
        String [] tbits;
        int year,dayofyear,hour,minute,second;
        long milliseconds;
        // Every non-digit becomes a space, so the first five digit runs are read as year, day of
        // year, hour, minute and second; runs 2009, 135, 14, 30, 00 give day 135 of 2009 at
        // 14:30:00.
        for (int i=0;i<vectortime.length();i++) {
            char c=vectortime.charAt(i);
            if (Character.isDigit(c)) {
                digits+=c;
            } else {
                digits+=" ";
            }
        }
        tbits=digits.trim().split(" ");
        year=Integer.parseInt(tbits[0].trim());
        dayofyear=Integer.parseInt(tbits[1].trim());
        hour=Integer.parseInt(tbits[2].trim());
        minute=Integer.parseInt(tbits[3].trim());
        second=Integer.parseInt(tbits[4].trim());
        // A GMT calendar turns the day of year into a month and a day of month for getJD.
        Calendar calendar= new GregorianCalendar(TimeZone.getTimeZone("GMT+00:00"), Locale.UK);
        calendar.clear(Calendar.HOUR_OF_DAY);
        calendar.clear(Calendar.MINUTE);
        calendar.clear(Calendar.SECOND);
        calendar.clear(Calendar.DAY_OF_YEAR);
        calendar.clear(Calendar.YEAR);
        calendar.set(Calendar.HOUR_OF_DAY,hour);
        calendar.set(Calendar.MINUTE,minute);
        calendar.set(Calendar.SECOND,second);
        calendar.set(Calendar.DAY_OF_YEAR,dayofyear);
        calendar.set(Calendar.YEAR,year);
        // Calendar months start at 0, so 1 is added to get 1 to 12.
        double JD= getJD(calendar.get(Calendar.MONTH)+1,calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.YEAR),calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),calendar.get(Calendar.SECOND));
        milliseconds=julianToMilliseconds(JD);
        return milliseconds;
    }
    
    private String getFormattedDate(Calendar mycal) {
        // Formats in the calendar's own time zone, for example "January 01, 2000 12:00:00 GMT"
        // under an English default locale.
        String format = "MMMM dd, yyyy HH:mm:ss z";
        SimpleDateFormat simple = new SimpleDateFormat(format);
        simple.setCalendar(mycal);
        String stamp = simple.format(mycal.getTime());
        return stamp;
    }
    
    private long julianToMilliseconds(double JD) {
        // 2440587.5 is the Julian date of the Unix epoch, so JD 2440588.5 gives 86400000.
        return ((long)Math.floor((JD - 2440587.5) * 86400000));
    }
    
    private double getJD(double month,double day,double year,double hour,
            double min,double sec) {
        double gregNum=Double.NaN;
        double a=0,c=0,dd=0,b=0,d=0;
        double x=0,y=0;
        double dateNum=0;
        
        gregNum=15821015.0;
        // dateNum packs the date as yyyymmdd with the time as a fraction; comparing it with
        // 15821015 decides whether the Gregorian correction b applies.
        dateNum=year*10000+month*100+day+hour/100+min/10000+sec/1000000;
        x=((sec/60)+min)/60;
        y=(x+hour)/24;
        day=day+y;
        // January and February are counted as months 13 and 14 of the previous year.
        if((month==1) || (month==2)) {
            year=year-1;
            month=month+12;
        }
        
        if (dateNum>=gregNum){
            a=Math.floor(year/100);
            b=2-a+Math.floor(a/4);
        } else {
            b=0;
        }
        if (year<0){
            c=Math.floor((365.25*year)-0.75);
        } else {
            c=Math.floor(365.25*year);
        }
        
        dd=Math.floor(30.6001*(month+1));
        // For 1 January 2000 at 12:00:00 this gives year 1999, month 13, b=-13, c=730134, dd=428
        // and day 1.5, so d=2451545.0.
        d=b + c + dd + day + 1720994.5;
        return d;
    }
    
    private String julianToGregorian(double JD) {
        double alpha=0;
        double B=0;
        double A=0;
        double C=0;
        double D=0;
        double E=0;
        // Adding 0.5 moves the day boundary to midnight, so F is the fraction of the day since
        // midnight.
        double Z = Math.floor(JD+0.5);
        double F = (JD+0.5)-Z;
        alpha=Math.floor((Z-1867216.25)/(36524.25));
        // Days before 2299161 get no Gregorian correction.
        if (Z<2299161) {
            A=Z;
        } else {
            A=Z+1+alpha-Math.floor(alpha/4);
        }
        B=A+1524;
        C=Math.floor((B-122.1)/365.25);
        D=Math.floor(365.25*C);
        E=Math.floor((B-D)/30.6001);
        int day=(int)Math.floor(B - D - Math.floor(30.6001*E) + F);
        int month=0,year=0;
        if(E< 14) {
            month=(int)Math.floor(E-1);
        } else if((E == 14) || (E == 15)){
            month=(int)Math.floor(E-13);
        }
        if (month>2) {
            year=(int)Math.floor(C-4716);
        } else if((month == 1 ) || (month == 2)){
            year=(int)Math.floor(C-4715);
        }
        
        double minval ;
        int hour = (int)Math.floor(F*24);
        minval=((F*24)-hour)*60;
        int min=(int)Math.floor(((F*24)-hour)*60);
        int sec=(int)Math.floor((minval-min)*60);
        // JD 2451545.0 gives Z=2451545, F=0.5, alpha=15, A=2451558, B=2453082, C=6715, D=2452653
        // and E=14, so the result is "1/1/2000  12:0:0".
        return month+"/"+day+"/"+year+"  "+hour+":"+min+":"+sec;
    }
    
    private double round(double num,int dp) {
        // round(3.14159, 2) computes Math.round(314.159)/100, which is 3.14.
        return Math.round(num*Math.pow(10,dp))/Math.pow(10,dp);
    }
    
    
}
