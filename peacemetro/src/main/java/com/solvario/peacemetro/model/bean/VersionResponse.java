/*
 * Holds a status and a message plus a nested VersionInfo that carries a download url and a version
 * string.
 */
package com.solvario.peacemetro.model.bean;

public class VersionResponse {
    private String status;
    private String message;
    private VersionInfo versionInfo;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public VersionInfo getVersionInfo() {
        return versionInfo;
    }

    public static class VersionInfo {
        private String url;
        /**
         * Held as text; nothing here compares it with the installed version.
         */
        private String version;

        public String getUrl() {
            return url;
        }

        public String getVersion() {
            return version;
        }
    }
}
