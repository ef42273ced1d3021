package com.zenlavel.sgp;

import com.github.amsacode.predict4java.SatPos;
import com.github.amsacode.predict4java.Satellite;
import com.github.amsacode.predict4java.SatelliteFactory;

import java.util.Date;

/**
 * Satelite propagado con SGP4/SDP4 (predict4java) a partir de sus elementos TLE.
 */
public class Satelite {

    // Punto bajo el satelite: grados, norte y este positivos (-180 a 180), altitud en km
    public double latitud;
    public double longitud;
    public double altitud;
    // Direccion y distancia (km) desde el lugar, de calcularPosicionSatelite
    public double azimut;
    public double elevacion;
    public double distancia;

    private final Satellite satelite;
    private double fecha = Double.NaN;

    public Satelite(TLE tle) {
        satelite = SatelliteFactory.createSatellite(tle.elementos);
    }

    // Estado SGP4/SDP4 del satelite en la fecha juliana JD
    public void calcularVariables(double JD) {
        satelite.calculateSatelliteVectors(new Date((long) Math.floor((JD - 2440587.5) * 86400000.0)));
        fecha = JD;
    }

    public void calcularPosicionSatelite(Lugar lugar, double JD) {
        if (JD != fecha) calcularVariables(JD);
        SatPos posicion = satelite.calculateSatPosForGroundStation(lugar.estacion);
        azimut = Math.toDegrees(posicion.getAzimuth());
        elevacion = Math.toDegrees(posicion.getElevation());
        distancia = posicion.getRange();
    }

    public void calcularLatLonAlt(double JD) {
        if (JD != fecha) calcularVariables(JD);
        SatPos posicion = satelite.calculateSatelliteGroundTrack();
        latitud = Math.toDegrees(posicion.getLatitude());
        longitud = Math.toDegrees(posicion.getLongitude());
        if (longitud > 180.0) longitud -= 360.0;
        altitud = posicion.getAltitude();
    }
}
