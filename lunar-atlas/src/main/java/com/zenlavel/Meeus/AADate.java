package com.zenlavel.Meeus;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class AADate {

    private double JD;
    private double millis;
    private int Month, Day, Year, Hour, Minute, Second;
    private double dblsec;
    /**
     * Fixed to GMT, so every field set through setUTC is read as UTC.
     */
    private Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("GMT+00:00"), Locale.UK);

    public AADate() {
        initialize();

    }

    public AADate(double JD) {
        this.JD = JD;
        julianToGregorian(JD);
        millis = (JD - 2440587.5) * 86400000;
    }

    public AADate(int month, int day, int year, int hour, int minute, int second) {
        setUTC(month, day, year, hour, minute, second);
        JD = getJD(month, day, year, hour, minute, second);
        millis = (JD - 2440587.5) * 86400000;
    }

    public AADate(int month, int day, int year) {
        setUTC(month, day, year, 0, 0, 0);
        JD = getJD(month, day, year, 0, 0, 0);
        millis = (JD - 2440587.5) * 86400000;
    }

    public AADate(String datenum) {
        // Only exactly 14 characters, yyyyMMddHHmmss, are parsed. Any other length falls back to
        // the current time, and non-digits in a 14-character string throw NumberFormatException.
        if (datenum.length() == 14) {
            int year = Integer.parseInt(datenum.substring(0, 4));
            int month = Integer.parseInt(datenum.substring(4, 6));
            int day = Integer.parseInt(datenum.substring(6, 8));
            int hour = Integer.parseInt(datenum.substring(8, 10));
            int minute = Integer.parseInt(datenum.substring(10, 12));
            int second = Integer.parseInt(datenum.substring(12, 14));

            setUTC(month, day, year, hour, minute, second);
            JD = getJD(month, day, year, hour, minute, second);
            millis = (JD - 2440587.5) * 86400000;
        } else {
            initialize();
        }

    }

    //Initializes the AAdate object from System time
    //Paramters
    //N/A
    //Return Value
    public void initialize() {
        millis = System.currentTimeMillis();
        // millis over 86400000 is days since 1970-01-01 0h UT, which is Julian date 2440587.5.
        JD = 2440587.5 + (millis / 86400000.0);
        julianToGregorian(JD);
    }

    //Initializes the AAdate object from milliseconds since 1970
    //Paramters
    //1) long number of millisconds since 1970 
    //Return Value
    public void initialize(long timeInMillis) {
        millis = timeInMillis;
        JD = 2440587.5 + (millis / 86400000.0);
        julianToGregorian(JD);
    }

    //Initializes the AAdate object from julian date
    //Paramters
    //1) double julian date 
    //Return Value
    public void initialize(double JD) {
        this.JD = JD;
        julianToGregorian(JD);
        millis = (JD - 2440587.5) * 86400000;
    }

    //Initializes the AAdate object from a fits format date
    //Paramters
    //1) String fits format date [yyyy-MM-dd'T'HH:mm:ss z] 
    //Return Value
    public void initializeFitsDate(String fitsdate) {
        fitsdate = fitsdate.trim();
        int len = fitsdate.length();
        String outstr = "";
        // Every character that is not a single digit becomes a space, so '-', 'T', ':', '.' and
        // the zone letters all act as separators.
        for (int i = 0; i < len; i++) {
            String c = "" + fitsdate.charAt(i);
            if (isNumeric(c)) {
                outstr = outstr + c;
            } else {
                outstr = outstr + " ";
            }
        }

        // Splitting on a single space leaves an empty token where two separators meet, and parsing
        // it throws. Fewer than six numbers also throws. Digits after a decimal point in the
        // seconds form a seventh field and are dropped.
        String[] parts = outstr.trim().split(" ");
        double y = Double.parseDouble(parts[0].trim());
        double m = Double.parseDouble(parts[1].trim());
        double d = Double.parseDouble(parts[2].trim());
        double h = Double.parseDouble(parts[3].trim());
        double min = Double.parseDouble(parts[4].trim());
        double sec = Double.parseDouble(parts[5].trim());

        double fitsjd = getJD(m, d, y, h, min, sec);

        // Goes through the JD so that the calendar fields and millis are all rebuilt from one
        // value.
        initialize(fitsjd);

    }

    //Sets the AAdate to a discreet date and time
    //Paramters
    //1) month (int) numeric 1-12
    //2) day (int) 1-31
    //3) year (int) in format yyyy
    //4) hour (int) 24 hour format
    //5) minute  (int) 0-60
    //6) second (int) 0-60
    public void set(int month, int day, int year, int hour, int minute, int second) {
        setUTC(month, day, year, hour, minute, second);
        JD = getJD(month, day, year, hour, minute, second);
        millis = (JD - 2440587.5) * 86400000;
    }

    public void setZeroHour() {
        setUTC(getMonth(), getDay(), getYear(), 0, 0, 0);

        JD = getJD(getMonth(), getDay(), getYear(), 0, 0, 0);
        millis = (JD - 2440587.5) * 86400000;

    }

    //getMonth()
    //Return Value
    //1)Output, Integer of the month
    public int getMonth() {
        return Month;
    }

    //getDay()
    //Return Value
    //1)Output, Integer of the date
    public int getDay() {
        return Day;
    }

    //getYear()
    //Return Value
    //1)Output, Integer of the year
    public int getYear() {
        return Year;
    }

    //getHour()
    //Return Value
    //1)Output, Integer of the 24-hour format hour of the day
    public int getHour() {
        return Hour;
    }

    //getMinute()
    //Return Value
    //1)Output, Integer of the minute
    public int getMinute() {
        return Minute;
    }

    //getSecond()
    //Return Value
    //1)Output, Integer of the second
    public int getSecond() {
        return Second;
    }

    public long getMilliseconds() {
        // millis derived from a JD carries floating-point error, so it is rounded to the nearest
        // whole millisecond before the cast.
        return (long) Math.floor(round(millis, 0));
    }

    //getJulianDate()
    //Return Value
    //1)Output, double of the julian date
    public double getJulianDate() {
        return JD;
    }

    public double getEpoch() {
        double fraction = (((Hour) + (Minute / 60.0) + (Second / 3600.0)) / 24.0);
        // DAY_OF_YEAR starts at 1, so the days before this one are one fewer.
        fraction += getDayOfYear() - 1;
        if (isLeap()) {
            fraction /= 366.0;
        } else {
            fraction /= 365.0;
        }

        fraction += Year;

        return fraction;
    }

    public boolean isLeap() {
        // Gregorian leap rule, applied to every year, including those before 1582.
        if (((Year % 4 == 0) && (Year % 100 != 0)) || (Year % 400 == 0)) {
            return true;
        } else {
            return false;
        }
    }

    public Calendar getCalendar() {
        return calendar;
    }

    public int getDayOfYear() {
        return calendar.get(Calendar.DAY_OF_YEAR);
    }

    public String getMonthStr() {
        return getFormattedDate(calendar, "MMM").toLowerCase();
    }

    public Calendar getLocalCalendar(String timezoneid) {
        TimeZone tz = TimeZone.getTimeZone(timezoneid);
        Calendar localcalendar = new GregorianCalendar(tz);
        localcalendar.setTimeInMillis(calendar.getTimeInMillis());
        return localcalendar;
    }

    public double getCurrentOffset(String timezoneid) {
        TimeZone tz = TimeZone.getTimeZone(timezoneid);
        Calendar localcalendar = new GregorianCalendar(tz);
        localcalendar.setTimeInMillis(calendar.getTimeInMillis());

        // In hours with their fraction: an offset of +5:30 gives 5.5.
        return tz.getOffset(localcalendar.getTimeInMillis()) / 3600.0 / 1000;

    }

    public TimeZone getLocalTimeZone(String timezoneid) {
        TimeZone tz = TimeZone.getTimeZone(timezoneid);
        return tz;
    }

    //getDateNum()
    //Return Value
    //1)Output, String of the date in format yyyyMMdd.HHmmss
    public String getDateNum() {
        DecimalFormat df = new DecimalFormat("00");
        DecimalFormat yf = new DecimalFormat("0000");
        String date = "";

        date = yf.format(getYear()) + df.format(getMonth()) + df.format(getDay()) + "." + df.format(getHour()) + df.format(getMinute()) + df.format(getSecond());

        return date.trim();
    }

    //String formatted for fits header
    //Return Value
    //1)Output, String of the date in format [yyyy-MM-dd'T'HH:mm:ss.sss]
    public String getHeaderCard() {
        DecimalFormat df = new DecimalFormat("00");
        DecimalFormat yf = new DecimalFormat("0000");
        DecimalFormat sf = new DecimalFormat("00.000");
        String date = "";

        // Seconds come from dblsec, not Second, so the fractions of a date set through a Julian
        // date show.
        date = yf.format(getYear()) + "-" + df.format(getMonth()) + "-" + df.format(getDay()) + "T" + df.format(getHour()) + ":" + df.format(getMinute()) + ":" + sf.format(dblsec);

        return date.trim();
    }

    //isGregorian()
    //Return Value
    //1)Output, Boolean true/false for this year being in the Gregorian calendar
    public boolean isGregorian() {

        double gregNum = 15821015.0;

        // Same yyyyMMdd.HHmmss packing as getJD. Dates from 15 October 1582 on count as Gregorian.
        double dateNum = (getYear() * 10000.0) + (getMonth() * 100.0) + getDay() + (getHour() / 100.0) + (getMinute() / 10000.0) + (getSecond() / 1000000.0);

        if (dateNum >= gregNum) {
            return true;
        }

        return false;
    }

    //isGregorian(year, month ,day)
    //Paramters
    //1)Input, the year of the date to be checked
    //2)Input, the month of the date to be checked
    //3)Input, the day of the date to be checked
    //Return Value
    //1)Output, Boolean true/false for this year being in the Gregorian calendar
    public boolean isGregorian(long Year, long Month, long Day) {

        double gregNum = 15821015.0;

        double dateNum = (Year * 10000.0) + (Month * 100.0) + Day;

        if (dateNum >= gregNum) {
            return true;
        }

        return false;
    }

    //setUTC
    //Sets UTC date and time, the day of the month, the month and the year
    //Paramters
    //1)Input, int month of the date to be set from values 1-12
    //2)Input, int day of the date to be set from values 1-31
    //3)Input, int year of the date to be set
    //4)Input, int hour of the date to be set from values 0-24
    //5)Input, int minute of the date to be set from values 0-60
    //6)Input, int seconds of the date to be set from values 0-60
    //Return Value
    //1)Output, always true
    public boolean setUTC(int month, int day, int year, int hour, int minute, int second) {
        Month = month;
        Day = day;
        Year = year;
        Hour = hour;
        Minute = minute;
        Second = second;
        dblsec = second;

        // Fields are cleared and then set. The calendar is lenient by default, so out-of-range
        // values such as day 32 roll over there, while the int fields keep them as given.
        calendar.clear(Calendar.HOUR_OF_DAY);
        calendar.clear(Calendar.MINUTE);
        calendar.clear(Calendar.SECOND);
        calendar.clear(Calendar.MONTH);
        calendar.clear(Calendar.DAY_OF_MONTH);
        calendar.clear(Calendar.YEAR);

        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        // Calendar months are zero-based.
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.YEAR, year);
        return true;
    }

    //private julianToGregorian()
    //converts a julian date back into the calendar date
    private void julianToGregorian(double JD) {
        // Julian days begin at noon. Adding 0.5 moves the day boundary to midnight, so Z is the
        // civil day and F the fraction since 0h. Example: 2451545.0 gives Z 2451545 and F 0.5, and
        // the steps below yield 2000-01-01 12:00.
        JD += 0.5;

        double A = 0;
        // The time of day is rounded to the millisecond, so a whole-minute JD keeps its minute.
        long total = Math.round(JD * 86400000.0);
        double Z = Math.floorDiv(total, 86400000L);
        long ms = Math.floorMod(total, 86400000L);
        double F = ms / 86400000.0;
        double alpha = Math.floor((Z - 1867216.25) / 36524.25);

        // Day numbers before 2299161 are taken as Julian calendar dates and skip the Gregorian
        // correction. alpha is computed for every input but only used in the else branch.
        if (Z < 2299161.0) {
            A = Z;
        } else {
            A = Z + 1 + alpha - Math.floor(alpha / 4.0);
        }

        double B = A + 1524;
        double C = Math.floor((B - 122.1) / 365.25);
        double D = Math.floor(365.25 * C);
        double E = Math.floor((B - D) / 30.6001);

        //set day
        int day = (int) Math.floor(B - D - Math.floor(30.6001 * E) + F);

        //set month
        int month = 0;
        int year = 0;
        // E is 14 or 15 for January and February and below 14 otherwise. So those two months
        // belong to year C - 4715 and the rest to C - 4716.
        if (E < 14) {
            month = (int) Math.floor(E - 1);
        } else if (E == 14 || E == 15) {
            month = (int) Math.floor(E - 13);
        }

        //set year
        if (month > 2) {
            year = (int) Math.floor(C - 4716);
        } else if (month == 1 || month == 2) {
            year = (int) Math.floor(C - 4715);
        }

        //set UTC time
        int hour = (int) (ms / 3600000);

        int min = (int) (ms / 60000 % 60);
        double sec = ms % 60000 / 1000.0;
        int second = (int) Math.floor(sec);

        setUTC(month, day, year, hour, min, second);
        // Keeps the fractional seconds, which getHeaderCard prints; setUTC set the whole ones.
        dblsec = sec;

    }

    public double getJD(double month, double day, double year, double hour, double min, double sec) {
        double a = 0;
        double b = 0;

        //check for Julian/Gregorian calendar
        double gregNum = 15821015.0;
        // dateNum packs the date as yyyyMMdd.HHmmss, so one comparison against 15821015 decides
        // the calendar. It is built before the month and year are shifted below.
        double dateNum = (year * 10000.0) + (month * 100.0) + day + (hour / 100.0) + (min / 10000.0) + (sec / 1000000.0);

        double x = ((sec / 60.0) + min) / 60.0;
        double y = (x + hour) / 24.0;
        day += y;

        //if month is jan or feb, year -1
        if (month == 1 || month == 2) {
            // January and February count as months 13 and 14 of the previous year, so the leap day
            // falls at the end of the counted year.
            year = year - 1;
            month = month + 12;
        }

        if (dateNum >= gregNum) {
            //the following three lines are used for gregorian calendar
            a = Math.floor(year / 100.0);
            // Gregorian correction. For January 2000, shifted to year 1999, a = 19 and b = -13.
            b = 2 - a + Math.floor((a / 4.0));
        } else {
            b = 0; //julian
        }

        //calculates a constant for the equations below
        double c;

        if (year < 0) { //for less than 0, truncated towards zero
            c = Math.ceil((365.25 * year) - 0.75);
        } else {
            c = Math.floor(365.25 * year);
        }

        double dd = Math.floor(30.6001 * (month + 1));

        // Worked example: January 1, 2000 at 12:00 gives b -13, c 730134, dd 428 and day 1.5,
        // which sum with 1720994.5 to 2451545.0.
        double d = b + c + dd + day + 1720994.5;

        return d;
    }

    public double localSiderialTime(double Lon) {

        // 0h of the stored date. The stored time of day is added below, scaled from solar to
        // sidereal hours.
        double JD = getJD(getMonth(), getDay(), getYear(), 0., 0., 0.);

        double T = (JD - 2451545.0) / 36525.0;
        double TSquare = T * T;
        double ST = 6.697374558 + (2400.051336 * T) + (0.000025862 * TSquare);
        ST = range24(ST);

        double GST = ((getHour() + (getMinute() / 60.0)) + (getSecond() / 3600.0)) * 1.00273790935 + ST;
        GST = range24(GST);

        // East longitude is positive. The result is in hours 0-24, unlike
        // AACoordinateTransformation.localSiderialTime, which returns degrees.
        double LST = GST + (Lon / 15.);

        return range24(LST);
    }

    private double round(double num, int dp) {
        return (Math.round(num * Math.pow(10, dp))) / Math.pow(10, dp);

    }

    public String getFormattedDate(Calendar mycal, String format) {
        // Names such as "MMM" use the default locale. Setting the calendar makes the output use
        // its time zone.
        SimpleDateFormat simple = new SimpleDateFormat(format);
        simple.setCalendar(mycal);
        String stamp = simple.format(mycal.getTime());
        return stamp;
    }

    public String getFormattedDate(String timezoneid) {
        Calendar mycal = getLocalCalendar(timezoneid);
        String format = "MMM dd, yyyy HH:mm:ss z";
        SimpleDateFormat simple = new SimpleDateFormat(format);
        simple.setCalendar(mycal);
        String stamp = simple.format(mycal.getTime());
        return stamp.toUpperCase();
    }

    public String getMpcFormattedDate() {
        DecimalFormat df = new DecimalFormat("00");
        DecimalFormat yf = new DecimalFormat("0000");
        DecimalFormat dd = new DecimalFormat("00.00000");

        double decday = getDay() + (getHour() + (getMinute() / 60.0) + (getSecond() / 3600.0)) / 24.0;

        // The day carries the time as a fraction, e.g. day 5 at 06:00 gives "05.25000". The string
        // ends with a space.
        String stamp = yf.format(getYear()) + " " + df.format(getMonth()) + " " + dd.format(decday) + " ";
        return stamp;
    }

    private boolean isNumeric(String number) {
        boolean isValid = false;
        try {
            // Called on single characters, where only the digits 0-9 parse.
            Double.parseDouble(number.trim());
            isValid = true;
        } catch (NumberFormatException nfe) {
            isValid = false;
        }

        return isValid;

    }

    /**
     * Like map24, an exact 24 is left as it is.
     */
    private double range24(double num) {
        if (num < 0.0) {
            while (num < 0) {
                num += 24.0;
            }
        }
        if (num > 24.0) {
            while (num > 24.0) {
                num -= 24.0;
            }
        }

        return num;
    }
}
