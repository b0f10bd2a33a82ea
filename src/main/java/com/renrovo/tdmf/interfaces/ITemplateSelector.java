/*
 * Picks a template number for an item, given the current one.
 */
package com.renrovo.tdmf.interfaces;

public interface ITemplateSelector<T> {
    int templateFor(T item, int currentTemplate);
}
