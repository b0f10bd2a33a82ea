/*
 * Binding converter that finds the advertising extension for a fixed platform in a stream element
 * and wraps it in a map under the key adv. It accepts three input shapes: a wrapped advertising
 * section, a single item, or a list of items. It stops at the first extension whose Platform
 * matches ignoring case and whose Parameters are non-empty. When nothing matches, the result is an
 * empty map rather than null, so bindings always receive a map.
 */
package com.renrovo.pocket.converters;

import com.renrovo.commons.binding.converters.IValueConverter;
import com.renrovo.pocket.viewmodels.ViewModelWrapper;
import com.renrovo.tdmf.AdvertisingExtension;
import com.renrovo.tdmf.Item;
import com.renrovo.tdmf.Section;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class AdvStream implements IValueConverter {
    /**
     * Platform string compared against each extension's Platform, set once at construction.
     */
    private String platform;
    private HashMap<String,AdvertisingExtension> hashMap = new HashMap<>();

    public AdvStream(String platform) {
        this.platform = platform;
    }


    @Override
    public Object convert(Object root, Class<?> targetType, Object parameter, Locale culture) {
        // A fresh map is built on each call, so one conversion's result is never carried into the
        // next.
        HashMap<String,AdvertisingExtension> hashMap = new HashMap<>();

        //first step: try to be an adv_module
        if (root instanceof ViewModelWrapper){
            Section tmp = null;
            if (((ViewModelWrapper)root).getSource() instanceof Section){
                tmp = (Section) ((ViewModelWrapper)root).getSource();
                // Only the section's first item is examined. An advertising_module whose first
                // item lacks the behavior yields an empty map even if later items qualify.
                if (tmp.Type.equalsIgnoreCase("advertising_module") && tmp.getItems().get(0).hasBehavior("hasAdvertising")) {
                    Item item = tmp.getItems().get(0);
                    if (item.getExtension("Advertising") != null) {
                        List<AdvertisingExtension> data =
                                (List<AdvertisingExtension>) item.getExtension("Advertising");
                        for (int i = 0; i < data.size(); i++) {
                            AdvertisingExtension adv = data.get(i);
                            if (adv.Platform.equalsIgnoreCase(platform)){
                                // Entries for the right platform with null or empty Parameters are
                                // skipped, and the scan moves on.
                                if (adv.Parameters!=null && adv.Parameters.size()>0) {
                                    hashMap.put("adv", adv);
                                    return hashMap;
                                }
                            }
                        }
                    }
                }
            }
        }

        //otherwise: try to be an item
        else if (root instanceof Item) {
            Item tmp = (Item) root;
            if (tmp.hasBehavior("hasAdvertising") && tmp.getExtension("Advertising") != null) {
                List<AdvertisingExtension> data =
                        (List<AdvertisingExtension>) tmp.getExtension("Advertising");
                for (int i = 0; i < data.size(); i++) {
                    AdvertisingExtension adv = data.get(i);
                    if (adv.Platform.equalsIgnoreCase(platform)){
                        if (adv.Parameters!=null && adv.Parameters.size()>0) {
                            hashMap.put("adv", adv);
                            return hashMap;
                        }
                    }
                }
            }
        }

        //last step: try to be a list<item>
        if (root instanceof List) {
            List<Item> data = (List<Item>) root;
            for (int i=0;i<data.size();i++){
               Item tmp = data.get(i);
                if (tmp.hasBehavior("hasAdvertising") && tmp.getExtension("Advertising") != null) {
                    List<AdvertisingExtension> itemList =
                            (List<AdvertisingExtension>) tmp.getExtension("Advertising");
                    for (int j = 0; j < itemList.size(); j++) {
                        AdvertisingExtension adv = itemList.get(j);
                        if (adv.Platform.equalsIgnoreCase(platform)){
                            if (adv.Parameters!=null && adv.Parameters.size()>0) {
                                hashMap.put("adv", adv);
                                return hashMap;
                            }
                        }
                    }
                }
            }
        }

        return hashMap;
    }

    /**
     * One-way converter; nothing is written back.
     */
    @Override
    public Object convertBack(Object o, Class<?> aClass, Object o1, Locale locale) {
        return null;
    }



}
