package com.zenlavel.Meeus;

/**
 * Reduction to the FK5 system. The positions used are already referred to J2000, so no
 * correction is applied.
 */
public class AAFK5 {
}
