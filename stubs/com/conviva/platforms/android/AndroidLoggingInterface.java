// Stand-in for the Conviva SDK's AndroidLoggingInterface: only the constructor this project calls.
package com.conviva.platforms.android;

public class AndroidLoggingInterface {
}
