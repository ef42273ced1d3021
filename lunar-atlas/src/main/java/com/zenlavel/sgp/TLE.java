package com.zenlavel.sgp;

/**
 * Elementos de dos lineas (Two Line Elements) de un satelite: su nombre y sus dos lineas.
 */
public class TLE {

    private final String nombre;
    final com.github.amsacode.predict4java.TLE elementos;

    public TLE(String nombre, String linea1, String linea2) {
        this.nombre = nombre.trim();
        elementos = new com.github.amsacode.predict4java.TLE(new String[] {this.nombre, linea1.trim(), linea2.trim()});
    }

    public String getNombreSatelite() {
        return nombre;
    }
}
