/*
 * Starts an email draft for items with the isContactUs behavior, addressed to the item's Url field
 * with its subtitle as subject; other items return false.
 */
package com.renrovo.pocket.executors;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.renrovo.tdmf.Item;
import com.renrovo.tdmf.executors.IntentExecutorBase;
import com.renrovo.tdmf.interfaces.IWarningService;

public class SendMailExecutor extends IntentExecutorBase {


    public SendMailExecutor(Context context, String errorMessage, String notFoundMessage, IWarningService warningService) {
        super(context, errorMessage, notFoundMessage, warningService);
    }

    @Override
    protected boolean internalExecute(Item item, String source) {
        if (item.hasBehavior("isContactUs")) {
            return super.internalExecute(item, source);
        } else {
            return false;
        }
    }

    @Override
    protected Intent buildIntent(Item item, Context context) {
        // ACTION_SENDTO with a mailto URI limits the choice to email apps; fromParts encodes the
        // address as the scheme-specific part and adds no fragment.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", item.Url, null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, item.Subtitle);
        return emailIntent;
    }
}
