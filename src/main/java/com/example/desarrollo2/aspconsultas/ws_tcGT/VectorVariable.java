package com.example.desarrollo2.aspconsultas.ws_tcGT;

import java.util.Vector;

import org.ksoap2.serialization.SoapObject;

/**
 * The Variables list of a TipoCambio reply, keeping each Variable element as it came.
 */
public class VectorVariable extends Vector<SoapObject>
{
    public VectorVariable(SoapObject soapObject)
    {
        if (soapObject == null)
            return;
        for (int i = 0; i < soapObject.getPropertyCount(); i++)
            add((SoapObject) soapObject.getProperty(i));
    }
}
