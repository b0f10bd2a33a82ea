/*
 * Gives access to the aggregate chromecast view model that bundles mode and colors.
 */
package com.renrovo.chromecast;

public interface IModuleChromecastLocator {

    AggregateChromecastViewModel getViewModel();

}
