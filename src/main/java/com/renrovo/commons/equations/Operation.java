/*
 * Binary node of a term tree: the operator combines the evaluated values of the left and right
 * subterms into a value of the same type.
 */
package com.renrovo.commons.equations;

import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.Tuple;

public class Operation<T> extends Term<T> {
    private Term<T> left;
    private Term<T> right;
    private Func<Tuple.Pair<T, T>, T> operator;

    public Operation(Term<T> left, Func<Tuple.Pair<T, T>, T> operator, Term<T> right) {
        this.left = left;
        this.right = right;
        this.operator = operator;
    }

    public Term<T> getLeft() {
        return this.left;
    }

    public Term<T> getRight() {
        return this.right;
    }

    public Func<Tuple.Pair<T, T>, T> getOperator() {
        return this.operator;
    }

    /**
     * The text relies on the operator's own toString.
     */
    public String toString() {
        return this.left + " " + this.operator + " " + this.right;
    }
}
