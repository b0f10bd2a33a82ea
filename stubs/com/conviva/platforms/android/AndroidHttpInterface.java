// Stand-in for the Conviva SDK's AndroidHttpInterface: only the constructor this project calls.
package com.conviva.platforms.android;

public class AndroidHttpInterface {
}
