/* Stand-in for the ad SDK's ad request and its builder: an empty request. */
package f.b.b.a.a;

public class d_2 {
    public static class a {
        public d_2 a() {
            return new d_2();
        }
    }
}
