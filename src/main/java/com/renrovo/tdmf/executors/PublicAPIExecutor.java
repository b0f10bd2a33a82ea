/*
 * Checks an item, given directly or as JSON text, against the navigation contexts declared in a
 * string-array resource, and shows a toast on the UI thread when it passes. The JSON constructor
 * stops, logging why, on text that is null or empty, that JSONObject cannot parse, or that Gson
 * cannot map to an item. The check loads the context map first, then requires a valid URL, a
 * non-empty behavior list, non-null states and at least one behavior that is a key of that map.
 */
package com.renrovo.tdmf.executors;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.renrovo.pocket.olympics.R;
import com.renrovo.tdmf.Item;
import com.fatboyindustrial.gsonjodatime.Converters;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class PublicAPIExecutor
{
    private Item item = null;
    /**
     * Context keys mapped to their values, filled from resource entries written as key|value.
     */
    private HashMap<String, String> contexts = new HashMap<String, String>();
    private ItemExecutorBase executorBase;
    private Context context;
    private String itemJson;

    public PublicAPIExecutor(Item pItem, Context pContext)
    {
        item = pItem;
        context = pContext;
        callExecutor();
    }

    public PublicAPIExecutor(String pItemJson, Context pContext)
    {
        Gson gson = Converters.registerDateTime(new GsonBuilder()).create();
        context = pContext;
        itemJson = pItemJson;

        if (itemJson == null || itemJson.equalsIgnoreCase(""))
        {
            logErrorProblem("json string null or empty");
            return;
        }

        try
        {
            new JSONObject(itemJson);
        }
        catch (Exception ex)
        {
            logErrorProblem("Not valid json " + ex.toString());
            return;
        }
        try
        {
            // After a failed parse the constructor returns, leaving the empty item rather than
            // null.
            item = Item.empty;

            InputStream is = new ByteArrayInputStream(itemJson.getBytes());
            JsonReader reader = new JsonReader(new InputStreamReader(is, "UTF-8"));
            // Lenient mode lets the reader accept relaxed JSON syntax.
            reader.setLenient(true);

            item = (Item) gson.fromJson(reader, Item.class);

            reader.close();
            is.close();

        }
        catch (Exception ex)
        {
            logErrorProblem("json is not valid TDMFData");
            return;
        }

        callExecutor();

    }

    private void logErrorProblem(String pLog)
    {
        Log.v("ErrorPublicAPI", pLog);
    }

    private void callExecutor()
    {
        // Contexts must load before validation, because validateItem matches behaviors against
        // this map.
        boolean getResourcesContext = getContextToNavigate(); //load all context in HashMap

        // The context must be an Activity, because the success toast is posted through
        // runOnUiThread after a cast.
        if (getResourcesContext && validateItem())
        {

            ((Activity) context).runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    Toast.makeText(context, "TDMFItem Valid", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    private boolean validateItem()
    {
        if (item.Url == null || item.Url.equalsIgnoreCase("") || !URLUtil.isValidUrl(item.Url))
        {
            logErrorProblem("Item Url is not Valid");
            return false;
        }

        if (item.Behaviors == null || item.Behaviors.length == 0)
        {
            logErrorProblem("Item Behaviors null or empty");
            return false;
        }

        if (item.States == null)
        {
            logErrorProblem("Item States  is not Valid");
            return false;
        }

        // One matching behavior is enough: behaviors {a, b} with only b declared as a context
        // pass.
        boolean ContainsBehaviors = false;
        for (int i = 0; i < item.Behaviors.length; i++)
        {

            if (contexts.containsKey(item.Behaviors[i]))
            {
                ContainsBehaviors = true;
                break;
            }

        }

        if(!ContainsBehaviors)
        {
            logErrorProblem("Item Behavior  is not Valid");
            return false;
        }
        return true;
    }

    private boolean getContextToNavigate()
    {

        String[] contextArray = context.getResources().getStringArray(R.array.contexts);

        if (contextArray == null || contextArray.length == 0)
        {
            logErrorProblem("No Context to check");
            return false;
        }

        for (String value : contextArray)
        {
            // Pattern.quote is needed because split takes a regex, where a bare | would split
            // between every character. An entry a|b gives key a and value b. An entry with no
            // pipe, or with two, fails the whole load, and entries put before it stay in the map.
            String[] chunks = value.split(Pattern.quote("|"));
            if (chunks.length != 2)
            {
                return false;
            }

            contexts.put(chunks[0], chunks[1]);
        }

        return true;
    }

}
