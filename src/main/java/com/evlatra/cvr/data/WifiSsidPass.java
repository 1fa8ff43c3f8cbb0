/*
 * Mutable holder for a Wi-Fi network name and its password.
 */
package com.evlatra.cvr.data;

public class WifiSsidPass {

    public String ssid = "";
    public String pass = "";

    public WifiSsidPass(String ssid, String pass) {
        this.ssid = ssid;
        this.pass = pass;
    }

}
