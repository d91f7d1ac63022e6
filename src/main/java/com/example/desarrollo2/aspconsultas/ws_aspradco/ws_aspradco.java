/*
 * Wraps a ksoap2 SOAP 1.1 request in one blocking method and exposes three catalog operations that
 * only name the operation and its string parameters. llamarAsync runs llamar on an AsyncTask
 * worker and calls the shared eventHandler in a fixed order. Wsdl2CodeStartedRequest comes first
 * as the task starts; then, on the main thread, Wsdl2CodeEndedRequest and Wsdl2CodeFinished follow
 * with the operation name and the result text. Errors reach Wsdl2CodeFinishedWithException from
 * the worker thread, before Wsdl2CodeFinished is still called.
 */
package com.example.desarrollo2.aspconsultas.ws_aspradco;

import android.os.AsyncTask;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Client for the catalog SOAP service. Each operation answers a JSON string with "resultado" and
 * "datos". The Async forms run the call in an AsyncTask and hand the string to
 * Wsdl2CodeFinished; a failed call hands "" instead, as the string operations of TipoCambio do.
 */
public class ws_aspradco {

    /**
     * Serves both as the namespace of the request element and as the prefix of the SOAPAction,
     * which is NAMESPACE followed by the operation name.
     */
    public String NAMESPACE = "http://tempuri.org/";

    public String url = "http://www.ejemplosoft.example/ws_aspradco.asmx";

    /**
     * Milliseconds, handed to each new HttpTransportSE; 10000 is ten seconds.
     */
    public int timeOut = 10000;

    public IWsdl2CodeEvents eventHandler;

    public ws_aspradco(IWsdl2CodeEvents eventHandler) {
        this.eventHandler = eventHandler;
    }

    public void get_revisionAsync(String pais) throws Exception {
        llamarAsync("get_revision", new String[]{"pais"}, new String[]{pais});
    }

    public void get_catSacAsync(String pais, String revision) throws Exception {
        llamarAsync("get_catSac", new String[]{"pais", "revision"}, new String[]{pais, revision});
    }

    public void get_catTlcAsync(String pais, String revision) throws Exception {
        llamarAsync("get_catTlc", new String[]{"pais", "revision"}, new String[]{pais, revision});
    }

    private void llamarAsync(final String metodo, final String[] nombres, final String[] valores) throws Exception {
        // This is checked before any task starts, so a missing handler reaches the caller as this
        // exception rather than surfacing on the worker.
        if (this.eventHandler == null) {
            throw new Exception("Async Methods Requires IWsdl2CodeEvents");
        }
        new AsyncTask<Void, Void, String>() {
            protected void onPreExecute() {
                eventHandler.Wsdl2CodeStartedRequest();
            }

            protected String doInBackground(Void... params) {
                return llamar(metodo, nombres, valores);
            }

            protected void onPostExecute(String result) {
                eventHandler.Wsdl2CodeEndedRequest();
                eventHandler.Wsdl2CodeFinished(metodo, result);
            }
        }.execute();
    }

    /**
     * Blocking call; returns the operation's result text, or "" on a fault or an error.
     */
    private String llamar(String metodo, String[] nombres, String[] valores) {
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // implicitTypes leaves out xsi:type attributes on the parameters, and dotNet switches
        // ksoap2 to its .NET-compatible encoding.
        envelope.implicitTypes = true;
        envelope.dotNet = true;

        SoapObject request = new SoapObject(NAMESPACE, metodo);
        // Names and values pair by index, so valores must be at least as long as nombres.
        for (int i = 0; i < nombres.length; i++) {
            request.addProperty(nombres[i], valores[i]);
        }
        envelope.setOutputSoapObject(request);
        HttpTransportSE transporte = new HttpTransportSE(this.url, this.timeOut);

        try {
            transporte.call(NAMESPACE + metodo, envelope);
            Object response = envelope.bodyIn;
            if (response instanceof SoapFault) {
                this.eventHandler.Wsdl2CodeFinishedWithException(new Exception(((SoapFault) response).faultstring));
            } else {
                SoapObject result = (SoapObject) response;
                // A reply body with no properties falls through to the empty string.
                if (result.getPropertyCount() > 0) {
                    return result.getProperty(0).toString();
                }
            }
        } catch (Exception e) {
            this.eventHandler.Wsdl2CodeFinishedWithException(e);
        }
        return "";
    }
}
