/*
 * Shares an item whose isShareable state is set, as plain text through the system send intent;
 * items without that state return false.
 */
package com.renrovo.pocket.executors;

import android.content.Context;
import android.content.Intent;

import com.renrovo.tdmf.Item;
import com.renrovo.tdmf.executors.IntentExecutorBase;
import com.renrovo.tdmf.interfaces.IWarningService;

import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.joda.time.DateTime;

public class ShareExecutor extends IntentExecutorBase {


    public ShareExecutor(Context context, String errorMessage, String notFoundMessage, IWarningService warningService) {
        super(context, errorMessage, notFoundMessage, warningService);
    }

    @Override
    protected boolean internalExecute(Item item, String source) {
        if(item.hasState("isShareable")) {
            return super.internalExecute(item, source);

        } else {
            return false;
        }
    }

    @Override
    protected Intent buildIntent(Item item, Context context) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, item.Title);
        // The body joins title and URL with a dash, so a title T and a URL U give the text T - U.
        intent.putExtra(Intent.EXTRA_TEXT, item.Title + " - " + item.Url);

        return intent;
    }

    /**
     * Converts a Joda DateTime through a GregorianCalendar with the given zone and returns the
     * instant as milliseconds since the epoch.
     */
    private long getMillisForReminder(DateTime when, TimeZone timeZone) {
        final GregorianCalendar calendar = when.toGregorianCalendar();
        calendar.setTimeZone(timeZone);

        return calendar.getTimeInMillis();
    }

}
