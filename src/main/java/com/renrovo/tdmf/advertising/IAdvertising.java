/*
 * Contract for an ad source: builds a displayable ad from an extension and handles pause, resume
 * and cleanup.
 */
package com.renrovo.tdmf.advertising;

import com.renrovo.tdmf.AdvertisingExtension;

public interface IAdvertising
{
    public Advertising getAdvertisingFor(AdvertisingExtension extension);
    public void pauseAdv();
    public void resumeAdv();
    public void cleanAdv();
}
