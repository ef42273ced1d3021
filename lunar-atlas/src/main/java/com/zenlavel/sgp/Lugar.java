package com.zenlavel.sgp;

import com.github.amsacode.predict4java.GroundStationPosition;
import com.zenlavel.Meeus.AADate;
import com.zenlavel.earthview.Sun;

import java.awt.geom.Point2D;

/**
 * Lugar de observacion: latitud y longitud en grados (este positivo), altitud en metros y zona
 * horaria en horas desde UT.
 */
public class Lugar {

    public String nombre;
    public double zona;
    // Azimut y altura del Sol en grados, de calcularPosicionSol
    public double azimutSol;
    public double alturaSol;

    final GroundStationPosition estacion;
    private final Point2D.Double observador;

    public Lugar(String nombre, double latitud, double longitud, double altitud, double zona) {
        this.nombre = nombre;
        this.zona = zona;
        estacion = new GroundStationPosition(latitud, longitud, altitud);
        observador = new Point2D.Double(longitud, latitud);
    }

    // Posicion del Sol en el cielo del lugar para la fecha juliana JD
    public void calcularPosicionSol(double JD) {
        Point2D.Double horizontal = new Sun(new AADate(JD), observador).getHorizontal();
        azimutSol = horizontal.getX();
        alturaSol = horizontal.getY();
    }
}
