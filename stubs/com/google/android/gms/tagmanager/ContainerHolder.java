// Stand-in for Google Tag Manager's ContainerHolder: only the members this project calls.
package com.google.android.gms.tagmanager;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class ContainerHolder implements Result {

    private final Status status;
    private boolean released;

    ContainerHolder(Status status) {
        this.status = status;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    public void release() {
        released = true;
    }
}
