package com.zenlavel.Meeus;

/**
 * Kepler's equation, M = E - e sin E, for elliptic orbits (Meeus, chapter 30).
 */
public class AAKepler {

    /**
     * Eccentric anomaly in degrees for the mean anomaly M in degrees and eccentricity e below 1.
     * Uses the binary search of Meeus' third method, which converges for every such e: each of the
     * iterations halves the step, so about 55 reach the limit of a double.
     */
    public double Calculate(double M, double e, int iterations) {
        double m = Math.toRadians(M) % (2 * Math.PI);
        if (m < 0) m += 2 * Math.PI;
        // Solved on 0..pi, then mirrored, since E - e sin E is odd about pi.
        double sign = 1.0;
        if (m > Math.PI) {
            sign = -1.0;
            m = 2 * Math.PI - m;
        }
        double E = Math.PI / 2;
        double step = Math.PI / 4;
        for (int j = 0; j < iterations; j++) {
            double m1 = E - e * Math.sin(E);
            E += (m > m1) ? step : -step;
            step /= 2;
        }
        return Math.toDegrees(sign * E);
    }
}
