/*
 * Reports each opened item to Crashlytics Answers in one of two event shapes. Items with the
 * "hasDiva" behavior become a custom "VideoView" event keyed by the item ID. Every other item
 * becomes a content-view event: its ID and attributes come from the item's URL, and its type comes
 * from the context resolver. The service locator and resolver fields are fetched again at the
 * start of every execution.
 */
package com.renrovo.whitelabel.olympics;

import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.crashlytics.android.answers.CustomEvent;
import com.renrovo.pocket.App;
import com.renrovo.pocket.interfaces.IServiceLocator;
import com.renrovo.tdmf.Item;
import com.renrovo.tdmf.executors.ItemExecutorBase;
import com.renrovo.tdmf.interfaces.IContextResolver;

import java.net.URL;

public class AnswerExecutor extends ItemExecutorBase{

    private IServiceLocator serviceLocator;
    private IContextResolver contextResolver;

    @Override
    protected boolean internalExecute(final Item item, String context) {
        try {
            serviceLocator = App.getInstance();

            contextResolver = serviceLocator.getService(IContextResolver.class);

            String path = null;
            String query = null;

            if(item.hasBehavior("hasDiva")) {
                // Behaviors and states are joined with "+", so ["hasDiva","live"] becomes
                // "hasDiva+live". An empty states list yields "", and the states attribute is then
                // left out.
                String behaviours = TextUtils.join("+", item.Behaviors);
                String states = TextUtils.join("+", item.States);
                CustomEvent customEvent = new CustomEvent("VideoView");
                customEvent.putCustomAttribute("videoID",item.ID);
                if(item.Title != null && !item.Title.equalsIgnoreCase(""))
                    customEvent.putCustomAttribute("title",item.Title);

                customEvent.putCustomAttribute("behaviors",behaviours);
                if(item.StateLabel != null && !item.StateLabel.equalsIgnoreCase(""))
                    customEvent.putCustomAttribute("stateLabel",item.StateLabel);
                if(states != null && !states.equalsIgnoreCase(""))
                    customEvent.putCustomAttribute("states",states);

                customEvent.putCustomAttribute("context", context);
                Answers.getInstance().logCustom(customEvent);
            }
            else {

                // A malformed or missing URL is only logged, leaving path and query null so the
                // event is still sent. For a URL ending in "/news/story?id=7", path is
                // "/news/story" and query is "id=7".
                try {
                    URL url = new URL(item.Url);
                    path = url.getPath();
                    query = url.getQuery();
                } catch (Exception e) {
                    Log.e(AnswerExecutor.class.getCanonicalName(), e.toString());
                }

                String behaviours = TextUtils.join("+", item.Behaviors);
                String states = TextUtils.join("+", item.States);

                ContentViewEvent contentViewEvent = new ContentViewEvent();
                contentViewEvent.putContentName("ContentView");
                // The content type is whatever the resolver derives from the item together with
                // the context string passed to this executor.
                String contentType = contextResolver.contextFor(item, context);
                Log.d("AnswerExecutor", contentType);
                contentViewEvent.putContentType(contentType);
                // An item without a parsable path gets an empty content ID. The url-path attribute
                // below still receives the raw path, which may be null.
                if (path == null) {
                    contentViewEvent.putContentId("");
                } else {
                    contentViewEvent.putContentId(path);
                }
                contentViewEvent.putCustomAttribute("url-path", path);
                if (query != null) {
                    contentViewEvent.putCustomAttribute("url-query", query);
                }
                if (item.Title != null && !item.Title.equalsIgnoreCase(""))
                    contentViewEvent.putCustomAttribute("title", item.Title);

                contentViewEvent.putCustomAttribute("behaviors", behaviours);
                // This attribute key is lowercase "statelabel", unlike the "stateLabel" key used
                // in the video event.
                if (item.StateLabel != null && !item.StateLabel.equalsIgnoreCase(""))
                    contentViewEvent.putCustomAttribute("statelabel", item.StateLabel);
                if (states != null && !states.equalsIgnoreCase(""))
                    contentViewEvent.putCustomAttribute("states", states);

                Answers.getInstance().logContentView(contentViewEvent);
            }
        } catch (Exception e) {
            Log.e(AnswerExecutor.class.getCanonicalName(), e.toString());
        }
        return false;
    }

}
