/*
 * Stand-in for the ksoap2 library, which no registry here serves: the name and type of one
 * property of a KvmSerializable.
 */
package org.ksoap2.serialization;

import java.util.Vector;

public class PropertyInfo {
    public static final Class INTEGER_CLASS = Integer.class;
    public static final Class VECTOR_CLASS = Vector.class;

    public String name;
    public Object type;
}
