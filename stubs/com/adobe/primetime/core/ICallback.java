// Stand-in for Adobe Primetime's ICallback: only the members this project calls.
package com.adobe.primetime.core;

public interface ICallback {

    Object call(Object param);
}
