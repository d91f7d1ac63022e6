/*
 * Turns a SOAP response into three collections, read from the Variables, CambioDia and CambioDolar
 * elements, plus an item count, and gives them to the ksoap2 serializer by index. Each collection
 * is built only when its element is present, so missing ones stay null. TotalItems stays 0 unless
 * it arrives as a primitive or a number. Indices 0 to 3 must stay aligned across getProperty,
 * getPropertyInfo and getPropertyCount.
 */
package com.example.desarrollo2.aspconsultas.ws_tcGT;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class InfoVariable implements KvmSerializable
{
    public VectorVariable variables;
    public VectorVar cambioDia;
    public VectorVarDolar cambioDolar;
    public int totalItems;

    public InfoVariable()
    {
    };

    public InfoVariable(SoapObject soapObject)
    {
        if (soapObject == null)
            return;
        if (soapObject.hasProperty("Variables"))
        {
            // The cast requires the child to be a SoapObject; a primitive value here throws
            // ClassCastException.
            SoapObject property = (SoapObject) soapObject.getProperty("Variables");
            variables = new VectorVariable(property);
        } ;
        if (soapObject.hasProperty("CambioDia"))
        {
            SoapObject property = (SoapObject) soapObject.getProperty("CambioDia");
            cambioDia = new VectorVar(property);
        } ;
        if (soapObject.hasProperty("CambioDolar"))
        {
            SoapObject property = (SoapObject) soapObject.getProperty("CambioDolar");
            cambioDolar = new VectorVarDolar(property);
        } ;
        if (soapObject.hasProperty("TotalItems"))
        {
            Object obj = soapObject.getProperty("TotalItems");
            // On an exact SoapPrimitive class match its text is parsed, so "7" gives 7, and
            // non-numeric text throws NumberFormatException.
            if (obj != null && obj.getClass().equals(SoapPrimitive.class))
            {
                SoapPrimitive primitive =(SoapPrimitive) obj;
                totalItems = Integer.parseInt(primitive.toString());
            }
            else if (obj!= null && obj instanceof Number){
                totalItems = (Integer) obj;
            }
        } ;
    }
    @Override
    public Object getProperty(int index)
    {
        // Any index outside 0 to 3 returns null; totalItems is returned boxed.
        switch(index){
            case 0:
                return variables;
            case 1:
                return cambioDia;
            case 2:
                return cambioDolar;
            case 3:
                return totalItems;
        }
        return null;
    }

    @Override
    public int getPropertyCount()
    {
        // Must equal the number of cases handled in getProperty and getPropertyInfo, here 0 to 3.
        return 4;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info)
    {
        switch(index){
            case 0:
                info.type = PropertyInfo.VECTOR_CLASS;
                info.name = "Variables";
                break;
            case 1:
                info.type = PropertyInfo.VECTOR_CLASS;
                info.name = "CambioDia";
                break;
            case 2:
                info.type = PropertyInfo.VECTOR_CLASS;
                info.name = "CambioDolar";
                break;
            case 3:
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "TotalItems";
                break;
        }
    }

    @Override
    public void setProperty(int index, Object value)
    {
    }

    @Override
    public String getInnerText() {
        return null;
    }

    @Override
    public void setInnerText(String s) {
    }
}
