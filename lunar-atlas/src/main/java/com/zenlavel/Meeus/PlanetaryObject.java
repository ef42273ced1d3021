/*
 * Planet ids numbered from 0, so they do not match PlanetaryEphemeris's ids 1 to 8.
 */
package com.zenlavel.Meeus;

public class PlanetaryObject {
	
    public final int MERCURY = 0;
    public final int VENUS   = 1;
    public final int MARS    = 2;
    public final int JUPITER = 3;	
    public final int SATURN  = 4;
    public final int URANUS  = 5;
    public final int NEPTUNE = 6;

    public PlanetaryObject() {
    }
}
