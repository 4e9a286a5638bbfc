// Stand-in for the vendor health kit (a device service, not served): the sign-in screen's intent and the
// reading of its answer. The screen itself is the host's; it answers with the "scopes" it granted,
// or with an "errorCode".
package com.huawei.hms.hihealth;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.hihealth.result.HealthKitAuthResult;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.api.entity.auth.Scope;

import java.util.LinkedHashSet;
import java.util.Set;

public class SettingController {
    /** Whether the health app shares its data with the kit: on this host it does. */
    public Task<Boolean> getHealthAppAuthorization() {
        return Task.run(() -> true);
    }

    public Intent requestAuthorizationIntent(String[] scopes, boolean enableHealthAuth) {
        return new Intent("com.huawei.hms.hihealth.AUTHORIZE").putExtra("scopes", scopes);
    }

    public HealthKitAuthResult parseHealthKitAuthResultFromIntent(Intent data) {
        String[] granted = data.getStringArrayExtra("scopes");
        int errorCode = data.getIntExtra("errorCode", 0);
        if (granted == null || errorCode != 0) {
            return new HealthKitAuthResult(false, null, errorCode);
        }
        Set<Scope> scopes = new LinkedHashSet<>();
        for (String uri : granted) {
            scopes.add(new Scope(uri));
        }
        return new HealthKitAuthResult(true, new AuthAccount(scopes), 0);
    }
}
