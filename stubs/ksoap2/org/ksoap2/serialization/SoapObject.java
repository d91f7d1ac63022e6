/*
 * Stand-in for the ksoap2 library, which no registry here serves: an element with named child
 * properties, for the request built by the caller and for each element of the reply that has
 * child elements (SoapPrimitive for those that hold only text).
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
    private final String namespace;
    private final String name;
    private final List<String> names = new ArrayList<String>();
    private final List<Object> values = new ArrayList<Object>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    public SoapObject addProperty(String name, Object value) {
        names.add(name);
        values.add(value);
        return this;
    }

    public int getPropertyCount() {
        return values.size();
    }

    public Object getProperty(int index) {
        return values.get(index);
    }

    public String getPropertyName(int index) {
        return names.get(index);
    }

    public boolean hasProperty(String name) {
        return names.contains(name);
    }

    public Object getProperty(String name) {
        int index = names.indexOf(name);
        if (index < 0) {
            throw new RuntimeException("illegal property: " + name);
        }
        return values.get(index);
    }
}
