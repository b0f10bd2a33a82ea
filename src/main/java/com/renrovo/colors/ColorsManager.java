/*
 * Reads the color settings through the injected settings provider, copies all 26 fields into a
 * key-to-string map, and runs each value through the injected path composer. Entries whose
 * composed value does not start with "0x" or fails DivaUtil.isColorAndroidValid are logged at
 * debug level and removed, so the map keeps only accepted colors. The filtered map is handed to a
 * ColorsResolver, which supplies fallbacks for absent keys. That resolver is then wrapped in the
 * ColorsViewModel that getColorViewModel returns.
 */
package com.renrovo.colors;

import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.path.IPathComposer;
import com.renrovo.settings.ISettingsProvider;
import com.renrovo.util.DivaUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ColorsManager implements IColorsManager {

    /**
     * Keyed by the KEY_COLOR_* constants. ColorsResolver keeps this same instance rather than a
     * copy, so whatever it holds after created is what every color lookup sees.
     */
    private HashMap<String, String> colors;
    private ColorsSettings colorsSettings;
    private ColorsResolver colorsResolver;
    private ColorsViewModel colorsViewModel;

    @IInjector.Inject
    private ISettingsProvider settingsProvider;
    @IInjector.Inject
    private IProductLogger divaLogger;
    @IInjector.Inject
    private IPathComposer pathComposer;

    /**
     * Each key spells the name of the ColorsSettings field it is copied from, and is the key
     * ColorsResolver looks up.
     */
    public static final  String KEY_COLOR_BASE1  ="base1";
    public static final  String KEY_COLOR_BASE2  ="base2";
    public static final  String KEY_COLOR_BASE3  ="base3";
    public static final  String KEY_COLOR_BG ="bg";
    public static final  String KEY_COLOR_HEADERBG  ="headerBg";
    public static final  String KEY_COLOR_HEADERFG  ="headerFg";
    public static final  String KEY_COLOR_MENUBUTTONBG  ="menuButtonBg";
    public static final  String KEY_COLOR_MENUBUTTONBGSELECTED  ="menuButtonBgSelected";
    public static final  String KEY_COLOR_MENUBUTTONFG  ="menuButtonFg";
    public static final  String KEY_COLOR_MENUBUTTONFGSELECTED  ="menuButtonFgSelected";
    public static final  String KEY_COLOR_CONTROLBARBG  ="controlbarBg";
    public static final  String KEY_COLOR_CONTROLBARFG  ="controlbarFg";
    public static final  String KEY_COLOR_CONTROLBARBUTTONBG  ="controlbarButtonBg";
    public static final  String KEY_COLOR_CONTROLBARBUTTONBGSELECTED  ="controlbarButtonBgSelected";
    public static final  String KEY_COLOR_CONTROLBARBUTTONFG  ="controlbarButtonFg";
    public static final  String KEY_COLOR_CONTROLBARBUTTONFGSELECTED  ="controlbarButtonFgSelected";
    public static final  String KEY_COLOR_CONTROLBARLIVEBUTTONBG  ="controlbarLiveButtonBg";
    public static final  String KEY_COLOR_CONTROLBARLIVEBUTTONBGSELECTED  ="controlbarLiveButtonBgSelected";
    public static final  String KEY_COLOR_CONTROLBARLIVEBUTTONFG  ="controlbarLiveButtonFg";
    public static final  String KEY_COLOR_CONTROLBARLIVEBUTTONFGSELECTED  ="controlbarLiveButtonFgSelected";
    public static final  String KEY_COLOR_CONTROLBARPROGRESBARBG  ="controlbarProgresBarBg";
    public static final  String KEY_COLOR_CONTROLBARTIMELINEBG  ="controlbarTimelineBg";
    public static final  String KEY_COLOR_CONTROLBARSCRUBBERBG  ="controlbarScrubberBg";
    public static final  String KEY_COLOR_CONTROLBARTIMELINEFG  ="controlbarTimelineFg";
    public static final  String KEY_COLOR_CONTROLBARZOOMFRAMEBG="controlbarZoomFrameBg";
    public static final  String KEY_COLOR_OVERLAYHIGHTLIGHTFG  ="overlayHightlightFg";

    /**
     * Order matters: the map must exist before it is filled, be filled before filtering, and be
     * filtered before the resolver is built. The resolver reads this map directly and would
     * otherwise see unfiltered or missing entries.
     */
    @IInjector.InjectCompleted
    protected void created() {
        colors = new HashMap<String, String>();
        colorsSettings = settingsProvider.pull(ColorsSettings.class);
        buildMapForColors();
        discardUnusedItems();
        colorsResolver = new ColorsResolver(colors);
        colorsViewModel = new ColorsViewModel(colorsResolver);
    }


    /**
     * Null until created has run, since the view model is only built there.
     */
    @Override
    public ColorsViewModel getColorViewModel( ) {
        return colorsViewModel;
    }

    /**
     * Stores one entry per settings field, 26 in all, overwriting any earlier value for the same
     * key; a null field would go in as a null value. Returns the same map, not a copy.
     */
    private HashMap<String, String> buildMapForColors() {

        colors.put(KEY_COLOR_BASE1,colorsSettings.base1);
        colors.put(KEY_COLOR_BASE2,colorsSettings.base2);
        colors.put(KEY_COLOR_BASE3,colorsSettings.base3);
        colors.put(KEY_COLOR_BG,colorsSettings.bg);
        colors.put(KEY_COLOR_HEADERBG,colorsSettings.headerBg);
        colors.put(KEY_COLOR_HEADERFG,colorsSettings.headerFg);
        colors.put(KEY_COLOR_MENUBUTTONBG,colorsSettings.menuButtonBg);
        colors.put(KEY_COLOR_MENUBUTTONBGSELECTED,colorsSettings.menuButtonBgSelected);
        colors.put(KEY_COLOR_MENUBUTTONFG,colorsSettings.menuButtonFg);
        colors.put(KEY_COLOR_MENUBUTTONFGSELECTED,colorsSettings.menuButtonFgSelected);
        colors.put(KEY_COLOR_CONTROLBARBG,colorsSettings.controlbarBg);
        colors.put(KEY_COLOR_CONTROLBARFG,colorsSettings.controlbarFg);
        colors.put(KEY_COLOR_CONTROLBARBUTTONBG,colorsSettings.controlbarButtonBg);
        colors.put(KEY_COLOR_CONTROLBARBUTTONBGSELECTED,colorsSettings.controlbarButtonBgSelected);
        colors.put(KEY_COLOR_CONTROLBARBUTTONFG,colorsSettings.controlbarButtonFg);
        colors.put(KEY_COLOR_CONTROLBARBUTTONFGSELECTED,colorsSettings.controlbarButtonFgSelected);
        colors.put(KEY_COLOR_CONTROLBARLIVEBUTTONBG,colorsSettings.controlbarLiveButtonBg);
        colors.put(KEY_COLOR_CONTROLBARLIVEBUTTONBGSELECTED,colorsSettings.controlbarLiveButtonBgSelected);
        colors.put(KEY_COLOR_CONTROLBARLIVEBUTTONFG,colorsSettings.controlbarLiveButtonFg);
        colors.put(KEY_COLOR_CONTROLBARLIVEBUTTONFGSELECTED,colorsSettings.controlbarLiveButtonFgSelected);
        colors.put(KEY_COLOR_CONTROLBARPROGRESBARBG,colorsSettings.controlbarProgresBarBg);
        colors.put(KEY_COLOR_CONTROLBARTIMELINEBG,colorsSettings.controlbarTimelineBg);
        colors.put(KEY_COLOR_CONTROLBARSCRUBBERBG,colorsSettings.controlbarScrubberBg);
        colors.put(KEY_COLOR_CONTROLBARTIMELINEFG,colorsSettings.controlbarTimelineFg);
        colors.put(KEY_COLOR_CONTROLBARZOOMFRAMEBG,colorsSettings.controlbarZoomFrameBg);
        colors.put(KEY_COLOR_OVERLAYHIGHTLIGHTFG,colorsSettings.overlayHightlightFg);
        return colors;
    }

    /**
     * Walks every entry once, first replacing its value with the composed one and then deciding
     * whether to keep it.
     */
    private HashMap<String, String> discardUnusedItems() {
        for(Iterator<Map.Entry<String, String>> iterator = colors.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry<String, String> entry = iterator.next();

            // Putting a key that is already present only replaces its value, so it does not
            // disturb the running iterator. The current entry then reports the composed value,
            // which is what the check below tests.
            colors.put(entry.getKey(), pathComposer.compose(entry.getValue()));

            // The || short-circuits, so isColorAndroidValid is called only for values that start
            // with "0x". For example, a composed value of "#FF0000" is removed without that call.
            if (!entry.getValue().startsWith("0x") || !DivaUtil.isColorAndroidValid(entry.getValue())) {
                divaLogger.deliverLog(LoggingLevel.DEBUG, "key: " + entry.getKey() + " with value: " + entry.getValue() + " is not valid, item discarded", "info", "colors");
                // Removal goes through the iterator; calling colors.remove here would make the
                // next iterator.next throw ConcurrentModificationException.
                iterator.remove();
            }
        }
        return colors;
    }
}
