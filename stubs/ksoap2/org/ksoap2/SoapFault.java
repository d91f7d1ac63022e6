/*
 * Stand-in for the ksoap2 library, which no registry here serves: a SOAP 1.1 Fault from the
 * reply's Body.
 */
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {
    public String faultcode;
    public String faultstring;

    public SoapFault(String faultcode, String faultstring) {
        super(faultstring);
        this.faultcode = faultcode;
        this.faultstring = faultstring;
    }
}
