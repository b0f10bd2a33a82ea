// Stand-in for the Conviva SDK's AndroidTimeInterface: only the constructor this project calls.
package com.conviva.platforms.android;

public class AndroidTimeInterface {
}
