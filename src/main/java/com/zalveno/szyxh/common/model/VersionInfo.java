/*
 * Read-only holder for a version name, numeric version_code, description and url, with getters and
 * no setters.
 */
package com.zalveno.szyxh.common.model;

/**
 * 版本信息
 */
public class VersionInfo {
    private String version;
    private int version_code;
    private String desc;
    private String url;

    public String getVersion() {
        return version;
    }

    public int getVersion_code() {
        return version_code;
    }

    public String getDesc() {
        return desc;
    }

    public String getUrl() {
        return url;
    }
}
