package c.b.b.a.b;

/**
 * Stand-in for the ad SDK's object wrapper, which internal/ads/l1.S1() returns. The SDK is not
 * served; nothing here implements or calls it.
 */
public interface a {
}
