/*
 * Stand-in for the ksoap2 library, which no registry here serves: an object that lists its
 * properties by index.
 */
package org.ksoap2.serialization;

import java.util.Hashtable;

public interface KvmSerializable {
    Object getProperty(int index);

    int getPropertyCount();

    void setProperty(int index, Object value);

    void getPropertyInfo(int index, Hashtable properties, PropertyInfo info);

    String getInnerText();

    void setInnerText(String s);
}
