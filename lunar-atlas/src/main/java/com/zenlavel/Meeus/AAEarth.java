package com.zenlavel.Meeus;

import net.sourceforge.novaforjava.api.LnHelioPosn;
import net.sourceforge.novaforjava.solarsystem.Earth;

/**
 * Heliocentric position of the Earth, from the VSOP87 series of novaforjava.
 */
public class AAEarth {

    //Heliocentric ecliptic longitude of the Earth in degrees, referred to the J2000 ecliptic and equinox
    public double EclipticLongitudeJ2000(double JD) {
        LnHelioPosn position = new LnHelioPosn();
        Earth.ln_get_earth_helio_coords(JD, position);
        return position.L;
    }
}
