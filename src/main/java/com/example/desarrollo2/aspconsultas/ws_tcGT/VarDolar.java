package com.example.desarrollo2.aspconsultas.ws_tcGT;

import org.ksoap2.serialization.SoapObject;

/**
 * One VarDolar item of the TipoCambio reply: the date (dd/MM/yyyy) and the reference rate.
 */
public class VarDolar
{
    public String fecha;
    public double referencia;

    public VarDolar(SoapObject soapObject)
    {
        if (soapObject.hasProperty("fecha"))
            fecha = soapObject.getProperty("fecha").toString();
        if (soapObject.hasProperty("referencia"))
            referencia = Double.parseDouble(soapObject.getProperty("referencia").toString());
    }
}
