// Stand-in for the media SDK's native out-parameter holder (not the vendor's code).
package com.pv.types;

public class tm_string_class_j {
    public String Value;

    public tm_string_class_j() {
    }

    public tm_string_class_j(String value) {
        Value = value;
    }
}
