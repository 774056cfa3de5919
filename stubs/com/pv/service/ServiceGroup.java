// Stand-in for the media SDK's service framework (not the vendor's code): marks a class whose
// public static fields receive the loaded services.
package com.pv.service;

public interface ServiceGroup {
}
