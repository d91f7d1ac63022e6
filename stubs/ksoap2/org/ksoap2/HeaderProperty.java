/*
 * Stand-in for the ksoap2 library, which no registry here serves: one HTTP header that
 * HttpTransportSE adds to a request.
 */
package org.ksoap2;

public class HeaderProperty {
    private final String key;
    private final String value;

    public HeaderProperty(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
