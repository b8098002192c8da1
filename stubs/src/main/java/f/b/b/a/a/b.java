/* Stand-in for the ad SDK's ad listener: closed, failed and one more callback, all empty; the stand-in never calls them. */
package f.b.b.a.a;

public class b {
    /** The ad was closed. */
    public void a() {
    }

    /** The ad failed to load with the given code. */
    public void a(int errorCode) {
    }

    public void d() {
    }
}
