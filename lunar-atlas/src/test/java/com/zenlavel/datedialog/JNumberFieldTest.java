package com.zenlavel.datedialog;

import static org.junit.Assert.*;

import com.zenlavel.Meeus.AADate;

import java.awt.event.KeyEvent;

import org.junit.Test;

/** Select Date's fields and the date they set; the dialog itself needs a display. */
public class JNumberFieldTest {

    private double type(JNumberField field, String text) {
        field.setText(text);
        field.keyReleased(new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_UNDEFINED, 'x'));
        return field.getDouble();
    }

    @Test
    public void fieldsDropWhatIsNotPartOfANumber() {
        JNumberField field = new JNumberField(40, 20);
        assertEquals(25.0, type(field, "2x5"), 0);
        assertEquals("25", field.getText());
        assertEquals(-1.23, type(field, "-1a.2.3"), 0);
        assertEquals("-1.23", field.getText());
        // A remnant that is no number keeps the last value.
        assertEquals(-1.23, type(field, "-"), 0);
        field.setString("abc");
        assertEquals(-1.23, field.getDouble(), 0);
    }

    @Test
    public void setTurnsTheFieldsIntoTheInstantTheViewUses() {
        // Set reads month, day, year, hour, minute, second through AADate.getJD.
        double JD = new AADate().getJD(12, 16, 1992, 0, 0, 0);
        assertEquals(2448972.5, JD, 1e-9);
        AADate date = new AADate(JD + 0.75);
        assertEquals(18, date.getHour());
        assertEquals(16, date.getDay());
        // A whole minute reads back as that minute; years before 0 follow Meeus chapter 7.
        assertEquals(25, new AADate(new AADate(12, 21, 2026, 18, 25, 0).getJulianDate()).getMinute());
        assertEquals(1356001.0, date.getJD(7, 12.5, -1000, 0, 0, 0), 0);
        assertEquals(1676496.5, date.getJD(12, 31, -123, 0, 0, 0), 0);
    }
}
