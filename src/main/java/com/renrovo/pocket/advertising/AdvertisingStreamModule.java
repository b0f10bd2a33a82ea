/*
 * Decides whether a stream element carries advertising for the current device class and inflates
 * the banner view for it. A single shared instance fixes the platform string, tablet or
 * smartphone, from the context given on the first call. isAdvertising records the matching item in
 * a field, and createdADVView reads that field, so it must follow a call to isAdvertising that
 * returned true. Later calls reuse whichever item matched last.
 */
package com.renrovo.pocket.advertising;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.renrovo.pocket.olympics.R;
import com.renrovo.pocket.ui.CustomAdvItem;
import com.renrovo.pocket.utils.ScreenUtils;
import com.renrovo.pocket.viewmodels.ViewModelWrapper;
import com.renrovo.tdmf.AdvertisingExtension;
import com.renrovo.tdmf.Item;
import com.renrovo.tdmf.Section;
import com.google.gson.internal.LinkedTreeMap;

import java.util.HashMap;
import java.util.List;

/**
 * Verify if inside a stream there is an item which is advertising<br>
 * and create the adv view for it, taking the information about the platform, size..<br>
 *
 */
public class AdvertisingStreamModule {
    /**
     * Shared instance; once it is set, later getInstance calls ignore their context argument.
     */
    private static AdvertisingStreamModule instance = null;
    private Context context;
    private String platform;
    /**
     * Item found by the most recent successful isAdvertising call; it is left unchanged when the
     * call returns false.
     */
    private Item item;

    private AdvertisingStreamModule(Context context) {
        this.context = context;
        String screentype = ScreenUtils.isTablet(this.context)?"tablet":"smartphone";
        this.platform = screentype;
    }


    public static AdvertisingStreamModule getInstance(Context context) {
        if (instance == null){
            instance = new AdvertisingStreamModule(context);
        }

        return instance;
    }

    /**
     * Returns true on the first extension whose Platform matches, ignoring case. A bare Item is
     * checked directly. A wrapped Section counts only when its Type is advertising_module; its
     * items are then scanned in order, so the first qualifying item wins. Anything else returns
     * false.
     */
    public boolean isAdvertising(Object root) {
        //first step: try to be an item
        if (root instanceof Item) {
            Item tmp = (Item) root;
            if (tmp.hasBehavior("hasAdvertising") && tmp.getExtension("Advertising") != null) {
                List<AdvertisingExtension> data =
                        (List<AdvertisingExtension>) tmp.getExtension("Advertising");
                for (int i = 0; i < data.size(); i++) {
                    AdvertisingExtension adv = data.get(i);
                    if (adv.Platform.equalsIgnoreCase(platform)){
                        this.item  = tmp;
                        return true;
                    }
                }
            }
        }
        //second step: try to be a section
        if (root instanceof ViewModelWrapper &&
                ((ViewModelWrapper)root).getSource() instanceof Section){
            Section tmp = (Section) ((ViewModelWrapper)root).getSource();
            if (tmp.Type.equalsIgnoreCase("advertising_module")) {
                for (int i = 0; i < tmp.Items.length; i++) {
                    Item items = tmp.Items[i];
                    if (items.hasBehavior("hasAdvertising") && items.getExtension("Advertising") != null) {
                        List<AdvertisingExtension> data =
                                (List<AdvertisingExtension>) items.getExtension("Advertising");
                        for (int j = 0; j < data.size(); j++) {
                            AdvertisingExtension adv = data.get(j);
                            if (adv.Platform.equalsIgnoreCase(platform)){
                                this.item  = items;
                                return true;
                            }
                        }
                    }
                }

            }
        }
        return false;
    }

    /**
     * Inflates the advitem layout and configures its customadv child from every extension of the
     * remembered item that matches the platform. With several matches, the last one's size and
     * source win. If the layout lacks that child, the view is returned unconfigured.
     */
    public View createdADVView() {
        View adv = new View(context);
        adv = LayoutInflater.from(context).inflate(R.layout.advitem,null);
        if (adv != null) {
            CustomAdvItem customAdv = (CustomAdvItem) adv.findViewById(R.id.customadv);
            if (customAdv != null) {
                List<AdvertisingExtension> data =
                        (List<AdvertisingExtension>) item.getExtension("Advertising");
                for (int i = 0; i < data.size(); i++) {
                    AdvertisingExtension adv2 = data.get(i);

                    if (adv2.Platform.equalsIgnoreCase(platform)){
                        // Size values are read as strings, parsed as doubles and truncated, so
                        // "320.5" gives 320.
                        LinkedTreeMap<String, String> size = (LinkedTreeMap<String, String>) adv2.Parameters.get("size");
                        if (size != null) {
                            if (size.containsKey("width")) {
                                Double width = new Double(size.get("width"));
                                // Width is passed as given, without density scaling.
                                customAdv.setBannerWidth(width.intValue());
                            }
                            if (size.containsKey("height")) {
                                Double height = new Double(size.get("height"));
                                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) customAdv.getLayoutParams();
                                if (lp != null) {
                                    // dp to pixels
                                    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                                    // Rounds height in dp to pixels: 50 dp at density 2.0 gives
                                    // 0.5 + 100 = 100.5, cast to 100; at density 1.5 it gives
                                    // 75.5, cast to 75.
                                    int px = (int) (0.5f + height.intValue() * metrics.density);
                                    lp.height = px;
                                    customAdv.setLayoutParams(lp);
                                }
                                // The banner itself still receives the unscaled dp value.
                                customAdv.setBannerHeight(height.intValue());
                            }



                        }
                        // The source is a one-entry map under the key adv, the same shape
                        // AdvStream produces.
                        HashMap<String, AdvertisingExtension> hashMap = new HashMap<>();
                        hashMap.put("adv", adv2);
                        customAdv.setSource(hashMap);
                    }
                }
            }
        }

        return adv;
    }



}
