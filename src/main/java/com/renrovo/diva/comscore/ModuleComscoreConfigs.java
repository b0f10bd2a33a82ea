/*
 * Declares a public class in this package with no fields or methods.
 */
package com.renrovo.diva.comscore;

public class ModuleComscoreConfigs {

	
}
