/*
 * Stand-in for the ksoap2 library, which no registry here serves: the SOAP envelope, with the
 * request body going out and the parsed reply body (bodyIn) coming back.
 */
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public int version;
    public Object bodyOut;
    public Object bodyIn;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
