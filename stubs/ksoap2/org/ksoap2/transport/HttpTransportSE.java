/*
 * Stand-in for the ksoap2 library, which no registry here serves: posts the envelope to the
 * service with HttpURLConnection (so Java's standard proxy settings apply) and parses the reply.
 */
package org.ksoap2.transport;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapSerializationEnvelope;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class HttpTransportSE {
    private final String url;
    private final int timeout;

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException {
        call(soapAction, envelope, null);
    }

    /**
     * ksoap2's call with headers returns the reply's HTTP headers as a list; this one returns
     * nothing.
     */
    public void call(String soapAction, SoapEnvelope envelope, List<HeaderProperty> headers) throws IOException {
        SoapSerializationEnvelope soap = (SoapSerializationEnvelope) envelope;
        byte[] request = soap.toXml().getBytes(StandardCharsets.UTF_8);

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
        if (headers != null) {
            for (HeaderProperty header : headers) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        try {
            OutputStream out = connection.getOutputStream();
            out.write(request);
            out.close();
            // A SOAP fault comes with status 500 and its envelope in the error stream.
            InputStream in = connection.getResponseCode() >= 400
                    ? connection.getErrorStream() : connection.getInputStream();
            if (in == null) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            try {
                soap.parse(in);
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}
