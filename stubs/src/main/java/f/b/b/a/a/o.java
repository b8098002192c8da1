/* Stand-in for the ad SDK's request configuration and its builder: the test-device list is kept and unused. */
package f.b.b.a.a;

import java.util.List;

public class o {
    public static class a {
        private List<String> testDeviceIds;

        public a a(List<String> testDeviceIds) {
            this.testDeviceIds = testDeviceIds;
            return this;
        }

        public o a() {
            return new o();
        }
    }
}
