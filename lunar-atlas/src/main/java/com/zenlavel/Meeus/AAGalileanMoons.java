package com.zenlavel.Meeus;

/**
 * Positions of the Galilean satellites of Jupiter by the shorter method of Meeus, chapter 44.
 */
public class AAGalileanMoons {

    private final double rads = 0.017453292519943295;
    private final double degs = 57.2957795130823209;

    public AAGalileanMoonsDetails Calculate(double JD) {
        double d = AAPhysicalJupiter.dynamicalTime(JD) - 2451545.0;
        double V = 172.74 + 0.00111588 * d;
        double M = 357.529 + 0.9856003 * d;
        double N = 20.020 + 0.0830853 * d + 0.329 * sin(V);
        double J = 66.115 + 0.9025179 * d - 0.329 * sin(V);
        double A = 1.915 * sin(M) + 0.020 * sin(2 * M);
        double B = 5.555 * sin(N) + 0.168 * sin(2 * N);
        double K = J + A - B;
        double R = 1.00014 - 0.01671 * cos(M) - 0.00014 * cos(2 * M);
        double r = 5.20872 - 0.25208 * cos(N) - 0.00611 * cos(2 * N);
        double delta = Math.sqrt(r * r + R * R - 2 * r * R * cos(K));
        // psi is the phase angle, the angle at Jupiter between the Sun and the Earth.
        double psi = Math.asin(R / delta * sin(K)) * degs;
        double lambda = 34.35 + 0.083091 * d + 0.329 * sin(V) + B;
        double DS = 3.12 * sin(lambda + 42.8);
        double DE = DS - 2.22 * sin(psi) * cos(lambda + 22) - 1.30 * (r - delta) / delta * sin(lambda - 100.5);

        // Satellite angles from the inferior conjunction as seen from the Sun, at the time the
        // light reaching the Earth left them.
        double t = d - delta / 173.0;
        double[] u = new double[4];
        u[0] = 163.8069 + 203.4058646 * t - B;
        u[1] = 358.4140 + 101.2916335 * t - B;
        u[2] = 5.7176 + 50.2345180 * t - B;
        u[3] = 224.8092 + 21.4879800 * t - B;
        double G = 331.18 + 50.310482 * t;
        double H = 87.45 + 21.569231 * t;
        double c1 = 2 * (u[0] - u[1]);
        double c2 = 2 * (u[1] - u[2]);
        u[0] += 0.473 * sin(c1);
        u[1] += 1.065 * sin(c2);
        u[2] += 0.165 * sin(G);
        u[3] += 0.843 * sin(H);
        double[] radius = {
            5.9057 - 0.0244 * cos(c1),
            9.3966 - 0.0882 * cos(c2),
            14.9883 - 0.0216 * cos(G),
            26.3627 - 0.1939 * cos(H)
        };

        AAGalileanMoonsDetails details = new AAGalileanMoonsDetails();
        AAGalileanMoonDetail[] satellites = {details.Satellite1, details.Satellite2, details.Satellite3, details.Satellite4};
        for (int i = 0; i < 4; i++) {
            // Seen from the Earth the angle gains the phase angle psi and the pole tilt is DE; from
            // the Sun, which decides eclipses and shadows, it keeps the angle and the tilt is DS.
            AA3DCoordinate earth = project(radius[i], u[i] + psi, DE);
            AA3DCoordinate sun = project(radius[i], u[i], DS);
            satellites[i].TrueRectangularCoordinates = earth;
            satellites[i].bInTransit = earth.Z > 0 && onDisc(earth);
            satellites[i].bInOccultation = earth.Z < 0 && onDisc(earth);
            satellites[i].bInShadowTransit = sun.Z > 0 && onDisc(sun);
            satellites[i].bInEclipse = sun.Z < 0 && onDisc(sun);
        }
        return details;
    }

    //Apparent position of a satellite at distance r and angle u for a viewer at Jovicentric declination D
    private AA3DCoordinate project(double r, double u, double D) {
        AA3DCoordinate position = new AA3DCoordinate();
        position.X = r * sin(u);
        position.Y = -r * cos(u) * sin(D);
        position.Z = r * cos(u) * cos(D);
        return position;
    }

    //Within the flattened disc; the polar radius is 0.93513 of the equatorial one
    private boolean onDisc(AA3DCoordinate position) {
        double y = position.Y / 0.93513;
        return position.X * position.X + y * y < 1.0;
    }

    private double sin(double x) { return Math.sin(x * rads); }
    private double cos(double x) { return Math.cos(x * rads); }
}
