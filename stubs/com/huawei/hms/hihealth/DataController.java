// Stand-in for the vendor health kit (a device service, not served): reads, inserts and deletes sample
// points in one in-memory store that every controller shares, keyed by the collector that wrote them.
package com.huawei.hms.hihealth;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.hihealth.data.DataCollector;
import com.huawei.hms.hihealth.data.SamplePoint;
import com.huawei.hms.hihealth.data.SampleSet;
import com.huawei.hms.hihealth.options.DeleteOptions;
import com.huawei.hms.hihealth.options.ReadOptions;
import com.huawei.hms.hihealth.result.ReadReply;
import com.huawei.hms.support.api.client.Status;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class DataController {
    /**
     * Points live only in this static map and vanish with the process, unlike the kit, which keeps
     * them in the device's health store; nor do insert, read or delete check granted scopes here,
     * whereas the kit fails calls for data the user has not authorized.
     */
    private static final Map<DataCollector, List<SamplePoint>> STORE = new LinkedHashMap<>();

    public Task<Void> insert(SampleSet sampleSet) {
        return Task.run(() -> {
            for (SamplePoint point : sampleSet.getSamplePoints()) {
                if (point.getEndTime(TimeUnit.MILLISECONDS) == 0) {
                    throw new IllegalArgumentException("sample point has no time interval");
                }
            }
            synchronized (STORE) {
                STORE.computeIfAbsent(sampleSet.getDataCollector(), c -> new ArrayList<>()).addAll(sampleSet.getSamplePoints());
            }
            return null;
        });
    }

    public Task<ReadReply> read(ReadOptions options) {
        return Task.run(() -> {
            List<SampleSet> sampleSets = new ArrayList<>();
            synchronized (STORE) {
                STORE.forEach((collector, points) -> {
                    if (!options.dataTypes().contains(collector.dataType())) {
                        return;
                    }
                    SampleSet sampleSet = SampleSet.create(collector);
                    for (SamplePoint point : points) {
                        if (inRange(point, options.startTime(), options.endTime())) {
                            sampleSet.addSample(point);
                        }
                    }
                    if (!sampleSet.getSamplePoints().isEmpty()) {
                        sampleSets.add(sampleSet);
                    }
                });
            }
            return new ReadReply(sampleSets, new ArrayList<>(), new Status(0, "success", true));
        });
    }

    public Task<Void> delete(DeleteOptions options) {
        return Task.run(() -> {
            synchronized (STORE) {
                for (DataCollector collector : options.dataCollectors()) {
                    List<SamplePoint> points = STORE.get(collector);
                    if (points != null) {
                        points.removeIf(point -> inRange(point, options.startTime(), options.endTime()));
                    }
                }
            }
            return null;
        });
    }

    /** Without a range (end 0) every point is in it. */
    private static boolean inRange(SamplePoint point, long start, long end) {
        return end == 0 || (point.getStartTime(TimeUnit.MILLISECONDS) >= start && point.getEndTime(TimeUnit.MILLISECONDS) <= end);
    }
}
