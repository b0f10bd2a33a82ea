// Stand-in for the Conviva SDK's IMetadataInterface: the device and framework facts the project
// supplies to Conviva.
package com.conviva.api.system;

import com.conviva.api.Client;

public interface IMetadataInterface {

    String getAndroidBuildModel();

    Client.DeviceType getDeviceType();

    String getDeviceVersion();

    String getDeviceModel();

    String getDeviceManufacturer();

    String getDeviceBrand();

    String getFrameworkName();

    String getFrameworkVersion();

    String getOperatingSystemVersion();

    void release();
}
