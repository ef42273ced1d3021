package com.zenlavel.Meeus;

import static org.junit.Assert.*;

import com.zenlavel.earthview.Sun;

import org.junit.Test;

public class PlanetaryEphemerisTest {

    private final String[] names = {"MERCURY", "VENUS", "MARS", "JUPITER", "SATURN", "URANUS", "NEPTUNE", "PLUTO"};

    @Test
    public void everyPlanetGetsItsRowAndEvents() {
        PlanetaryEphemeris ephemeris = new PlanetaryEphemeris();
        for (int id = 1; id <= 8; id++) {
            String[] lines = ephemeris.getEphemeris(2461391.5, id).split("\n");
            assertEquals(names[id - 1], lines[0]);
            assertTrue(lines[2].contains("R.A. (J2000) Decl."));
            assertTrue(lines[4], lines[4].matches("2026 12 17 000000\\s+\\d\\d \\d\\d \\d\\d\\.\\d\\d [+-]\\d\\d \\d\\d \\d\\d\\.\\d.*"));
            // delta, r, R, phase angle, magnitude and light-time are all numbers.
            String[] columns = lines[4].substring(50).trim().split("\\s+");
            assertEquals(6, columns.length);
            for (String column : columns) Double.parseDouble(column);
            assertTrue(lines[5], lines[5].matches("Rise \\d\\d:\\d\\d  Transit \\d\\d:\\d\\d  Set \\d\\d:\\d\\d .*"));
        }
    }

    @Test
    public void plutoMatchesMeeusExample37a() {
        // 1992 Oct 13.0: RA 15h31m43.7s, Dec -4 27' 29" (J2000).
        AAEllipticalPlanetaryDetails pluto = new AAElliptical().Calculate(2448908.5, 8);
        assertEquals(15 + 31 / 60.0 + 43.7 / 3600.0, pluto.ApparentGeocentricRA, 0.2 / 3600.0);
        assertEquals(-(4 + 27 / 60.0 + 29.0 / 3600.0), pluto.ApparentGeocentricDeclination, 2.0 / 3600.0);
        assertTrue(new PlanetaryEphemeris().getEphemeris(2448908.5, 8).contains("15 31 43.7"));
        // The row carries the time its position is for.
        assertTrue(new PlanetaryEphemeris().getEphemeris(2448908.75, 8).contains("1992 10 13 060000"));
        // So do the epoch, counted from January 1 at 0h, and the header card, to its seconds.
        assertEquals(2001.0, new AADate(1, 1, 2001, 0, 0, 0).getEpoch(), 1e-12);
        AADate date = new AADate(1, 1, 2000, 12, 30, 45);
        assertEquals("2000-01-01T12:30:45.000", date.getHeaderCard());
        date.initialize(2451545.0 + 37233.25 / 86400.0);
        assertEquals("2000-01-01T22:20:33.250", date.getHeaderCard());
        date.setZeroHour();
        assertEquals("2000-01-01T00:00:00.000", date.getHeaderCard());
    }

    @Test
    public void dateRangeHasOneRowADayAndEndsBeforeTheLastDate() {
        String text = new PlanetaryEphemeris().planetDateRange(5, 2461391.5, 2461394.5);
        assertTrue(text.startsWith("SATURN\n"));
        assertEquals(3, text.split("\n").length - 4);
        assertTrue(text.contains("2026 12 19 000000"));
        assertFalse(text.contains("2026 12 20"));
    }

    @Test
    public void objectThatNeverRisesGetsNoRiseOrSet() {
        AAUtilities utils = new AAUtilities();
        // Declination -70 never clears the horizon at latitude 30.6 N; it still transits.
        AARiseTransitSetDetails never = new AARiseTransitSet().Rise(2461391.5, -6, 5, -70, 5.01, -70, 5.02, -70, -96.37, 30.57, -0.5667);
        assertEquals("--:--", utils.strTimeFormat(never.Rise));
        assertEquals("--:--", utils.strTimeFormat(never.Set));
        assertFalse(Double.isNaN(never.Transit));
        // On the equator an object at declination 0 rises at hour angle -90, transits at 0 and
        // sets at +90; one degree east all three come four minutes earlier.
        for (double lon : new double[] {0.0, 1.0}) {
            AARiseTransitSetDetails events = new AARiseTransitSet().Rise(2461391.5, 0, 6, 0, 6, 0, 6, 0, lon, 0, 0);
            assertEquals(-90.0, hourAngle(events.Rise, lon, 6.0), 0.1);
            assertEquals(0.0, hourAngle(events.Transit, lon, 6.0), 0.1);
            assertEquals(90.0, hourAngle(events.Set, lon, 6.0), 0.1);
        }
    }

    private double hourAngle(double hours, double lon, double ra) {
        double H = new AADate(2461391.5 + hours / 24.0).localSiderialTime(lon) * 15.0 - ra * 15.0;
        return Math.IEEEremainder(H, 360.0);
    }

    @Test
    public void phaseAngleFractionAndMagnitudes() {
        AAIlluminatedFraction f = new AAIlluminatedFraction();
        // A planet at quadrature seen from 1 AU: r = sqrt 2, R = 1, delta = 1 gives 45 degrees.
        assertEquals(45.0, f.PhaseAngle(Math.sqrt(2), 1, 1), 1e-9);
        assertEquals(1.0, f.IlluminatedFraction(0), 1e-12);
        assertEquals(0.5, f.IlluminatedFraction(90), 1e-12);
        // At r = delta = 1 and phase 0 each magnitude is its constant.
        assertEquals(-9.40, f.JupiterMagnitudeAA(1, 1, 0), 1e-12);
        assertEquals(-1.52 + 0.16, f.MarsMagnitudeAA(1, 1, 10), 1e-12);
        assertEquals(-4.40 + 0.009 + 0.0239 - 0.00065, f.VenusMagnitudeAA(1, 1, 10), 1e-12);
        assertEquals(-0.42 + 0.38 - 0.0273 + 0.002, f.MercuryMagnitudeAA(1, 1, 10), 1e-12);
        assertEquals(-7.19 + 5, f.UranusMagnitudeAA(10, 1), 1e-12);
        // Saturn with its rings: about +0.7 in December 2026, the rings nearly edge-on.
        assertEquals(0.7, new AASaturnRings().Calculate(2461391.5).magnitude, 0.3);
    }

    @Test
    public void coordinateFormatsCarryRoundedSeconds() {
        AAUtilities utils = new AAUtilities();
        assertEquals("00 00 00.00", utils.strRa(23.9999999999));
        assertEquals("05 30 00.00", utils.strRa(5.5));
        assertEquals("-12 30 00.0", utils.strDec(-12.5));
        assertEquals("+00 00 00.0", utils.strDec(-0.0000001));
        assertEquals("23:59", utils.strTimeFormat(23.99));
    }

    @Test
    public void sunPositionAngleFollowsTheEarthsLongitude() {
        // At the June solstice the Sun's longitude is 90, so the angle is 0; at the December one
        // (longitude 270) also 0, and half-way (the equinoxes) it is +-23.5.
        assertEquals(0.0, new Sun(2451716.5).getPositionAngle(), 0.5);
        assertEquals(-23.5, new Sun(2451623.8).getPositionAngle(), 0.5);
        assertEquals(23.5, new Sun(2451810.2).getPositionAngle(), 0.5);
    }

    @Test
    public void keplerSolvesEveryEccentricity() {
        AAKepler kepler = new AAKepler();
        // Meeus example 30.a: M = 5, e = 0.1 gives E = 5.554589.
        assertEquals(5.554589, kepler.Calculate(5, 0.1, 100), 1e-6);
        for (double e : new double[] {0.0, 0.5, 0.99, 0.999999}) {
            for (double M = -350; M < 360; M += 37) {
                double E = Math.toRadians(kepler.Calculate(M, e, 100));
                double back = Math.toDegrees(E - e * Math.sin(E));
                assertEquals(0.0, Math.IEEEremainder(back - M, 360.0), 1e-7);
            }
        }
        // The mean obliquity at J2000 is 23 26' 21.448".
        assertEquals(23.4392911, new AANutation().MeanObliquityOfEcliptic(2451545.0), 1e-7);
    }
}
