/*
 * Describes a request source: preparing its data, its URL and its upload parameters.
 */
package com.zalveno.szyxh.common.model;

import java.util.HashMap;

public interface WebInterface {
    public void getBeForData();
    public String getUrl();
    public HashMap<String,Object> getUploadMap();
}
