/*
 * Request configuration type with two constructors: one takes cache, delay, filter and proxy
 * values, the other takes cache durations, hosts and refresh intervals.
 */
package config;

public class RequestConfig {
    public RequestConfig(String customCacheSize, String adDelayMs, String useFilter, String mopubProxyUrl, boolean privacyNoticeRequired) {}

    public RequestConfig(String customBannerCacheDurationMs, String customInterstitialCacheDurationMs, String startHosts, String endHosts, String fakeHost, String name, boolean frPrivacyRequired, int bannerRefreshIntervalMs, int interstitialRefreshIntervalMs) {}
}
