/*
 * Adjusts a fragment transaction for a contract and accepts a navigation presenter.
 */
package com.renrovo.tdmf.interfaces;

import android.app.FragmentTransaction;

public interface ITransactionCustomizer
{
	void customize(final FragmentTransaction transaction, final String contract);

	void setNavigationPresenter(INavigationPresenter presenter);
}
