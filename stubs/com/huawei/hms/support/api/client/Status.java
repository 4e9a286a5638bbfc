// Stand-in for the vendor health kit (a device service, not served): how a call ended.
package com.huawei.hms.support.api.client;

public class Status {
    private final int statusCode;
    private final String statusMessage;
    private final boolean success;

    public Status(int statusCode, String statusMessage, boolean success) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
        this.success = success;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public boolean isSuccess() {
        return success;
    }
}
