/*
 * Merges two TDMF messages into one resulting message.
 */
package com.renrovo.tdmf.interfaces;

import com.renrovo.tdmf.TDMFMessage;

public interface ITDMFCombiner {
    TDMFMessage combine(TDMFMessage m1, TDMFMessage m2);
}
