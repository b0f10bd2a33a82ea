/*
 * Recognizes URIs that use either of two custom schemes taken from resources. It turns such a URI
 * into an Item by Base64-decoding the rest of its text into JSON. getItemFrom needs a non-empty
 * host before decoding.
 */
package com.renrovo.pocket.utils;

import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import com.renrovo.pocket.App;
import com.renrovo.pocket.olympics.R;
import com.renrovo.tdmf.Item;
import com.renrovo.tdmf.utils.ItemDateTimeWrapper;
import com.google.gson.Gson;

public class UrlSchemeUtils {

    private static final String URI_SCHEME = App.getStringBy(R.string.custom_schema_override);
    private static final String URI_SCHEME_MANIFEST = App.getStringBy(R.string.custom_schema_override_manifest);

    public static boolean isValidUriScheme(Uri uri) {
        boolean isValidUri = false;
        try {
            // A URI without a scheme makes getScheme return null; the NullPointerException is
            // caught and the result stays false.
            isValidUri = uri != null && uri.getScheme().equalsIgnoreCase(URI_SCHEME);
            if (!isValidUri)
                isValidUri = uri != null && uri.getScheme().equalsIgnoreCase(URI_SCHEME_MANIFEST);

        } catch (Exception ignored) {
        }

        return isValidUri;
    }

    public static Item getItemFrom(Uri uri) {
        Item retrievedItem = Item.empty;
        if (hasValidHost(uri)) {
            // Every occurrence of the URI_SCHEME text is removed from the full URI string, and the
            // remainder is what gets Base64-decoded; a null uri throws in hasValidHost.
            retrievedItem = decodeItemFrom(uri.toString().replace(URI_SCHEME, ""));
        }
        return retrievedItem;
    }

    private static boolean hasValidHost(Uri uri) {
        return uri.getHost() != null && uri.getHost().length() > 0;
    }

    private static Item decodeItemFrom(String host) {

        Log.d("HOST", host);

        Gson gson = new Gson();
        // Base64.decode runs outside the try, so malformed input raises IllegalArgumentException
        // to the caller.
        byte[] decodedJson = Base64.decode(host, Base64.NO_PADDING | Base64.NO_WRAP);
        String json = new String(decodedJson);
        Item item = null;

        try {
            ItemDateTimeWrapper itemWrapper = gson.fromJson(json, ItemDateTimeWrapper.class);

            item = ItemDateTimeWrapper.toItem(itemWrapper);
        } catch (Exception ex) {
        }
        // item stays null when the JSON does not parse, so getItemFrom can return null as well as
        // Item.empty.
        return item;
    }
}
