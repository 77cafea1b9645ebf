/*
 * One app row: a display name and the link opened when tapped.
 */
package com.zalteren.radar.Models;

public class ApplicationItem {
    private String appName;
    private String appLink;

    public String getAppName() {
        return appName;
    }

    public String getAppLink() {
        return appLink;
    }
}
