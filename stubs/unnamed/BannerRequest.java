// Stand-in for the ad SDK's banner request and its Builder, which no registry here serves.
package unnamed;

public class BannerRequest {
    public BannerRequest(Builder builder) { }

    public static class Builder { }
}
