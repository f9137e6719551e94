// Stand-in for the Google Mobile Ads SDK, an ad service not served here: the request keeps its
// network extras and its child-directed tag.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds only the per-adapter network extras and the child-directed flag set through its builder,
 * giving null for an adapter with no extras bundle.
 */
public class AdRequest {
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    private final Map<Class<?>, Bundle> extras;
    private final boolean childDirected;

    private AdRequest(Builder builder) {
        this.extras = builder.extras;
        this.childDirected = builder.childDirected;
    }

    public Bundle getNetworkExtrasBundle(Class<?> adapterClass) {
        return this.extras.get(adapterClass);
    }

    public boolean isTagForChildDirectedTreatment() {
        return this.childDirected;
    }

    public static final class Builder {
        private final Map<Class<?>, Bundle> extras = new HashMap<>();
        private boolean childDirected;

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            this.extras.put(adapterClass, networkExtras);
            return this;
        }

        public Builder tagForChildDirectedTreatment(boolean tag) {
            this.childDirected = tag;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
