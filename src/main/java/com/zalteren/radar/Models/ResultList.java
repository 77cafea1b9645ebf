/*
 * The response's list of apps; null until something fills it.
 */
package com.zalteren.radar.Models;

import java.util.List;

public class ResultList {
    private List<ApplicationItem> application;

    public List<ApplicationItem> getApplication() {
        return application;
    }
}
