// Stand-in for the vendor health kit (a device service, not served): the answer of a read.
package com.huawei.hms.hihealth.result;

import com.huawei.hms.hihealth.data.Group;
import com.huawei.hms.hihealth.data.SampleSet;
import com.huawei.hms.support.api.client.Status;

import java.util.List;

public class ReadReply {
    private final List<SampleSet> sampleSets;
    private final List<Group> groups;
    private final Status status;

    public ReadReply(List<SampleSet> sampleSets, List<Group> groups, Status status) {
        this.sampleSets = sampleSets;
        this.groups = groups;
        this.status = status;
    }

    public List<SampleSet> getSampleSets() {
        return sampleSets;
    }

    public List<Group> getGroups() {
        return groups;
    }

    public Status getStatus() {
        return status;
    }
}
