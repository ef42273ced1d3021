import static org.junit.Assert.*;

import com.zenlavel.earthview.MapProjections;
import com.zenlavel.earthview.MoonFunctions;

import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;

import org.junit.Test;

/** What the Lunar Atlas does, through the pieces LunarAtlas joins: the map, MoonOrtho, MoonDB and LunarOverlay. */
public class LunarAtlasTest {

    private static final double RADIUS = 500.0;
    private final MoonOrtho ortho = new MoonOrtho();

    /** The Moon map as LunarAtlas.setChart builds it, from the shipped datasource folder. */
    private BufferedImage chart(double JD, double originx, double originy, boolean grid) {
        MapProjections map = new MapProjections("../Resources/datasource", "moon2k.jpg");
        map.setJulianDate(JD);
        map.setGridSpacing(15.0);
        map.setGridTransparency(0.5);
        map.setGridColor("#000000");
        map.toggleEarth(false);
        map.toggleTerminator(true);
        map.toggleGrid(grid);
        return map.buildProjection(originx, originy, 0.0);
    }

    private int grey(BufferedImage image, Point2D.Double p) {
        return image.getRGB((int) p.getX(), (int) p.getY()) & 0xff;
    }

    @Test
    public void nearSideChartIsTheThousandPixelDiscWithTerminatorAndGrid() {
        double JD = 2461391.5;
        BufferedImage image = chart(JD, 0.0, 0.0, true);
        assertEquals(1000, image.getWidth());
        assertEquals(1000, image.getHeight());
        // The disc has the radius LunarAtlas uses for the mouse: opaque inside, clear past the limb.
        assertEquals(255, image.getRGB(500, 3) >>> 24);
        assertEquals(0, image.getRGB(20, 20) >>> 24);
        // At this first quarter the Sun stands over the eastern limb: the east is lit, the west dark.
        assertTrue(grey(image, ortho.forwardPoints(RADIUS, 52.0, 7.0, 0.0, 0.0)) > 100);
        assertTrue(grey(image, ortho.forwardPoints(RADIUS, -52.0, 7.0, 0.0, 0.0)) < 60);
        // The grid draws the 15 degree meridians; without it the same pixel is plain map.
        Point2D.Double line = ortho.forwardPoints(RADIUS, 15.0, 37.0, 0.0, 0.0);
        BufferedImage plain = chart(JD, 0.0, 0.0, false);
        assertNotEquals(plain.getRGB((int) line.getX(), (int) line.getY()), image.getRGB((int) line.getX(), (int) line.getY()));
    }

    @Test
    public void viewsFromTheSunAndFromTheEarthForAnInstant() {
        // The new moon of 2000 January 6, 18:14 UT: seen from the Sun the disc is all lit, seen
        // from the Earth (Select Date, View From Earth) it is dark.
        double JD = 2451550.26;
        MoonFunctions moon = new MoonFunctions(JD);
        BufferedImage fromSun = chart(JD, moon.subsolar.getX(), moon.subsolar.getY(), false);
        BufferedImage fromEarth = chart(JD, moon.subearth.getX(), moon.subearth.getY(), false);
        for (int[] p : new int[][] {{500, 500}, {120, 500}, {880, 500}, {500, 120}, {500, 880}}) {
            assertTrue((fromSun.getRGB(p[0], p[1]) & 0xff) > 100);
            assertTrue((fromEarth.getRGB(p[0], p[1]) & 0xff) < 60);
        }
    }

    @Test
    public void readoutFollowsTheMouseAndBlanksOffTheDisc() {
        Point2D.Double p = ortho.forwardPoints(RADIUS, -20.08, 9.62, 0.0, 0.0);
        Point2D.Double back = ortho.reversePoints(RADIUS, p.getX(), p.getY(), 0.0, 0.0);
        assertEquals(-20.08, back.getX(), 1e-6);
        assertEquals(9.62, back.getY(), 1e-6);
        assertTrue(Double.isNaN(ortho.reversePoints(RADIUS, 10.0, 10.0, 0.0, 0.0).getX()));
        // The longitude stays in -180..180, also more than 90 degrees from the centre.
        Point2D.Double east = ortho.forwardPoints(RADIUS, 30.0, 0.0, 352.54, 0.0);
        assertEquals(30.0, ortho.reversePoints(RADIUS, east.getX(), east.getY(), 352.54, 0.0).getX(), 1e-6);
        assertEquals(180.0, Math.abs(ortho.reversePoints(RADIUS, 500.0, 60.0, 0.0, 30.0).getX()), 1e-6);
        // Center On Cursor takes the clicked point as the origin, which puts it in the middle.
        Point2D.Double centred = ortho.forwardPoints(RADIUS, back.getX(), back.getY(), back.getX(), back.getY());
        assertEquals(500.0, centred.getX(), 1e-6);
        assertEquals(500.0, centred.getY(), 1e-6);
    }

    @Test
    public void clickNamesTheNearestFeatureOfTheCurrentType() {
        MoonDB db = new MoonDB();
        Point2D.Double p = ortho.forwardPoints(RADIUS, -20.08, 9.62, 0.0, 0.0);
        String info = db.searchDatabase(p.getX() + 3, p.getY() - 2, RADIUS, 0.0, 0.0);
        assertTrue(info, info.startsWith("Copernicus\nType: Craters\nLat:  9.62\nLon:  -20.08"));
        // Nothing near: the answer LunarAtlas takes as no match and hides the panel.
        assertTrue(db.searchDatabase(500.0, 700.0, RADIUS, 0.0, 0.0).startsWith("Lat:  -"));
        // Another type is searched once set, and craters no longer answer.
        db.setFeatureType("Rupes");
        Point2D.Double recta = ortho.forwardPoints(RADIUS, -7.8, -22.1, 0.0, 0.0);
        assertTrue(db.searchDatabase(recta.getX(), recta.getY(), RADIUS, 0.0, 0.0).startsWith("Rupes Recta\n"));
        assertTrue(db.searchDatabase(p.getX(), p.getY(), RADIUS, 0.0, 0.0).startsWith("Lat:  -"));
    }

    @Test
    public void farSideAnswersOnlyForTheHemisphereFacingTheOrigin() {
        MoonDB db = new MoonDB();
        Point2D.Double p = ortho.forwardPoints(RADIUS, 129.1, -20.38, 180.0, 0.0);
        assertTrue(db.searchDatabase(p.getX(), p.getY(), RADIUS, 180.0, 0.0).startsWith("Tsiolkovskiy\n"));
        // Copernicus would project onto the same disc from behind; it is not on this hemisphere.
        Point2D.Double behind = ortho.forwardPoints(RADIUS, -20.08, 9.62, 180.0, 0.0);
        assertTrue(db.searchDatabase(behind.getX(), behind.getY(), RADIUS, 180.0, 0.0).startsWith("Lat:  -"));
    }

    @Test
    public void everyOverlayTheMenuOffersHasDots() throws Exception {
        String source = new String(Files.readAllBytes(Paths.get("src/main/java/LunarAtlas.java")));
        Matcher m = Pattern.compile("menuLunarOverlay\\(\"([^\"]+)\"\\)").matcher(source);
        int types = 0;
        while (m.find()) {
            if (m.group(1).equals("HIDE")) continue;
            types++;
            LunarOverlay overlay = new LunarOverlay(1000, 1000);
            int dots = greenPixels(overlay, m.group(1), 0.0) + greenPixels(overlay, m.group(1), 180.0);
            assertTrue("no dots for " + m.group(1), dots > 0);
        }
        assertEquals(15, types);
    }

    @Test
    public void overlayMarksTheFeatureWhereTheClickFindsIt() {
        LunarOverlay overlay = new LunarOverlay(1000, 1000);
        overlay.buildOverlay(RADIUS, "Rupes", 0.0, 0.0);
        assertTrue(overlay.isVisible());
        BufferedImage image = image(overlay);
        Point2D.Double recta = ortho.forwardPoints(RADIUS, -7.8, -22.1, 0.0, 0.0);
        assertEquals(0xff00ff00, image.getRGB((int) recta.getX(), (int) recta.getY()));
    }

    private int greenPixels(LunarOverlay overlay, String type, double originx) {
        overlay.buildOverlay(RADIUS, type, originx, 0.0);
        BufferedImage image = image(overlay);
        int count = 0;
        for (int x = 0; x < 1000; x += 1)
            for (int y = 0; y < 1000; y += 1)
                if (image.getRGB(x, y) == 0xff00ff00) count++;
        return count;
    }

    private BufferedImage image(LunarOverlay overlay) {
        return (BufferedImage) ((ImageIcon) overlay.getIcon()).getImage();
    }

    @Test
    public void coderPrintsTheCodeAndItsRoundTrip() {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer));
        try {
            Coder.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        assertEquals("5253520118182513525352\nSTS 118,STS\n", buffer.toString().replace("\r", ""));
    }
}
