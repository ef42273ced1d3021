package com.zenlavel.Meeus;

import net.sourceforge.novaforjava.api.LnHelioPosn;

/**
 * Saturn's rings as seen from the Earth (Meeus, chapter 45) and the planet's magnitude with them
 * (chapter 41).
 */
public class AASaturnRings {

    private final double rads = 0.017453292519943295;
    private final double degs = 57.2957795130823209;

    public AASaturnRingDetails Calculate(double JD) {
        AASaturnRingDetails details = new AASaturnRingDetails();
        AAEllipticalPlanetaryDetails saturn = new AAElliptical().Calculate(JD, 5);
        LnHelioPosn helio = AAElliptical.heliocentric(5, JD - saturn.ApparentLightTime);

        // Inclination and node of the ring plane on the J2000 ecliptic, the frame of the positions.
        double i = 28.075216 * rads;
        double omega = 169.508470 * rads;
        double lambda = saturn.ApparentGeocentricLongitude * rads;
        double beta = saturn.ApparentGeocentricLatitude * rads;
        double l = helio.L * rads;
        double b = helio.B * rads;

        // B is the Saturnicentric latitude of the Earth on the ring plane; U1 and U2 are the
        // longitudes of the Sun and the Earth measured in that plane.
        double B = Math.asin(Math.sin(i) * Math.cos(beta) * Math.sin(lambda - omega) - Math.cos(i) * Math.sin(beta));
        double U1 = Math.atan2(Math.sin(i) * Math.sin(b) + Math.cos(i) * Math.cos(b) * Math.sin(l - omega), Math.cos(b) * Math.cos(l - omega));
        double U2 = Math.atan2(Math.sin(i) * Math.sin(beta) + Math.cos(i) * Math.cos(beta) * Math.sin(lambda - omega), Math.cos(beta) * Math.cos(lambda - omega));
        double DeltaU = Math.abs(U1 - U2) * degs;
        if (DeltaU > 180) DeltaU = 360 - DeltaU;

        double sinB = Math.abs(Math.sin(B));
        details.magnitude = -8.88 + 5 * Math.log10(saturn.r * saturn.delta) + 0.044 * DeltaU - 2.60 * sinB + 1.25 * sinB * sinB;
        return details;
    }
}
