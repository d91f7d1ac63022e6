/*
 * Stand-in for the ksoap2 library, which no registry here serves: the SOAP envelope, with the
 * request body going out and the parsed reply body (bodyIn) coming back. Only SOAP 1.1 is written.
 */
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public Object bodyOut;
    public Object bodyIn;

    public SoapEnvelope(int version) {
    }
}
