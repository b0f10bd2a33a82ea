/*
 * A constant term of an equation; it prints as the string form of its value, and as "null" when
 * the value is null.
 */
package com.renrovo.commons.equations;

public class Value<T> extends Term<T> {
    private T value;

    public Value(T value) {
        this.value = value;
    }

    public T getValue() {
        return this.value;
    }

    public String toString() {
        return String.valueOf(this.value);
    }
}
