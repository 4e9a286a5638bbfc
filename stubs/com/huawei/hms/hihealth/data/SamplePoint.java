// Stand-in for the vendor health kit (a device service, not served): one measurement over a time interval,
// with a value for each field and its metadata.
package com.huawei.hms.hihealth.data;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class SamplePoint {
    private final DataType dataType;
    private final Map<Field, Value> values = new HashMap<>();
    private final Map<String, String> metadata = new HashMap<>();
    private long startTimeNanos;
    private long endTimeNanos;

    public SamplePoint(DataType dataType) {
        this.dataType = dataType;
    }

    public SamplePoint setTimeInterval(long startTime, long endTime, TimeUnit unit) {
        startTimeNanos = unit.toNanos(startTime);
        endTimeNanos = unit.toNanos(endTime);
        return this;
    }

    public Value getFieldValue(Field field) {
        return values.computeIfAbsent(field, f -> new Value());
    }

    public void addMetadata(String key, String value) {
        metadata.put(key, value);
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(startTimeNanos, TimeUnit.NANOSECONDS);
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(endTimeNanos, TimeUnit.NANOSECONDS);
    }

    public DataType getDataType() {
        return dataType;
    }
}
