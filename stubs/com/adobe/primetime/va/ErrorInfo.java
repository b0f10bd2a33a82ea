// Stand-in for Adobe Primetime video analytics' ErrorInfo: only the members this project calls.
package com.adobe.primetime.va;

public class ErrorInfo {

    private final String message;
    private final String details;

    public ErrorInfo(String message, String details) {
        this.message = message;
        this.details = details;
    }

    public String getMessage() {
        return message;
    }

    public String getDetails() {
        return details;
    }
}
