// Stand-in for a platform record of an Android later than SDK 35, which the host's android-all
// lacks: only its start and end.
package android.health.connect.datatypes;

import java.time.Instant;

public class ActivityIntensityRecord {
    private final Instant startTime;
    private final Instant endTime;

    public ActivityIntensityRecord(Instant startTime, Instant endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public Instant getStartTime() {
        return startTime;
    }

    public Instant getEndTime() {
        return endTime;
    }
}
