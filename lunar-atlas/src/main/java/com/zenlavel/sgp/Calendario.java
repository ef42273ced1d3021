/*
 * Abstract Calendar subclass whose setTimeInMillis override only delegates to Calendar.
 */
package com.zenlavel.sgp;

import java.util.Calendar;

abstract class Calendario extends Calendar {
    
    public void setTimeInMillis(long millis) {
        super.setTimeInMillis(millis);
    }

}
