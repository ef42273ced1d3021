/*
 * Each satellite's detail is created up front, and AAGalileanMoons.Calculate fills Satellite1 to
 * Satellite4 in that order on these same instances.
 */
package com.zenlavel.Meeus;

/**
 * Io, Europa, Ganymede and Callisto.
 */
public class AAGalileanMoonsDetails {

    public AAGalileanMoonDetail Satellite1 = new AAGalileanMoonDetail();
    public AAGalileanMoonDetail Satellite2 = new AAGalileanMoonDetail();
    public AAGalileanMoonDetail Satellite3 = new AAGalileanMoonDetail();
    public AAGalileanMoonDetail Satellite4 = new AAGalileanMoonDetail();

}
