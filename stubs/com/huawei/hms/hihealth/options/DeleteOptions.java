// Stand-in for the vendor health kit (a device service, not served): what a delete removes; times in
// milliseconds, an end of 0 meaning no interval.
package com.huawei.hms.hihealth.options;

import com.huawei.hms.hihealth.data.DataCollector;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public record DeleteOptions(List<DataCollector> dataCollectors, long startTime, long endTime) {
    public static class Builder {
        private final List<DataCollector> dataCollectors = new ArrayList<>();
        private long startTime;
        private long endTime;

        public Builder addDataCollector(DataCollector dataCollector) {
            dataCollectors.add(dataCollector);
            return this;
        }

        public Builder setTimeInterval(long startTime, long endTime, TimeUnit unit) {
            this.startTime = unit.toMillis(startTime);
            this.endTime = unit.toMillis(endTime);
            return this;
        }

        public DeleteOptions build() {
            return new DeleteOptions(dataCollectors, startTime, endTime);
        }
    }
}
