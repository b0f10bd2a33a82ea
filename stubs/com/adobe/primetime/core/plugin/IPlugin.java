// Stand-in for Adobe Primetime's IPlugin: a plugin handed to Heartbeat. The project calls nothing on it.
package com.adobe.primetime.core.plugin;

public interface IPlugin {
}
