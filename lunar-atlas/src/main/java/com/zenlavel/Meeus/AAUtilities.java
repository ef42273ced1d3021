package com.zenlavel.Meeus;

import java.text.DecimalFormat;

/**
 * Sexagesimal text for the ephemeris columns.
 */
public class AAUtilities {

    private final DecimalFormat f = new DecimalFormat("00");
    private final DecimalFormat s2 = new DecimalFormat("00.00");
    private final DecimalFormat s1 = new DecimalFormat("00.0");

    //Right ascension in hours as "hh mm ss.ss"
    public String strRa(double hours) {
        // Counted in hundredths of a second and wrapped to one day, so 23h59m59.999s gives
        // "00 00 00.00" rather than 60 seconds.
        long total = Math.round(hours * 360000.0) % 8640000;
        if (total < 0) total += 8640000;
        return f.format(total / 360000) + " " + f.format((total / 6000) % 60) + " " + s2.format((total % 6000) / 100.0);
    }

    //Declination in degrees as "+dd mm ss.s"
    public String strDec(double degrees) {
        long total = Math.round(Math.abs(degrees) * 36000.0);
        String sign = (degrees < 0 && total > 0) ? "-" : "+";
        return sign + f.format(total / 36000) + " " + f.format((total / 600) % 60) + " " + s1.format((total % 600) / 10.0);
    }

    //Time of day in hours as "hh:mm"; NaN, an event that does not happen, gives "--:--"
    public String strTimeFormat(double hours) {
        if (Double.isNaN(hours)) return "--:--";
        long total = Math.round(hours * 60.0) % 1440;
        if (total < 0) total += 1440;
        return f.format(total / 60) + ":" + f.format(total % 60);
    }
}
