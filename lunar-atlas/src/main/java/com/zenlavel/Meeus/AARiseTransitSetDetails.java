package com.zenlavel.Meeus;

/**
 * Times of rise, transit and set in hours of the local zone; NaN when there is no such event.
 */
public class AARiseTransitSetDetails {

    public double Rise;
    public double Transit;
    public double Set;

}
