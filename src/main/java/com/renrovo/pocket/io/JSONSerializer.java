/*
 * Gson-backed IDataSerializer. Serialization delegates straight to one shared Gson instance, while
 * both deserialize methods turn text that Gson rejects into a null result instead of an exception.
 */
package com.renrovo.pocket.io;

import com.renrovo.pocket.interfaces.IDataSerializer;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

public class JSONSerializer implements IDataSerializer {
    private Gson gson = new Gson();

    @Override
    public String serialize(Object model) {
        return gson.toJson(model);
    }

    @Override
    public String serialize(Object model, Type type) {
        // Passing an explicit Type keeps generic arguments, such as the element type of a List,
        // that the runtime class loses to erasure.
        return gson.toJson(model, type);
    }

    @Override
    public <T> T deserialize(String serial, Class<T> type) {
        // Stays null if Gson throws JsonSyntaxException or IllegalStateException, so callers must
        // expect null for malformed input.
        T unpacked = null;
        try {
            unpacked = gson.fromJson(serial, type);
        } catch (JsonSyntaxException e) {
        } catch (IllegalStateException e) {
        }

        return unpacked;
    }

    @Override
    public Object deserialize(String serial, Type type) {
        Object unpacked = null;
        try {
            unpacked = gson.fromJson(serial, type);
        } catch (JsonSyntaxException e) {
        } catch (IllegalStateException e) {
        }

        return unpacked;
    }

}
