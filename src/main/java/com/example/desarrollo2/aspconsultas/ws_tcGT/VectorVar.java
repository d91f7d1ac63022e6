package com.example.desarrollo2.aspconsultas.ws_tcGT;

import java.util.Vector;

import org.ksoap2.serialization.SoapObject;

/**
 * A list of Var items (CambioDia, Vars) of a TipoCambio reply, keeping each Var element as it came.
 */
public class VectorVar extends Vector<SoapObject>
{
    public VectorVar(SoapObject soapObject)
    {
        if (soapObject == null)
            return;
        for (int i = 0; i < soapObject.getPropertyCount(); i++)
            add((SoapObject) soapObject.getProperty(i));
    }
}
