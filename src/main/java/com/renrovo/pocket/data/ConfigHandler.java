/*
 * Builds the configuration URL for the build's environment. The constructor reads the integer
 * resource config_type once and maps it to a ConfigType. getConfig then takes the matching URL
 * string resource and replaces its {device} placeholder with tablet or smartphone, according to
 * ScreenUtils.isTablet.
 */
package com.renrovo.pocket.data;

import android.content.Context;

import com.renrovo.pocket.interfaces.IConfigHandler;
import com.renrovo.pocket.olympics.R;
import com.renrovo.pocket.utils.ScreenUtils;

public class ConfigHandler implements IConfigHandler {

    private Context context;
    private ConfigType configType;

    public ConfigHandler(Context context){
        this.context = context.getApplicationContext();
        // The resource is an index into ConfigType.values() in declaration order: 0 is Production,
        // 1 is Staging, 2 is Development. Any other value throws ArrayIndexOutOfBoundsException.
        configType = ConfigType.values()[context.getResources().getInteger(R.integer.config_type)];
    }

    @Override
    public String getConfig() {
        String config;

        switch (configType){
            case Production:
                config = context.getResources().getString(R.string.config_url_production);
                config = replaceDevice(config);
                return config;
            case Staging:
                config = context.getResources().getString(R.string.config_url_staging);
                config = replaceDevice(config);
                return config;
            case Development:
                config = context.getResources().getString(R.string.config_url_development);
                config = replaceDevice(config);
                return config;
            default:
                return "";
        }

    }

    private String replaceDevice(String config){
        String device;
        if(ScreenUtils.isTablet(context)){
            //it's a tablet
            device = "tablet";
        }
        else
        {
            device = "smartphone";
        }
        // Replaces every occurrence; a URL with no placeholder comes back unchanged.
        return config.replace("{device}", device);

    }
}
