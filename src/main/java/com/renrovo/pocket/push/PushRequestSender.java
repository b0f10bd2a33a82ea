/*
 * Opens an HTTP POST connection to the push server URL, with a connect timeout, both read from
 * settings once at construction. Each call builds a new connection. Any exception from parsing the
 * URL or from connecting is caught and dropped, so the call always returns normally and the caller
 * never learns of a failure.
 */
package com.renrovo.pocket.push;

import com.renrovo.pocket.interfaces.IDataSerializer;
import com.renrovo.pocket.interfaces.ISettingsManager;
import com.renrovo.pocket.olympics.R;

import java.net.HttpURLConnection;
import java.net.URL;

public class PushRequestSender implements IPushRequestSender {

    private IDataSerializer dataSerializer;
    private int requestTimeout;
    private String pushServerUrl;

    public PushRequestSender(ISettingsManager settingsManager, IDataSerializer dataSerializer) {
        this.dataSerializer = dataSerializer;
        requestTimeout = settingsManager.getValue(R.integer.push_notifications_timeout);
        pushServerUrl = settingsManager.getValue(R.string.push_notifications_url);
    }

    @Override
    public void sendPushRequest(PushMessage pushMessage) {
        try {
            URL url = new URL(pushServerUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestProperty("User-Agent", "");
            // HttpURLConnection takes this timeout in milliseconds; a value of zero means it waits
            // with no limit.
            connection.setConnectTimeout(requestTimeout);
            connection.setRequestMethod("POST");
            connection.setDoInput(true);
            connection.connect();
        } catch(Exception e) {
        }
    }
}
