// Stand-in for the vendor health kit (a device service, not served): the sign-in screen's answer.
package com.huawei.hms.hihealth.result;

import com.huawei.hms.support.account.result.AuthAccount;

public class HealthKitAuthResult {
    private final boolean success;
    private final AuthAccount authAccount;
    private final int errorCode;

    public HealthKitAuthResult(boolean success, AuthAccount authAccount, int errorCode) {
        this.success = success;
        this.authAccount = authAccount;
        this.errorCode = errorCode;
    }

    public boolean isSuccess() {
        return success;
    }

    public AuthAccount getAuthAccount() {
        return authAccount;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
