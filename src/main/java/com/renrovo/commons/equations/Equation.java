/*
 * Relates two terms through an equator function, which receives the pair of evaluated member
 * values and returns whether the relation holds; Evaluator.isEquationSatisfied performs that
 * evaluation.
 */
package com.renrovo.commons.equations;

import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.Tuple;

public class Equation<T> {
    private Term<T> firstMember;
    private Term<T> secondMember;
    private Func<Tuple.Pair<T, T>, Boolean> equator;

    public Equation(Term<T> firstMember, Func<Tuple.Pair<T, T>, Boolean> equator, Term<T> secondMember) {
        this.firstMember = firstMember;
        this.secondMember = secondMember;
        this.equator = equator;
    }

    public Term<T> getFirstMember() {
        return this.firstMember;
    }

    public Term<T> getSecondMember() {
        return this.secondMember;
    }

    public Func<Tuple.Pair<T, T>, Boolean> getEquator() {
        return this.equator;
    }

    /**
     * The text relies on each member's toString and the equator's toString.
     */
    public String toString() {
        return this.firstMember + " " + this.equator + " " + this.secondMember;
    }
}
