package com.zenlavel.earthview;

import static org.junit.Assert.*;

import com.zenlavel.Meeus.AADate;

import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EarthViewTest {

    // 2026 June 21, 12h UT, near the solstice: the Sun stands over 23.4 N near Greenwich.
    private static final double JD = 2461213.0;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void earthViewWithCloudsLightsTerminatorAndGrid() throws Exception {
        String dir = folder.getRoot().getPath();
        for (String name : new String[] {"world.base.jpg", "earth_lights_sm.png"})
            Files.copy(Paths.get("../Resources/datasource", name), Paths.get(dir, name));
        // A cloud image younger than three hours is used as it is, with no download; it is kept
        // inverted, so a black pixel turns the map white.
        BufferedImage clouds = new BufferedImage(2000, 1000, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(clouds, "jpg", new File(dir, "clouds.jpg"));

        MapProjections map = new MapProjections(dir, "world.base.jpg", JD);
        map.toggleClouds(true);
        map.toggleLights(true);
        BufferedImage view = map.jpegProjection(0.0, 23.4, 0.0);
        assertEquals(500, view.getWidth());
        assertEquals(500, view.getHeight());
        // Under the Sun the clouded map is white; on the far side of the limb the canvas is black.
        assertTrue((view.getRGB(250, 250) & 0xff) > 200);
        assertEquals(0, view.getRGB(5, 5) & 0xffffff);
        assertEquals(300, map.prepForJpeg(view, 300, 200, true).getWidth());
        assertEquals(BufferedImage.TYPE_INT_ARGB, map.prepForJpeg(view, -1, -1, false).getType());
        // Clouds come off again, and the JPEG view leaves the grid off as the other view does.
        map.toggleClouds(false);
        map.toggleGrid(false);
        assertEquals(128, map.jpegProjection(0.0, 23.4, 0.0).getRGB(250, 250) & 0xff);
        // A cloud image that cannot be read leaves the map as it is.
        Files.write(Paths.get(dir, "clouds.jpg"), new byte[0]);
        map.toggleClouds(true);
        assertEquals(128, map.jpegProjection(0.0, 23.4, 0.0).getRGB(250, 250) & 0xff);
    }

    @Test
    public void terminatorDarkensTheNightSide() throws Exception {
        String dir = folder.getRoot().getPath();
        Files.copy(Paths.get("../Resources/datasource/world.base.jpg"), Paths.get(dir, "world.base.jpg"));
        Terminator terminator = new Terminator(dir, "world.base.jpg");
        BufferedImage map = terminator.generateEquirectangular(JD);
        assertEquals(1000, map.getWidth());
        // Greenwich at noon is lit; the antimeridian at the equator is in the night.
        int day = map.getRGB(500, 250) & 0xff;
        int night = map.getRGB(5, 250) & 0xff;
        assertTrue(day + " " + night, day > night + 60);
        // A lighter shadow set for the night side is used.
        terminator.setShadow(0, 0, 0, 50);
        assertTrue((terminator.paintTerminator(JD)[250 * 1000 + 5] & 0xff) > night + 40);
        // At Greenwich midnight in December the antimeridian is lit right to the map's edge.
        BufferedImage midnight = terminator.generateEquirectangular(2461391.5);
        assertEquals(midnight.getRGB(5, 250), midnight.getRGB(0, 250));
    }

    @Test
    public void sunForAnObserver() {
        Sun sun = new Sun(new AADate(JD), new Point2D.Double(0.0, 51.5));
        assertEquals(23.4, sun.getSubSolar().getY(), 0.1);
        assertEquals(0.0, sun.getSubSolar().getX(), 1.0);
        assertEquals(6.0, sun.getEquatorial().getX(), 0.05);
        // At Greenwich noon near the solstice the Sun is due south, 62 degrees high.
        assertEquals(180.0, sun.getHorizontal().getX(), 1.5);
        assertEquals(90 - 51.5 + 23.4, sun.getHorizontal().getY(), 0.3);
        assertEquals(16.4, sun.dayLengthAtLatitude(51.5, 172), 0.2);
        assertEquals(0.0, sun.dayLengthAtLatitude(80.0, 355), 0);
        assertEquals(24.0, sun.dayLengthAtLatitude(80.0, 172), 0);
        // The sub-solar point does not depend on the observer.
        assertEquals(sun.getSubSolar().getX(), new Sun(new AADate(JD), new Point2D.Double(-96.37, 30.57)).getSubSolar().getX(), 1e-9);
    }

    @Test
    public void moonFunctionsGiveEphemerisHeightAndHorizon() {
        MoonFunctions moon = new MoonFunctions(JD);
        assertTrue(moon.ephemeris.startsWith("Sun Data...\n"));
        assertTrue(moon.ephemeris.contains("Selenographic Longitude of the Terminator: "));
        assertTrue(moon.lunardistance_km > 356000 && moon.lunardistance_km < 407000);
        // Libration keeps the sub-Earth point within a few degrees of the disc centre.
        assertTrue(Math.abs(Math.IEEEremainder(moon.subearth.getX(), 360)) < 9 && Math.abs(moon.subearth.getY()) < 7);
        // An object on the celestial equator at the local sidereal time is on the meridian.
        double lst = moon.getLocalSiderialTime(new AADate(JD), 0.0) * 15;
        Point2D.Double horizon = moon.getHorizontalCoords(lst, 0.0, lst, 51.5);
        assertEquals(180.0, horizon.getX(), 1e-9);
        assertEquals(38.5, horizon.getY(), 1e-9);
        assertTrue(moon.lunarheight(3.0, 2.0, 0.0, 0.0, 80.0, 0.0, 10.0, 0.0, 1.0) > 0);
    }

    @Test
    public void gridTurnsAboutTheDiscCentre() {
        // The disc of a 200 x 400 grid is the top square; turned half round, it stays there.
        BufferedImage grid = new Grid(200, 400).paintGrid(0.0, 0.0, 180.0);
        for (int y = 205; y < 400; y++)
            for (int x = 0; x < 200; x++)
                assertEquals(0, grid.getRGB(x, y) >>> 24);
    }

    @Test
    public void gridColours() {
        Grid grid = new Grid(100, 100);
        grid.setGridColor("00ff00");
        assertEquals("#00FF00", grid.getGridColor());
        grid.setGridColor("not a colour");
        assertEquals("#FFFFFF", grid.getGridColor());
        grid.setGridColor(0, 0, 255);
        assertEquals("#0000FF", grid.getGridColor());
        grid.setGridColor(300, 0, 0);
        assertEquals("#FFFFFF", grid.getGridColor());
    }
}
