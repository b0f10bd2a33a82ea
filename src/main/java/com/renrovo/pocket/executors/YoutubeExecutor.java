/*
 * Opens an item tagged isYoutubeVideo by giving the base class a view intent for the item's URL;
 * items without the tag return false.
 */
package com.renrovo.pocket.executors;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.renrovo.tdmf.Item;
import com.renrovo.tdmf.executors.IntentExecutorBase;
import com.renrovo.tdmf.interfaces.IWarningService;

public class YoutubeExecutor extends IntentExecutorBase {


    public YoutubeExecutor(Context context, String errorMessage, String notFoundMessage, IWarningService warningService) {
        super(context, errorMessage, notFoundMessage, warningService);
    }

    @Override
    protected boolean internalExecute(Item item, String source) {
        if(item.hasTag("isYoutubeVideo")) {
            return super.internalExecute(item, source);

        } else {
            return false;
        }
    }

    @Override
    protected Intent buildIntent(Item item, Context context) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);

        // No package is set, so whichever installed app resolves the URL handles it.
        intent.setData(Uri.parse(item.Url));

        return intent;
    }
}
