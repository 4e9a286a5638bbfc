// Stand-in for the vendor health kit (a device service, not served): what a read asks for; times in
// milliseconds, an end of 0 meaning no range.
package com.huawei.hms.hihealth.options;

import com.huawei.hms.hihealth.data.DataType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public record ReadOptions(List<DataType> dataTypes, long startTime, long endTime) {
    public static class Builder {
        private final List<DataType> dataTypes = new ArrayList<>();
        private long startTime;
        private long endTime;

        public Builder read(DataType dataType) {
            dataTypes.add(dataType);
            return this;
        }

        public Builder setTimeRange(long startTime, long endTime, TimeUnit unit) {
            this.startTime = unit.toMillis(startTime);
            this.endTime = unit.toMillis(endTime);
            return this;
        }

        public ReadOptions build() {
            return new ReadOptions(dataTypes, startTime, endTime);
        }
    }
}
