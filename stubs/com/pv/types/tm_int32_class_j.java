// Stand-in for the media SDK's native out-parameter holder (not the vendor's code).
package com.pv.types;

public class tm_int32_class_j {
    public int Value;

    public tm_int32_class_j() {
    }

    public tm_int32_class_j(int value) {
        Value = value;
    }
}
