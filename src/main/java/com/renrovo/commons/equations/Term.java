/*
 * Abstract base for term tree nodes; Evaluator dispatches on the concrete subclass.
 */
package com.renrovo.commons.equations;

public abstract class Term<T> {}
