/*
 * The library's main calls in one short program. From the repository root, after mvn package,
 * with the stand-in server running for the satellite list (see README.md):
 *   java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=8080 -cp Resources/LunarAtlas.jar examples/Example.java
 * It prints the ephemerides and writes example-earth.png and example-satellite.png.
 */

import com.zenlavel.Meeus.AADate;
import com.zenlavel.Meeus.PlanetaryEphemeris;
import com.zenlavel.Meeus.SolarSystem;
import com.zenlavel.earthview.MapProjections;
import com.zenlavel.jupiterview.Ephemeris;
import com.zenlavel.satellites.SatElements;
import com.zenlavel.satellites.SatPlot;

import java.awt.Color;
import java.io.File;

import javax.imageio.ImageIO;

public class Example {

    public static void main(String[] args) throws Exception {
        String images = "Resources/datasource";
        double JD = new AADate().getJulianDate();

        // Mars today (planets are numbered 1 Mercury to 8 Pluto), with rise, transit and set.
        System.out.println(new PlanetaryEphemeris().getEphemeris(JD, 3));

        // Jupiter, its moons and the Great Red Spot, here taken at System II longitude 60.
        System.out.println(new Ephemeris().initialize(JD, 60.0));

        // A minor planet by manual entry: id|epoch|e|a|i|node|perihelion|equinox|M|H|G.
        String vesta = "(4) Vesta|2026 10 22.0|0.0894|2.3615|7.144|103.71|151.53|2000|180.0|3.25|0.32";
        System.out.println(new SolarSystem(".").manualEntry(vesta, JD, false));

        // The Earth seen over College Station, Texas, with the terminator and a grid.
        MapProjections earth = new MapProjections(images, "world.base.jpg", JD);
        ImageIO.write(earth.buildProjection(-96.37, 30.57, 0.0), "png", new File("example-earth.png"));

        // The ISS over its ground track, from the celestrak visual list (kept in visual.tle here).
        String[] iss = new SatElements(".").findSatellite("ISS (ZARYA)", "visual");
        SatPlot plot = new SatPlot(images, images);
        ImageIO.write(plot.initialize(iss, Color.yellow, "world.base.jpg", "satellite.png", JD), "png", new File("example-satellite.png"));
        System.out.println(plot.getReporter());
    }
}
