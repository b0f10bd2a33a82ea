/*
 * Disposable module with three setup steps: preInit, init and initUI.
 */
package com.renrovo.core.interfaces;

import com.renrovo.commons.reactive.IDisposable;

public interface IModule extends IDisposable {
	void preInit();
	void init();
    void initUI();
}
