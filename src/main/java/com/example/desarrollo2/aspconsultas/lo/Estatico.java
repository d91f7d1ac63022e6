/*
 * Shared string constants: five level labels and the ISO 4217 codes for the Guatemalan quetzal and
 * the Honduran lempira.
 */
package com.example.desarrollo2.aspconsultas.lo;

public class Estatico {
    public final static String INCISO = "Inciso";
    public final static String SUBPARTIDA = "Sub-partída";
    public final static String PARTIDA = "Partída";
    public final static String CAPITULO = "Capítulo";
    public final static String SECCION = "Sección";
    public final static String QUETZAL = "GTQ";
    public final static String LEMPIRA = "HNL";

}
