/*
 * Holds four string values, with setters that return this for chaining and a pipe-joined text
 * form.
 */
package com.renrovo.pocket.extensions;

import java.io.Serializable;

public class Result implements Serializable {

    public static final Result empty = new Result();
    public String Value1 = "";
    public String Value2 = "";
    public String Value3 = "";
    public String Value4 = "";

    public String getValue1() {
        return Value1;
    }

    /**
     * Each setter returns this, so calls chain, e.g. new Result().setValue1("a").setValue2("b").
     */
    public Result setValue1(String value1) {
        Value1 = value1;
        return this;
    }

    public String getValue2() {
        return Value2;
    }

    public Result setValue2(String value2) {
        Value2 = value2;
        return this;
    }

    public String getValue3() {
        return Value3;
    }

    public Result setValue3(String value3) {
        Value3 = value3;
        return this;
    }

    public String getValue4() {
        return Value4;
    }

    public Result setValue4(String value4) {
        Value4 = value4;
        return this;
    }

    @Override
    public String toString() {
        // Joins the four values in order with '|'. Empty values leave adjacent bars, e.g.
        // "1","2","","" gives "1|2||", and a null value prints as "null".
        return String.format("%s|%s|%s|%s", Value1, Value2, Value3, Value4);
    }
}
