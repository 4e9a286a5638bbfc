// Stand-in for the vendor health kit (a device service, not served): the value of one field; its format
// tells which kind was set: 0 none, 2 a double, 3 a string.
package com.huawei.hms.hihealth.data;

public class Value {
    private int format;
    private double doubleValue;
    private String stringValue;

    public void setDoubleValue(double value) {
        format = 2;
        doubleValue = value;
    }

    public void setStringValue(String value) {
        format = 3;
        stringValue = value;
    }

    public int getFormat() {
        return format;
    }

    @Override
    public String toString() {
        return format == 3 ? stringValue : format == 2 ? String.valueOf(doubleValue) : "";
    }
}
