/*
 * A fragment that can be given an arbitrary value to bind.
 */
package com.renrovo.tdmf.interfaces;

public interface IBindableFragment {
    void bindWith(Object value);
}
