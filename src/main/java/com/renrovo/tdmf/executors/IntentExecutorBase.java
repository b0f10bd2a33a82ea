/*
 * Builds an intent for an item through a subclass and launches it from the hosting activity with
 * request code 1. Items without the premium tag fall back to an app chooser if that launch throws.
 * Premium items first get the item and context as extras, then fall back to a direct start. Unless
 * an exception escapes, it returns true, which ends the executor chain.
 */
package com.renrovo.tdmf.executors;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.renrovo.pocket.interactive.MainActivity;
import com.renrovo.tdmf.Item;
import com.renrovo.tdmf.interfaces.IWarningService;

public abstract class IntentExecutorBase extends ItemExecutorBase {
	private Context androidContext;
	private String title;
    private String notFoundMessage;
    private IWarningService warningService;

	public IntentExecutorBase(Context context, String title, String notFound, IWarningService warningService) {
		this.androidContext = context;
		this.title = title;
        this.notFoundMessage = notFound;
        this.warningService = warningService;
	}

	@Override
	protected boolean internalExecute(Item item, String context) {
		Intent intent = buildIntent(item, androidContext);
		try {
			// non-premium items fall back to an app chooser
			if (!item.hasTag("isPremium")) {
                // Every failure here, including a context that is not a MainActivity or a missing
                // target activity, is caught by the inner handler, so the outer catch sees only
                // failures of the fallback start.
                try {
                    ((MainActivity) this.androidContext).startActivityForResult(intent, 1);
                } catch (Exception e) {
				    Log.d("IntentExecutorBase", e.getMessage());
				    this.androidContext.startActivity(Intent.createChooser(intent, title));
                }
			}
			else {
                intent.putExtra("item", item);
                intent.putExtra("context", context);

                try {
                    ((MainActivity) this.androidContext).startActivityForResult(intent, 1);
                } catch (Exception e) {
                    Log.d("IntentExecutorBase", e.getMessage());
                    this.androidContext.startActivity(intent);
                }
			}
		}
		catch (ActivityNotFoundException ex) {
			warningService.warn(title, notFoundMessage);
		}

		return true;
	}

	protected abstract Intent buildIntent(Item item, Context context);
}
