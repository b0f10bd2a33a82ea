/*
 * Shows the filter screen; it is called when the filter menu item is clicked.
 */
package com.renrovo.pocket.filter;

public interface IFilterPresenter {
    void present();
}
