/*
 * Tests SolarSystem, AAComet, AAMinorPlanet and AAEphemReader against element lists written into a
 * temporary folder before each test. lists() writes a two-entry comet list and four identical
 * minor-planet lists, and only then builds the SolarSystem on that folder. Because of this, every
 * lookup by number sees known entries: number 1 is Encke or Ceres, and number 2 is Halley or
 * Vesta. Other tests call the calculators directly: each parses a pipe-separated element line,
 * then passes the result to calculate or orbitalPosition. The results are checked against a worked
 * textbook case, the conic equation and the join at e = 1.
 */
package com.zenlavel.Meeus;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Comets and minor planets from element lists placed in a temporary folder: being fresh, none is downloaded. */
public class SolarSystemTest {

    private static final String ENCKE = "2P/Encke|1990 10 28.54502|0.8502196|0.330886|11.94524|334.75006|186.23352|2000|11.5|15";
    /**
     * The same orbit as a minor-planet line: a = q / (1 - e) = 0.330886 / 0.1497804 ≈ 2.20914, and
     * the mean anomaly field is 0 because the epoch is the perihelion time.
     */
    private static final String ENCKE_AS_MINOR_PLANET = "Encke|1990 10 28.54502|0.8502196|2.2091404|11.94524|334.75006|186.23352|2000|0|11.5|0.15";
    private static final String CERES = "(1) Ceres|2026 10 22.0|0.0789|2.766|10.587|80.25|73.42|2000|292.5|3.34|0.12";
    private static final double JD = 2461391.5;

    /**
     * JUnit makes a new empty folder for each test and deletes it afterwards, so no test sees
     * another's files.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private SolarSystem solar;

    @Before
    public void lists() throws Exception {
        write("comet", ENCKE + "\n1P/Halley|1986 02 09.4589|0.967277|0.587104|162.2422|58.8601|111.8657|2000|5.5|20.0\n");
        // All four minor-planet lists hold Ceres then Vesta, so entry 2 is Vesta whichever list is
        // asked for.
        for (String name : new String[] {"distant", "critical", "unusual", "bright"})
            write(name, CERES + "\n(4) Vesta|2026 10 22.0|0.0894|2.3615|7.144|103.71|151.53|2000|180.0|3.25|0.32\n");
        // Built after the files exist, so it reads these lists and not an empty folder.
        solar = new SolarSystem(folder.getRoot().getPath());
    }

    private void write(String name, String text) throws Exception {
        Files.write(new File(folder.getRoot(), name + ".txt").toPath(), text.getBytes());
    }

    @Test
    public void minorPlanetEphemerisFromEachList() {
        for (String nature : new String[] {"bright", "distant", "critical", "unusual"}) {
            String[] lines = solar.minorPlanetEphemeris(nature, 2, JD).split("\n");
            assertEquals("(4) Vesta", lines[0]);
            assertTrue(lines[5], lines[5].startsWith("2026 12 17 000000   06 0"));
            assertTrue(lines[6], lines[6].matches("Rise \\d\\d:\\d\\d  Transit \\d\\d:\\d\\d  Set \\d\\d:\\d\\d .*Central.*"));
        }
    }

    @Test
    public void cometEphemerisAndDateRanges() {
        String[] lines = solar.cometEphemeris("comet", 1, 2448170.5).split("\n");
        assertEquals("2P/Encke", lines[0]);
        assertTrue(lines[5], lines[5].startsWith("1990 10 06 000000   10 34 14"));
        assertTrue(lines[6].startsWith("Rise "));
        // The events are those of the date, whatever the hour asked.
        assertEquals(lines[6], solar.cometEphemeris("comet", 1, 2448170.5 + 0.75).split("\n")[6]);
        assertEquals(5 + 3, solar.cometDateRange("comet", 2, 2446470.5, 2446473.5).split("\n").length);
        assertEquals(5 + 2, solar.minorPlanetDateRange("bright", 1, JD, JD + 2).split("\n").length);
        assertEquals(5 + 3, solar.manualEntryDateRange(CERES, JD, 3, 1.0, false).split("\n").length);
        assertEquals(5 + 4, solar.manualEntryDateRange(CERES, JD, 4, 0.25, false).split("\n").length);
    }

    @Test
    public void enckeMatchesMeeusExample33bAsCometAndAsMinorPlanet() {
        // 1990 Oct 6.0: RA 10h34m14s, Dec +19 09' 31" (astrometric, J2000).
        AAComet comet = new AAComet();
        // The same orbit in both forms must land on the same sky position.
        AAEllipticalObjectDetails c = comet.calculate(2448170.5, comet.readElementLine(ENCKE));
        AAMinorPlanet planet = new AAMinorPlanet();
        AAEllipticalObjectDetails p = planet.calculate(2448170.5, planet.readElementLine(ENCKE_AS_MINOR_PLANET));
        for (AAEllipticalObjectDetails d : new AAEllipticalObjectDetails[] {c, p}) {
            // Tolerances are one second of right ascension and five arcseconds of declination.
            assertEquals(10 + 34 / 60.0 + 14 / 3600.0, d.AstrometricGeocenticRA, 1.0 / 3600.0);
            assertEquals(19 + 9 / 60.0 + 31 / 3600.0, d.AstrometricGeocentricDeclination, 5.0 / 3600.0);
        }
        // Heliocentric latitude, sin b = sin i sin(w + v).
        double v = planet.orbitalPosition(2448170.5, planet.readElementLine(ENCKE_AS_MINOR_PLANET))[0];
        // v comes back in radians; that is why it is added to the radian value of ω.
        assertEquals(Math.toDegrees(Math.asin(Math.sin(Math.toRadians(11.94524)) * Math.sin(Math.toRadians(186.23352) + v))), p.HeliocentricEclipticLatitude, 1e-6);
        // The boolean picks the comet reading of the line (true) or the minor-planet reading
        // (false).
        assertTrue(solar.manualEntry(ENCKE, 2448170.5, true).contains("10 34 14"));
        assertTrue(solar.manualEntry(ENCKE_AS_MINOR_PLANET, 2448170.5, false).contains("10 34 14"));
        // The comet's magnitude is g + 5 log delta + k log r.
        assertEquals(11.5 + 5 * Math.log10(c.AstrometricGeocentricDistance) + 15 * Math.log10(0.65), c.Magnitude, 0.1);
    }

    @Test
    public void eventsAreForTheGivenSiteAndZone() {
        String central = solar.manualEntry(CERES, JD, false);
        String london = solar.getEvents(CERES, JD, -0.13, 51.5, "Europe/London", false);
        assertTrue(london.endsWith("(Event times are local.)"));
        // The offset 8 skips "Transit "; the next five characters are the HH:MM time.
        String centralTransit = central.substring(central.indexOf("Transit ") + 8, central.indexOf("Transit ") + 13);
        String londonTransit = london.substring(london.indexOf("Transit ") + 8, london.indexOf("Transit ") + 13);
        // The transit is near local midnight at both places, so both clocks read about the same hour.
        assertNotEquals(centralTransit, londonTransit);
        // The two clocks must differ, but their hours must differ by no more than 1.
        assertEquals(Integer.parseInt(centralTransit.substring(0, 2)), Integer.parseInt(londonTransit.substring(0, 2)), 1);
        // A half-hour zone keeps its half hour: Delhi's clock is UTC plus 5:30.
        assertTrue(solar.getEvents(CERES, JD, 77.2, 28.6, "UTC", false).contains("Rise 12:15"));
        assertTrue(solar.getEvents(CERES, JD, 77.2, 28.6, "Asia/Kolkata", false).contains("Rise 17:45"));
    }

    @Test
    public void webListsLinkEachEntryByNumber() {
        // Types 0 to 4 are the comet list and the four minor-planet lists; type 5 matches no list
        // and yields an empty string.
        for (int type = 0; type < 5; type++) {
            String html = solar.getWebList(type, "ephemeris.html");
            assertTrue(html.startsWith("<ul>\n"));
            assertTrue(html, html.contains("<a href=\"ephemeris.html?id=2\">" + (type == 0 ? "1P/Halley" : "(4) Vesta") + "</a>"));
        }
        assertEquals("", solar.getWebList(5, "ephemeris.html"));
        AAEphemReader reader = new AAEphemReader(folder.getRoot().getPath());
        // getID numbers entries from 1 and returns the whole element line; a number past the last
        // entry gives "".
        assertEquals(CERES, reader.getID(1, new File(folder.getRoot(), "bright.txt")));
        assertEquals("", reader.getID(3, new File(folder.getRoot(), "bright.txt")));
    }

    @Test
    public void orbitsJoinAcrossTheParabola() {
        // Just below, at and just above e = 1 the elliptic, parabolic and hyperbolic solutions
        // must give nearly the same position 30 days after perihelion.
        AAComet comet = new AAComet();
        double[][] positions = new double[3][];
        // Eccentricities 1e-7 either side of 1 select the elliptic, parabolic and hyperbolic
        // branches.
        double[] eccentricities = {0.9999999, 1.0, 1.0000001};
        for (int i = 0; i < 3; i++) {
            AACometElements elements = comet.readElementLine("C|2020 07 03.0|" + eccentricities[i] + "|0.5|30|40|50|2000|5|10");
            positions[i] = comet.orbitalPosition(elements.T + 30, elements);
            // At perihelion the true anomaly is 0 and r equals q = 0.5, whichever branch is used.
            assertEquals(0.0, comet.orbitalPosition(elements.T, elements)[0], 1e-9);
            assertEquals(0.5, comet.orbitalPosition(elements.T, elements)[1], 1e-9);
        }
        // Only indices 0 and 2 are compared with the parabolic result at index 1.
        for (int i = 0; i < 3; i += 2) {
            assertEquals(positions[1][0], positions[i][0], 1e-5);
            assertEquals(positions[1][1], positions[i][1], 1e-5);
        }
        // A parabola gets v and r from Barker's equation: 2I/Borisov's hyperbola far from e = 1 too.
        AACometElements borisov = comet.readElementLine("2I/Borisov|2019 12 08.549|3.356476|2.006548|44.0526|308.1487|209.1246|2000|12.6|10");
        double[] p = comet.orbitalPosition(borisov.T + 100, borisov);
        // The conic equation r = q(1 + e) / (1 + e cos v) also holds for a hyperbola, here with e
        // ≈ 3.36.
        assertEquals(borisov.q * (1 + borisov.e) / (1 + borisov.e * Math.cos(p[0])), p[1], 1e-9);
        assertTrue(p[1] > 2.5 && p[1] < 4);
    }

    /**
     * The timeout fails the test if a calculation with zeroed fields never finishes.
     */
    @Test(timeout = 20000)
    public void malformedElementLineKeepsTheFieldsBeforeTheFault() {
        // Parsing stops at "oops" in the q field: e keeps 0.85, while q and every later field,
        // down to k, stay 0.
        AACometElements comet = new AAComet().readElementLine("C/Bad|1990 10 28.5|0.85|oops|11.9|334.7|186.2|2000|11|15");
        assertEquals("C/Bad", comet.id);
        assertEquals(0.85, comet.e, 0);
        assertEquals(0.0, comet.q, 0);
        assertEquals(0.0, comet.k, 0);
        // Here the fault is in the e field, so a and H, which come after it, stay 0.
        AAMinorPlanetElements planet = new AAMinorPlanet().readElementLine("(1) Ceres|2026 10 22.0|x|2.766|10.587|80.25|73.42|2000|292.5|3.34|0.12");
        assertEquals("(1) Ceres", planet.id);
        assertEquals(0.0, planet.a, 0);
        assertEquals(0.0, planet.H, 0);
        // With the semi-major axis left at zero the calculation still ends.
        new AAMinorPlanet().calculate(JD, planet);
    }

    @Test
    public void mpcLinesTurnIntoElementLines() {
        AAEphemReader reader = new AAEphemReader(folder.getRoot().getPath());
        // An MPC one-line orbit whose fields hold H, slope, packed epoch, mean anomaly, perihelion
        // argument, node, i, e, daily motion and a; it converts to exactly CERES.
        String ceres = "00001    3.34  0.12 K26AM 292.50000   73.42000   80.25000   10.58700  0.0789000  0.21425246   2.7660000  0 MPO000000  7300  90 1900-2026 0.60 M-v 30h MPCLINUX   0000 (1) Ceres                   20261201";
        assertEquals(CERES, reader.minorPlanetLine(ceres));
        String encke = "0002P         1990 10 28.5450  0.330886  0.850220  186.2335  334.7501   11.9452  19901028  11.5  6.0  2P/Encke                                                 MPC 00000";
        // The conversion swaps q and e and the two angles into the element-line order, trims
        // 0.850220 to 0.85022, and turns the 6.0 into k = 2.5 × 6.0 = 15.0.
        assertEquals("2P/Encke|1990 10 28.5450|0.85022|0.330886|11.9452|334.7501|186.2335|2000|11.5|15.0", reader.cometLine(encke));
        // Puts in a space-padded day; the converted line pads it with a zero.
        String halley = encke.substring(0, 19) + "02  9.4589" + encke.substring(29);
        assertTrue(reader.cometLine(halley).contains("|1990 02 09.4589|"));
        // A line that is not a comet record gives null rather than a half-filled line.
        assertNull(reader.cometLine("<html>"));
        // A record with no semi-major axis gives null.
        assertNull(reader.minorPlanetLine(ceres.replace(" 2.7660000", "   --     ")));
        // The converted line reads back as the same orbit.
        assertEquals(2.766, new AAMinorPlanet().readMinorPlanetFile("Ceres", new File(folder.getRoot(), "bright.txt")).a, 0);
    }
}
