package com.zenlavel.jupiterview;

import static org.junit.Assert.*;

import com.zenlavel.Meeus.AA3DCoordinate;
import com.zenlavel.Meeus.AADate;
import com.zenlavel.Meeus.AAGalileanMoonDetail;
import com.zenlavel.Meeus.AAGalileanMoons;
import com.zenlavel.Meeus.AAGalileanMoonsDetails;
import com.zenlavel.Meeus.AAPhysicalJupiter;
import com.zenlavel.Meeus.AAPhysicalJupiterDetails;
import com.zenlavel.earthview.MapProjections;
import com.zenlavel.marsview.MarsEphem;

import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JupiterTest {

    // 1992 Dec 16, 0h, the date of Meeus' examples 43.a and 44.a.
    private static final double JD = 2448972.5;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void reportHoldsEverySection() {
        String report = new Ephemeris().initialize(JD, 60.0);
        for (String part : new String[] {"Date (UTC) 1992.12.16.00.00.00", "Geocentric Equatorial Coordinates", "Sub-Latitude of the Earth: \n-2.48",
                "System I Longitude: \n268.0", "System II Longitude: \n72.7", "North Pole of Rotation: \n24.7", "Earth-Jupiter Distance (AU): \n5.6",
                "Magnitude: \n-1.9", "Io (Satellite 1) :\nX = -3.44", "055.900      -021.792", "Satellite 4\t\t", "Callisto       ", "Times are for 12/16/1992 (UTC)",
                "Times are for 12/17/1992 (UTC)"}) {
            assertTrue(part, report.contains(part));
        }
        assertTrue(new Ephemeris().initialize(60.0).contains("Great Red Spot Transit Times"));
        // 2003 Jan 1, Jupiter north of the equator: Io 29" north of it.
        assertTrue(new Ephemeris().initialize(2452640.5, 60.0).contains("-080.865     028.986"));
    }

    @Test
    public void physicalEphemerisMatchesMeeusExample43a() {
        AAPhysicalJupiterDetails d = new AAPhysicalJupiter().Calculate(JD);
        assertEquals(-2.20, d.DS, 0.1);
        assertEquals(-2.48, d.DE, 0.1);
        assertEquals(268.06, d.Apparentw1, 0.1);
        assertEquals(72.74, d.Apparentw2, 0.1);
        assertEquals(24.80, d.P, 0.1);
        assertEquals(d.angularsize, 2 * 98.44 / d.earthjupiterdistance, 1e-9);
    }

    @Test
    public void satellitesMatchMeeusExample44a() {
        AAGalileanMoonsDetails m = new AAGalileanMoons().Calculate(JD);
        double[][] expected = {{-3.44, 0.21}, {7.44, 0.25}, {1.24, 0.65}, {7.08, 1.10}};
        AAGalileanMoonDetail[] s = {m.Satellite1, m.Satellite2, m.Satellite3, m.Satellite4};
        for (int i = 0; i < 4; i++) {
            assertEquals(expected[i][0], s[i].TrueRectangularCoordinates.X, 0.05);
            assertEquals(expected[i][1], s[i].TrueRectangularCoordinates.Y, 0.05);
        }
    }

    @Test
    public void flagsFollowTheSatellitesAcrossTheDisc() {
        // Over four days Io passes in front of and behind Jupiter and through its shadow: each
        // flag is set at some instant, a transit or occultation only on the disc, on its side.
        boolean[] seen = new boolean[4];
        for (double t = JD; t < JD + 4; t += 0.005) {
            AAGalileanMoonDetail io = new AAGalileanMoons().Calculate(t).Satellite1;
            AA3DCoordinate p = io.TrueRectangularCoordinates;
            boolean onDisc = p.X * p.X + p.Y * p.Y / (0.93513 * 0.93513) < 1;
            assertEquals(onDisc && p.Z > 0, io.bInTransit);
            assertEquals(onDisc && p.Z < 0, io.bInOccultation);
            assertFalse(io.bInEclipse && io.bInShadowTransit);
            seen[0] |= io.bInTransit;
            seen[1] |= io.bInOccultation;
            seen[2] |= io.bInEclipse;
            seen[3] |= io.bInShadowTransit;
            // Jupiter was a morning object, the Sun east of it: shadows fall to the west, where Io
            // enters eclipse before it goes behind the disc.
            if (io.bInEclipse) assertTrue(p.X > 0);
        }
        for (boolean flag : seen) assertTrue(flag);
    }

    @Test
    public void redSpotMapIsShiftedAndRendered() throws Exception {
        String dir = folder.getRoot().getPath();
        Files.copy(Paths.get("../Resources/datasource/jupitermap.jpg"), Paths.get(dir, "jupitermap.jpg"));
        assertTrue(new GrsPosition(dir).createNewImage(60.0));
        BufferedImage map = ImageIO.read(new File(dir, "jupiter.jpg"));
        assertEquals(1440, map.getWidth());

        JupEphem ephem = new JupEphem();
        ephem.initialize(JD);
        assertEquals(-2.20, ephem.getSubSolarPoints().getY(), 0.02);
        // Jupiter west of the Sun, sin K below 0: the phase correction takes the Sun's meridian back.
        assertEquals(-0.43, ephem.getSubSolarPoints().getX() - ephem.getSubEarthPoints().getX(), 0.01);
        assertEquals("00:40:46", ephem.getTransitTimes(12, 16, 1992, 60, 1)[0]);
        assertEquals("00:09:21", ephem.getTransitTimes(8, 21, 2004, 345, 0)[0]);
        MapProjections projection = new MapProjections(dir, "jupiter.jpg", JD);
        Point2D.Double earth = ephem.getSubEarthPoints();
        BufferedImage view = projection.buildJupiter(earth.getX(), earth.getY(), ephem.getPositionAngle(JD), ephem.getSubSolarPoints());
        assertEquals(720, view.getWidth());
        assertEquals(255, view.getRGB(360, 360) >>> 24);

        // At System II 0 a white band over columns 700-739 stays where it is.
        BufferedImage band = new BufferedImage(1440, 720, BufferedImage.TYPE_INT_RGB);
        band.createGraphics().fillRect(700, 0, 40, 720);
        ImageIO.write(band, "png", new File(dir, "jupitermap.jpg"));
        new GrsPosition(dir).createNewImage(0);
        map = ImageIO.read(new File(dir, "jupiter.jpg"));
        assertTrue((map.getRGB(739, 360) & 0xff) > 128 && (map.getRGB(698, 360) & 0xff) < 128);
    }

    @Test
    public void marsEphemerisAndView() throws Exception {
        MarsEphem mars = new MarsEphem();
        mars.initialize(new AADate(JD));
        // Mars was near opposition in January 1993, about 14.9" across.
        assertEquals(14.5, mars.getAngularSize(), 1.0);
        // With TT-UTC counted from J2000 (about 60 s in 1992); it was 8.5 s, 0.21 degree less.
        assertEquals(-153.27, mars.getSubSolar().getX(), 0.05);
        String dir = folder.getRoot().getPath();
        Files.copy(Paths.get("../Resources/datasource/moon2k.jpg"), Paths.get(dir, "mars.jpg"));
        BufferedImage view = new MapProjections(dir, "mars.jpg", JD).buildMars(mars.getCentralMeridian(), mars.getSubEarth().getY(), mars.getPositionAngle(), mars.getSubSolar());
        assertEquals(1000, view.getWidth());
    }
}
