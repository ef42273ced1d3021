package com.zenlavel.Meeus;

/**
 * Positions, ephemeris lines and magnitudes of comets computed from their orbital elements, on
 * elliptic, parabolic and hyperbolic orbits (Meeus, chapters 30, 33 and 34).
 */
public class AAComet extends AAMinorPlanet {

    /**
     * Expects pipe-separated fields: id, perihelion time (yyyy mm dd.ddddd), e, q, i, omega, w,
     * equinox year, g, k. After a number that fails to parse, it and later fields stay at zero.
     */
    public AACometElements readElementLine(String line) {

        AACometElements elements = new AACometElements();
        String[] parts = line.split("\\|");

        try {
            elements.id = parts[0].trim();
            elements.T = getEpochOfElements(parts[1].trim());
            elements.e = Double.parseDouble(parts[2].trim());
            elements.q = Double.parseDouble(parts[3].trim());
            elements.i = Double.parseDouble(parts[4].trim());
            elements.omega = Double.parseDouble(parts[5].trim());
            elements.w = Double.parseDouble(parts[6].trim());
            elements.JDEquinox = getJD(1, 1.5, Double.parseDouble(parts[7].trim()), 0, 0, 0);
            elements.g = Double.parseDouble(parts[8].trim());
            elements.k = Double.parseDouble(parts[9].trim());
        } catch (NumberFormatException nfe) {
        }
        // Only used for e below 1, where the mean anomaly counts from perihelion.
        elements.a = SemiMajorAxisFromPerihelionDistance(elements.q, elements.e);

        return elements;
    }

    protected double[] orbitalPosition(double JD0, AAMinorPlanetElements elements) {
        if (elements.e < 1.0) return super.orbitalPosition(JD0, elements);

        double e = elements.e;
        double q = ((AACometElements) elements).q;
        double t = JD0 - elements.T;

        if (e == 1.0) {
            // Parabola: Barker's equation s^3 + 3s = W with s = tan(v/2), solved in closed form.
            double W = 0.03649116245 / (q * Math.sqrt(q)) * t;
            double Y = Math.cbrt(W / 2 + Math.sqrt(W * W / 4 + 1));
            double s = Y - 1 / Y;
            return new double[] {2 * Math.atan(s), q * (1 + s * s)};
        }

        // Hyperbola: M = e sinh H - H, solved by Newton's method from H = asinh(M/e).
        double a = q / (e - 1);
        double M = 0.01720209895 / (a * Math.sqrt(a)) * t;
        double H = Math.log(M / e + Math.sqrt(M * M / (e * e) + 1));
        for (int j = 0; j < 50; j++) {
            double dH = (e * Math.sinh(H) - H - M) / (e * Math.cosh(H) - 1);
            H -= dH;
            if (Math.abs(dH) < 1e-12) break;
        }
        double v = 2 * Math.atan(Math.sqrt((e + 1) / (e - 1)) * Math.tanh(H / 2));
        return new double[] {v, a * (e * Math.cosh(H) - 1)};
    }

    protected double magnitude(AAMinorPlanetElements elements, double delta, double r, double PhaseAngle) {
        AACometElements comet = (AACometElements) elements;
        return CometMagnitude(comet.g, delta, comet.k, r);
    }
}
