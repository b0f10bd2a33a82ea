/*
 * Converts objects to String form and back, targeting either a Class or a reflective Type for
 * generic shapes.
 */
package com.renrovo.pocket.interfaces;

import java.lang.reflect.Type;

public interface IDataSerializer {
    String serialize(Object model);
    String serialize(Object model, Type type);

    <T> T deserialize(String serial, Class<T> type);
    Object deserialize(String serial, Type type);
}
