package com.example.desarrollo2.aspconsultas.ws_aspradco;

/**
 * Public interface Wsdl2CodeEvents
 * Note: Consider not to use the Wsdl2CodeFinished event if you requested a Stream/InputStream
 *       cause this event returns a XML converted Object and not the raw stream.
 */
public interface IWsdl2CodeEvents {
    /**
     * Thrown after the webservice response was parsed or an exception was thrown
     *
     * @param result the result of the webservice response
     */
    void Wsdl2CodeFinished(String name, Object result);

    /**
     * Thrown after an exception occurred
     *
     * @param ex the exception which occured
     */
    void Wsdl2CodeFinishedWithException(Exception ex);

    /**
     * Thrown when the webservice request ended
     */
    void Wsdl2CodeEndedRequest();

    /**
     * Thrown when the webservice request starts
     */
    void Wsdl2CodeStartedRequest();
}
