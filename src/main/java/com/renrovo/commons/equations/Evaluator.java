/*
 * Evaluates term trees against a map of variable values by recursing through operations down to
 * variables and constant values, then checks equations by applying their equator to the two
 * evaluated members.
 */
package com.renrovo.commons.equations;

import com.renrovo.commons.reactive.Tuple;

import java.util.Map;

public class Evaluator {
    public static <T> boolean isEquationSatisfied(Map<String, T> variables, Equation<T> equation) {
        return equation.getEquator().invoke(new Tuple.Pair<T, T>(
                Evaluator.evaluate(variables, equation.getFirstMember()),
                Evaluator.evaluate(variables, equation.getSecondMember())));
    }

    public static <T> T evaluate(Map<String, T> variables, Term<T> term) {
        if (term instanceof Variable) {
            Variable<T> variable = (Variable<T>)term;
            // A name absent from the map yields null, which is passed on to any enclosing operator
            // or equator.
            return variables.get(variable.getName());
        } else if (term instanceof Value) {
            Value<T> value = (Value<T>)term;
            return value.getValue();
        } else if (term instanceof Operation) {
            Operation<T> operation = (Operation<T>)term;
            // Java evaluates the left argument before the right, so the left subtree is always
            // computed first.
            return operation.getOperator().invoke(new Tuple.Pair<T, T>(
                    evaluate(variables, operation.getLeft()),
                    evaluate(variables, operation.getRight())));
        } else {
            // Any Term subclass other than Variable, Value and Operation is rejected here.
            throw new RuntimeException("Unknown term class: " + term.getClass());
        }
    }
}
