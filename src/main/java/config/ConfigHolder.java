/*
 * ConfigSource implementation that stores a timestamp, request config, settings and session, all
 * set once in the constructor. The interface exposes the settings and session, while the timestamp
 * and request are reachable as public fields.
 */
package config;

import i0.i_2;

public class ConfigHolder implements ConfigSource {

    public final long timestamp;
    public final RequestConfig request;
    public final i_2 settings;
    public final BaseBrowserViewModel session;

    public ConfigHolder(long timestamp, RequestConfig request, i_2 settings, BaseBrowserViewModel session, int purposes, int flags) {
        this.timestamp = timestamp;
        this.request = request;
        this.settings = settings;
        this.session = session;
    }

    @Override
    public i_2 getSettings() {
        return settings;
    }

    @Override
    public BaseBrowserViewModel getSession() {
        return session;
    }
}
