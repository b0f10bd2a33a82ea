/*
 * A named term of an equation whose value is supplied when the equation is evaluated; it prints as
 * its name.
 */
package com.renrovo.commons.equations;

public class Variable<T> extends Term<T> {
    private String name;

    public Variable(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public String toString() {
        return this.name;
    }
}
