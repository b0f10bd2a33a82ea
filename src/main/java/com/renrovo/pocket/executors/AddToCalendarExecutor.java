/*
 * Turns an item tagged addToCalendar into an edit-event intent for a calendar app, prefilled with
 * the item's title, subtitle and date. internalExecute filters on the tag and hands matching items
 * to the base class. buildIntent fills the intent, and getMillisForReminder converts the item's
 * Joda DateTime to epoch milliseconds for the start and end times.
 */
package com.renrovo.pocket.executors;

import android.content.Context;
import android.content.Intent;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;

import com.renrovo.tdmf.Item;
import com.renrovo.tdmf.executors.IntentExecutorBase;
import com.renrovo.tdmf.interfaces.IWarningService;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.joda.time.DateTime;

public class AddToCalendarExecutor extends IntentExecutorBase {


    public AddToCalendarExecutor(Context context, String errorMessage, String notFoundMessage, IWarningService warningService) {
        super(context, errorMessage, notFoundMessage, warningService);
    }

    @Override
    protected boolean internalExecute(Item item, String source) {
		// Items without the tag are declined with false.
		if(item.hasTag("addToCalendar")) {
			return super.internalExecute(item, source);

		} else {
			return false;
		}
    }

    @Override
    protected Intent buildIntent(Item item, Context context) {
        final Intent intent = new Intent(Intent.ACTION_EDIT);
        intent.setType("vnd.android.cursor.item/event");
        intent.putExtra(Events.TITLE, item.Title);
        intent.putExtra(Events.DESCRIPTION, item.Subtitle);
        intent.putExtra(Events.HAS_ALARM, 1);
        intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, getMillisForReminder(item.DateTime, Calendar.getInstance().getTimeZone()));
        // The event lasts one hour: 60 * 60 * 1000 = 3,600,000 ms, so a start of 1,000 ms gives an
        // end of 3,601,000 ms.
        intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, getMillisForReminder(item.DateTime, Calendar.getInstance().getTimeZone()) + 60 * 60 * 1000);
        return intent;
    }

    private long getMillisForReminder(DateTime when, TimeZone timeZone) {
        final GregorianCalendar calendar = when.toGregorianCalendar();
        calendar.setTimeZone(timeZone);

        return calendar.getTimeInMillis();
    }


}
