/*
 * The menu handler calls setUrl on each menu update and calls present on click.
 */
package com.renrovo.pocket.search;

public interface ISearchPresenter {
	void setUrl(String url);
	void present();
}
