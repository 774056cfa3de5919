// Stand-in for the media SDK's native out-parameter holder (not the vendor's code).
package com.pv.types;

public class tm_boolean_class_j {
    public boolean Value;

    public tm_boolean_class_j() {
    }

    public tm_boolean_class_j(boolean value) {
        Value = value;
    }
}
