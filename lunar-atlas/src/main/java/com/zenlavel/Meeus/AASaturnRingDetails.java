package com.zenlavel.Meeus;

/**
 * Saturn's visual magnitude, rings included.
 */
public class AASaturnRingDetails {

    public double magnitude;

}
