/*
 * Turns a SOAP response into a VectorVar of entries plus an item count, and gives both back to the
 * ksoap2 serializer by index. The constructor reads the Vars child and parses TotalItems, and any
 * element missing from the response leaves vars null and totalItems 0. Indices 0 and 1 must stay
 * aligned across getProperty, getPropertyInfo and getPropertyCount.
 */
package com.example.desarrollo2.aspconsultas.ws_tcGT;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class DataVariable implements KvmSerializable
{
    public VectorVar vars;
    public int totalItems;

    public DataVariable()
    {
    };

    public DataVariable(SoapObject soapObject)
    {
        // A null response yields an instance whose fields match the no-argument constructor, vars
        // null and totalItems 0.
        if (soapObject == null)
            return;
        if (soapObject.hasProperty("Vars"))
        {
            SoapObject property = (SoapObject) soapObject.getProperty("Vars");
            vars = new VectorVar(property);
        } ;
        if (soapObject.hasProperty("TotalItems"))
        {
            Object obj = soapObject.getProperty("TotalItems");
            // A primitive arrives as text, so "25" parses to 25; non-numeric text makes parseInt
            // throw NumberFormatException.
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
        // Index 0 is vars and index 1 is totalItems, returned boxed; any other index returns null.
        switch(index){
            case 0:
                return vars;
            case 1:
                return totalItems;
        }
        return null;
    }

    @Override
    public int getPropertyCount()
    {
        return 2;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info)
    {
        switch(index){
            case 0:
                info.type = PropertyInfo.VECTOR_CLASS;
                info.name = "Vars";
                break;
            case 1:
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
