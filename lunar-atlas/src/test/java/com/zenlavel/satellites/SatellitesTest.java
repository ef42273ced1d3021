/*
 * Tests satellite element lookup, shuttle element handling and the globe plot. Each test first
 * writes its input into a fresh temporary folder, then builds SatElements, StsElements,
 * NasaElements or SatPlot on that folder. Lookups return a three-line set: the name, then the two
 * element lines. The shuttle tests show that the later vector is chosen, that its time stamp is
 * recorded in stsupdate.txt, and that the same set comes back once the page is gone. The plot test
 * also reads the report text left by the last plot.
 */
package com.zenlavel.satellites;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import satellites.NasaElements;

/** Element lists placed in a temporary folder, fresh, so nothing is downloaded. */
public class SatellitesTest {

    /**
     * A name line followed by the two element lines, the form findSatellite and SatPlot take.
     */
    private static final String[] ISS = {
        "ISS (ZARYA)",
        "1 25544U 98067A   26350.50000000  .00012000  00000-0  21000-3 0  9990",
        "2 25544  51.6400 120.0000 0005000  80.0000 280.0000 15.50000000580008"};
    /**
     * A page holding two indented vectors inside a pre block; getSTS must return the later one.
     */
    private static final String SHUTTLE_PAGE =
        "<pre>\n Vector Time (GMT): 2007/221/16:00:00.000\n    SHUTTLE\n"
        + "    1 32008U 07035A   07221.66666667  .00020000  00000-0  15000-3 0   104\n"
        + "    2 32008  51.6320 190.5000 0008000  80.0000  10.0000 15.76000000   205\n\n"
        + " Vector Time (GMT): 2007/222/12:00:00.000\n    SHUTTLE\n"
        + "    1 32008U 07035A   07222.50000000  .00020000  00000-0  15000-3 0   112\n"
        + "    2 32008  51.6320 185.5000 0008000  80.0000 150.0000 15.76000000   361\n</pre>\n";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String dir() {
        return folder.getRoot().getPath();
    }

    private void write(String name, String text) throws Exception {
        Files.write(new File(folder.getRoot(), name).toPath(), text.getBytes());
    }

    @Test
    public void findSatelliteReadsItsThreeLines() throws Exception {
        // HST and 1KUNS-PF have short element lines. A name that begins with "1", like 1KUNS-PF,
        // must still be matched as a name and not taken for a first element line.
        write("visual.tle", "HST\n1 20580U\n2 20580\n1KUNS-PF\n1 43466U\n2 43466\n" + String.join("\n", ISS) + "\n");
        SatElements elements = new SatElements(dir());
        assertArrayEquals(ISS, elements.findSatellite("ISS (ZARYA)", "Visual"));
        // An unknown name yields three nulls, not null or an exception.
        assertArrayEquals(new String[3], elements.findSatellite("NO SUCH SATELLITE", "Visual"));
        assertEquals("1 43466U", elements.findSatellite("1KUNS-PF", "Visual")[1]);
    }

    @Test
    public void shuttleNamesComeFromTheShuttleElements() throws Exception {
        // Blocks end with "#", and each header carries its time in milliseconds after "=".
        write("sts.tle", "Vector Time (GMT): 2007/221/16:00:00.000 = 1186675200000\nSHUTTLE\n1 32008U a\n2 32008 b\n#\n"
            + "Vector Time (GMT): 2007/222/12:00:00.000 = 1186747200000\nSHUTTLE\n1 32008U c\n2 32008 d\n#\n");
        // The category is given in lower case here; the set returned is the last block's three
        // lines.
        String[] tle = new SatElements(dir()).findSatellite("STS 118", "visual");
        assertArrayEquals(new String[] {"SHUTTLE", "1 32008U c", "2 32008 d"}, tle);
        StsElements sts = new StsElements(dir());
        assertArrayEquals(tle, sts.initialize());
        // getAllElements returns the whole file text, starting with the first block's header.
        assertTrue(sts.getAllElements().startsWith("Vector Time (GMT): 2007/221/16:00:00.000 = 1186675200000\nSHUTTLE\n"));
    }

    @Test
    public void nasaElementsDownloadsOnceThenAnswersFromItsCache() throws Exception {
        write("SVPOST.html", SHUTTLE_PAGE);
        String page = new File(folder.getRoot(), "SVPOST.html").toURI().toString();
        NasaElements nasa = new NasaElements(dir());
        assertTrue(nasa.setURL(page));
        String[] first = nasa.getSTS();
        assertEquals("SHUTTLE", first[0]);
        assertTrue(first[1].startsWith("1 32008U 07035A   07222.5"));
        // The millisecond stamp of the chosen, later vector is written to stsupdate.txt.
        assertEquals("" + (1186747200000L), new String(Files.readAllBytes(Paths.get(dir(), "stsupdate.txt"))));
        // Without the page the second run still answers, from shuttle.tle.
        new File(folder.getRoot(), "SVPOST.html").delete();
        NasaElements again = new NasaElements(dir());
        again.setURL(page);
        assertArrayEquals(first, again.getSTS());
    }

    @Test
    public void plotCentresTheGlobeOnTheSatellite() throws Exception {
        for (String name : new String[] {"world.base.jpg", "satellite.png"})
            Files.copy(Paths.get("../Resources/datasource", name), Paths.get(dir(), name));
        SatPlot plot = new SatPlot(dir(), dir());
        // The plot is a 550-pixel square centred on the satellite.
        BufferedImage image = plot.initialize(ISS, Color.yellow, "world.base.jpg", "satellite.png", 2461390.5);
        assertEquals(550, image.getWidth());
        assertEquals(550, image.getHeight());
        // The white icon sits at the centre; the track stays on the globe, and outside it all is clear.
        assertEquals(0xffffffff, image.getRGB(275, 275));
        // Every pixel more than 252 pixels from the centre must be fully transparent.
        for (int x = 0; x < 550; x++)
            for (int y = 0; y < 550; y++)
                if (Math.hypot(x - 275, y - 275) > 252) assertEquals(0, image.getRGB(x, y) >>> 24);
        // An icon that is not there is named, not met later as a null image.
        try {
            // A missing icon must fail at once with an UncheckedIOException whose message ends
            // with the file name.
            plot.initialize(ISS, Color.yellow, "world.base.jpg", "missing.png", 2461390.5);
            fail();
        } catch (UncheckedIOException e) {
            assertTrue(e.getMessage().endsWith("missing.png"));
        }
        String report = plot.getReporter();
        // The report gives degrees, minutes and seconds with a hemisphere letter; an altitude from
        // 400 to 499 km is what the pattern accepts for this orbit.
        assertTrue(report, report.matches("  ISS \\(ZARYA\\)  Latitude = [NS] \\d\\d \\d\\d \\d\\d\\.\\d\\d  Longitude = [EW] \\d{2,3} \\d\\d \\d\\d\\.\\d\\d  Altitude = 4\\d\\d\\.\\d+ km"));
    }
}
