/*
 * Read access to a settings object and a browser session view model.
 */
package config;

import i0.i_2;

public interface ConfigSource {

    i_2 getSettings();

    BaseBrowserViewModel getSession();

}
