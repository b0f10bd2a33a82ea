// Stand-in for the Conviva SDK's AndroidTimerInterface: only the constructor this project calls.
package com.conviva.platforms.android;

public class AndroidTimerInterface {
}
