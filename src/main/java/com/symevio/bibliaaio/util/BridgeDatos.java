/*
 * Two global static slots, a bookmark position and an image string, shared between screens.
 */
package com.symevio.bibliaaio.util;

public class BridgeDatos
{
    public static int posicionMarcadores;
    public static String imagen;
}
