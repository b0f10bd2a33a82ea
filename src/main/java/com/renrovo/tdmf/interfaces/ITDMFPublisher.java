/*
 * Publishes a body under a tag, as text or as TDMF data.
 */
package com.renrovo.tdmf.interfaces;

import com.renrovo.tdmf.TDMFData;

public interface ITDMFPublisher {
	void publishTDMF(String tag, String body);
	void publishTDMF(String tag, TDMFData body);
}
