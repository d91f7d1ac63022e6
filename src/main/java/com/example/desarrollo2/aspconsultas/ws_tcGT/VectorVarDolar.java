/*
 * Converts each child element, in document order, into a VarDolar. getPropertyCount and
 * getProperty are answered from the vector itself, so callers can walk it like a SoapObject.
 */
package com.example.desarrollo2.aspconsultas.ws_tcGT;

import java.util.Vector;

import org.ksoap2.serialization.SoapObject;

/**
 * The CambioDolar list of the TipoCambio reply, one VarDolar per child element.
 */
public class VectorVarDolar extends Vector<VarDolar>
{
    public VectorVarDolar(SoapObject soapObject)
    {
        // A null list yields an empty vector.
        if (soapObject == null)
            return;
        for (int i = 0; i < soapObject.getPropertyCount(); i++)
            add(new VarDolar((SoapObject) soapObject.getProperty(i)));
    }

    public int getPropertyCount()
    {
        return size();
    }

    public Object getProperty(int index)
    {
        return get(index);
    }
}
