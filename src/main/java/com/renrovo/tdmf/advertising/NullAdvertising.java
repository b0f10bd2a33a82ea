/*
 * No-op ad source returned when no type matches; its ads carry a null view and type, which the
 * presenter's show and hide both ignore.
 */
package com.renrovo.tdmf.advertising;

import com.renrovo.tdmf.AdvertisingExtension;

public final class NullAdvertising implements IAdvertising {
    public static final IAdvertising instance = new NullAdvertising();

    private NullAdvertising() {}

	@Override
	public Advertising getAdvertisingFor(AdvertisingExtension extension) {
		return new Advertising(null, null, false);
	}

	@Override
	public void pauseAdv() {
	}

	@Override
	public void resumeAdv() {
	}

	@Override
	public void cleanAdv() {
	}
}
