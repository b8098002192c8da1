/* Stand-in for the ad SDK's request configuration and its builder: the test-device list is kept and unused. */
package com.google.android.gms.ads;

import java.util.List;

public class RequestConfiguration {
    public static class Builder {
        private List<String> testDeviceIds;

        public Builder setTestDeviceIds(List<String> testDeviceIds) {
            this.testDeviceIds = testDeviceIds;
            return this;
        }

        public RequestConfiguration build() {
            // Drops the test-device ids.
            return new RequestConfiguration();
        }
    }
}
