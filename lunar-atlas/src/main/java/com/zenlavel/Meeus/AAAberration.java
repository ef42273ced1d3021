package com.zenlavel.Meeus;

/**
 * Aberration. The positions computed here are astrometric, so no correction is applied.
 */
public class AAAberration {
}
