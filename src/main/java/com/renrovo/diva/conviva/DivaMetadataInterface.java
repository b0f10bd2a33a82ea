/*
 * Answers Conviva's device and framework metadata queries: manufacturer, build model and OS
 * release are read from android.os.Build, framework name and version are the values given at
 * construction, device type is always UNKNOWN, and device version, model and brand are reported as
 * null.
 */
package com.renrovo.diva.conviva;

import com.conviva.api.Client;
import com.conviva.api.system.IMetadataInterface;

/**
 * Supplies device and framework information to Conviva.
 */
public class DivaMetadataInterface implements IMetadataInterface {
    private String frameworkName;
    private String frameworkVersion;

    /**
     * Takes the version first and the name second, the reverse of the field order, so callers must
     * pass them in that order.
     */
    public DivaMetadataInterface(String framework_version, String framework_name) {
        this.frameworkName = framework_name;
        this.frameworkVersion = framework_version;
    }

    @Override
    public String getAndroidBuildModel() {
        // Distinct from getDeviceModel, which returns null.
        return android.os.Build.MODEL;
    }

    /* (non-Javadoc)
     * @see com.conviva.api.system.IMetadataInterface#getDeviceType()
     */
    @Override
    public Client.DeviceType getDeviceType() {
        return Client.DeviceType.UNKNOWN;
    }

    @Override
    public String getDeviceVersion() {
        return null;
    }

    @Override
    public String getDeviceModel() {
        return null;
    }

    @Override
    public String getDeviceManufacturer() {
        return android.os.Build.MANUFACTURER;
    }

    @Override
    public String getDeviceBrand() {
        return null;
    }

    @Override
    public void release() {
        // nothing to do here.
    }

    @Override
    public String getFrameworkName() {
        return this.frameworkName;
    }

    @Override
    public String getOperatingSystemVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    @Override
    public String getFrameworkVersion() {
        return this.frameworkVersion;
    }
}
