// Stand-in for the vendor health kit (a device service, not served).
package com.huawei.hmf.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
