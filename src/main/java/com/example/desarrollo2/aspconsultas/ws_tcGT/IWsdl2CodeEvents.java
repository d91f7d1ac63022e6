/*
 * Callbacks reporting a web-service request's start, end, named-method result, or exception.
 */
package com.example.desarrollo2.aspconsultas.ws_tcGT;

public interface IWsdl2CodeEvents
{
    void Wsdl2CodeFinished(String MethodName, Object Data);

    void Wsdl2CodeStartedRequest();

    void Wsdl2CodeEndedRequest();

    void Wsdl2CodeFinishedWithException(Exception ex);
}
