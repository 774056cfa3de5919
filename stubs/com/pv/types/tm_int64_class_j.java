// Stand-in for the media SDK's native out-parameter holder (not the vendor's code).
package com.pv.types;

public class tm_int64_class_j {
    public long Value;

    public tm_int64_class_j() {
    }

    public tm_int64_class_j(long value) {
        Value = value;
    }
}
