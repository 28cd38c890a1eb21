package com.alibaba.pangu.model.result;

/**
 * What versionInfo reports: the client library's version and a line on how it was built.
 */
public class PanguVersionInfoData {
    private final String version;
    private final String buildInfo;

    public PanguVersionInfoData(String version, String buildInfo) {
        this.version = version;
        this.buildInfo = buildInfo;
    }

    public String getVersion() {
        return version;
    }

    public String getBuildInfo() {
        return buildInfo;
    }
}
