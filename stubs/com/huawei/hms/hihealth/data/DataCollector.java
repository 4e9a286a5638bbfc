// Stand-in for the vendor health kit (a device service, not served): who wrote a stream of data; two
// collectors with the same values are the same collector.
package com.huawei.hms.hihealth.data;

import android.content.Context;

public record DataCollector(String packageName, DataType dataType, String dataStreamName, int dataGenerateType) {
    public static class Builder {
        private String packageName;
        private DataType dataType;
        private String dataStreamName;
        private int dataGenerateType;

        public Builder setPackageName(Context context) {
            packageName = context.getPackageName();
            return this;
        }

        public Builder setDataType(DataType dataType) {
            this.dataType = dataType;
            return this;
        }

        public Builder setDataStreamName(String dataStreamName) {
            this.dataStreamName = dataStreamName;
            return this;
        }

        public Builder setDataGenerateType(int dataGenerateType) {
            this.dataGenerateType = dataGenerateType;
            return this;
        }

        public DataCollector build() {
            return new DataCollector(packageName, dataType, dataStreamName, dataGenerateType);
        }
    }
}
