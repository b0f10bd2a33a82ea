/*
 * Error code strings for decryption, download and signature-check failures, shared as constants.
 */
package com.renrovo.playback.bootstrap;

public class ErrorMessage {

    public static final String ERROR_DECRYPTION = "ERROR_DECRYPT_CONTENT";
    public static final String ERROR_DOWNLOAD = "ERROR_DOWNLOAD_CONTENT";
    public static final String ERROR_SIGNATURE = "ERROR_CHECK_SIGNATURE";
}
