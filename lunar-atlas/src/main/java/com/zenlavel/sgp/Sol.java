package com.zenlavel.sgp;

import com.zenlavel.earthview.Sun;

import java.awt.geom.Point2D;

/**
 * El Sol: ascension recta en horas y declinacion en grados.
 */
public class Sol {

    public double ascensionRecta;
    public double declinacion;

    public void calcularPosicion(double JD) {
        Point2D.Double ecuatorial = new Sun(JD).getEquatorial();
        ascensionRecta = ecuatorial.getX();
        declinacion = ecuatorial.getY();
    }
}
