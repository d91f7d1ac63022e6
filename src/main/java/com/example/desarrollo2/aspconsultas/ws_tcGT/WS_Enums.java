/*
 * Names the two SOAP protocol versions, 1.1 and 1.2, as enum constants.
 */
package com.example.desarrollo2.aspconsultas.ws_tcGT;

public class WS_Enums {
    public enum SoapProtocolVersion {
        Soap11,
        Soap12
    }
}
