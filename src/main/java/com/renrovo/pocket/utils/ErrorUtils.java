/*
 * Turns an error Bundle into a user-facing string once, at construction, and keeps it for
 * getErrorMessage. getErrorFrom checks keys in a fixed priority: connection status, then null
 * content, then a named message resource. It falls back to the technical-problems text when none
 * is present.
 */
package com.renrovo.pocket.utils;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.renrovo.pocket.App;
import com.renrovo.pocket.olympics.R;

import static com.renrovo.pocket.utils.BundleErrorHelper.ISCONNECTED;
import static com.renrovo.pocket.utils.BundleErrorHelper.ISCONTENTNULL;
import static com.renrovo.pocket.utils.BundleErrorHelper.ISMESSAGEERROR;

public class ErrorUtils {

    private final String errorMessage;

    public ErrorUtils(Bundle errorBundle) {
        // The bundle is read directly, so it must not be null.
        errorMessage = getErrorFrom(errorBundle);
    }

    @NonNull
    private String getErrorFrom(Bundle errorBundle) {
        String errorMessageId = App.getStringBy(R.string.renrovo_technical_problems);
        // get is used instead of getBoolean so a missing key is told apart from false; isConnected
        // false gives the no-connection text and true gives technical problems.
        if (errorBundle.get(ISCONNECTED) != null) {
            errorMessageId = getMessageFromConnectedStatusFor(errorBundle.getBoolean(ISCONNECTED));
        }
        else if (errorBundle.get(ISCONTENTNULL) != null) {
            errorMessageId = App.getStringBy(R.string.renrovo_data_not_available);
        }
        else if (errorBundle.get(ISMESSAGEERROR) != null) {
            errorMessageId = getErrorMessageFrom(errorBundle);
        }
        return errorMessageId;
    }

    @NonNull
    private String getMessageFromConnectedStatusFor(boolean isConnected) {
        return App.getStringBy(isConnected ? R.string.renrovo_technical_problems : R.string.renrovo_no_connection);
    }

    @NonNull
    private String getErrorMessageFrom(Bundle errorBundle) {
        // The ISMESSAGEERROR value is treated as the name of a string resource in the app package
        // and looked up by name; getIdentifier returns 0 when no resource has that name.
        int resourceID = App.getInstance().getResources().getIdentifier(errorBundle.getString(
                ISMESSAGEERROR,
                App.getStringBy(R.string.renrovo_technical_problems)),
                "string",
                App.getInstance().getPackageName());
        return App.getStringBy(resourceID);
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
