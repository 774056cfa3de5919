// Stand-in for the media SDK's service framework (not the vendor's code): marks a service
// interface and names the class of its session data.
package com.pv.service;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ServiceInterface {
    Class<?> defaultSessionDataType();

    Class<?> sessionDataType();
}
