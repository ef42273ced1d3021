package com.zenlavel.Meeus;

import net.sourceforge.novaforjava.api.LnHelioPosn;
import net.sourceforge.novaforjava.api.LnRectPosn;
import net.sourceforge.novaforjava.solarsystem.Earth;
import net.sourceforge.novaforjava.solarsystem.Jupiter;
import net.sourceforge.novaforjava.solarsystem.Mars;
import net.sourceforge.novaforjava.solarsystem.Mercury;
import net.sourceforge.novaforjava.solarsystem.Neptune;
import net.sourceforge.novaforjava.solarsystem.Pluto;
import net.sourceforge.novaforjava.solarsystem.Saturn;
import net.sourceforge.novaforjava.solarsystem.Uranus;
import net.sourceforge.novaforjava.solarsystem.Venus;

/**
 * Geocentric positions of the planets (Meeus, chapter 33) from the heliocentric positions of
 * novaforjava: VSOP87 and, for Pluto, the series of chapter 37, all referred to J2000.
 */
public class AAElliptical {

    private final double degs = 57.2957795130823209;
    private final AACoordinateTransformation transform = new AACoordinateTransformation();

    /**
     * Position of planet id (1 Mercury, 2 Venus, 3 Mars, 4 Jupiter, 5 Saturn, 6 Uranus, 7 Neptune,
     * 8 Pluto) seen from the Earth's centre at JD, corrected for light-time, on the J2000 ecliptic
     * and equator.
     */
    public AAEllipticalPlanetaryDetails Calculate(double JD, int id) {
        AAEllipticalPlanetaryDetails details = new AAEllipticalPlanetaryDetails();

        LnHelioPosn earth = new LnHelioPosn();
        Earth.ln_get_earth_helio_coords(JD, earth);
        LnRectPosn e = rectangular(earth);

        LnHelioPosn planet = null;
        double x = 0, y = 0, z = 0, delta = 0, tau = 0;
        // The planet is taken where it was when the light reaching the Earth at JD left it; three
        // passes settle the light-time.
        for (int i = 0; i < 3; i++) {
            planet = heliocentric(id, JD - tau);
            LnRectPosn p = rectangular(planet);
            x = p.X - e.X;
            y = p.Y - e.Y;
            z = p.Z - e.Z;
            delta = Math.sqrt(x * x + y * y + z * z);
            tau = 0.0057755183 * delta;
        }

        details.ApparentGeocentricLongitude = transform.MapTo0To360Range(Math.atan2(y, x) * degs);
        details.ApparentGeocentricLatitude = Math.atan2(z, Math.sqrt(x * x + y * y)) * degs;
        // 23.4392911 is the obliquity of the ecliptic at J2000.
        AA2DCoordinate equatorial = transform.Ecliptic2Equatorial(details.ApparentGeocentricLongitude, details.ApparentGeocentricLatitude, 23.4392911);
        details.ApparentGeocentricRA = equatorial.X;
        details.ApparentGeocentricDeclination = equatorial.Y;
        details.ApparentLightTime = tau;
        details.r = planet.R;
        details.R = earth.R;
        details.delta = delta;
        return details;
    }

    //Heliocentric ecliptic longitude, latitude (degrees) and radius vector (AU) of planet id at JD.
    //Any other id is left at the Sun's centre.
    static LnHelioPosn heliocentric(int id, double JD) {
        LnHelioPosn position = new LnHelioPosn();
        switch (id) {
            case 1: Mercury.ln_get_mercury_helio_coords(JD, position); break;
            case 2: Venus.ln_get_venus_helio_coords(JD, position); break;
            case 3: Mars.ln_get_mars_helio_coords(JD, position); break;
            case 4: Jupiter.ln_get_jupiter_helio_coords(JD, position); break;
            case 5: Saturn.ln_get_saturn_helio_coords(JD, position); break;
            case 6: Uranus.ln_get_uranus_helio_coords(JD, position); break;
            case 7: Neptune.ln_get_neptune_helio_coords(JD, position); break;
            case 8: Pluto.ln_get_pluto_helio_coords(JD, position); break;
        }
        return position;
    }

    //Heliocentric rectangular ecliptic coordinates (AU) of a heliocentric position
    private static LnRectPosn rectangular(LnHelioPosn position) {
        double L = Math.toRadians(position.L);
        double B = Math.toRadians(position.B);
        LnRectPosn rect = new LnRectPosn();
        rect.X = position.R * Math.cos(B) * Math.cos(L);
        rect.Y = position.R * Math.cos(B) * Math.sin(L);
        rect.Z = position.R * Math.sin(B);
        return rect;
    }
}
