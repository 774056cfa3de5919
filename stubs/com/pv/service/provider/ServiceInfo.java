// Stand-in for the media SDK's service framework (not the vendor's code): one loaded member and
// the session data it was started with.
package com.pv.service.provider;

public class ServiceInfo {
    public final String name;
    public Object sessionData;

    public ServiceInfo(String name, Object sessionData) {
        this.name = name;
        this.sessionData = sessionData;
    }
}
