/*
 * Supplies one shared transaction customizer that leaves every fragment transaction unchanged and
 * ignores the navigation presenter it is given.
 */
package com.renrovo.tdmf;

import android.app.FragmentTransaction;

import com.renrovo.tdmf.interfaces.INavigationPresenter;
import com.renrovo.tdmf.interfaces.ITransactionCustomizer;

public final class NullTransactionCustomizer
		implements ITransactionCustomizer {

	private NullTransactionCustomizer() {

	}

	public final static ITransactionCustomizer instance = new NullTransactionCustomizer();

	@Override
	public void customize(FragmentTransaction transaction, String context) {
	}

	@Override
	public void setNavigationPresenter(INavigationPresenter navigationPresenter) {
	}
}
