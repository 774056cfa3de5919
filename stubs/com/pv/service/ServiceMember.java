// Stand-in for the media SDK's service framework (not the vendor's code): on a group manager it
// declares a member service; on a module it asks for injection by type.
package com.pv.service;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ServiceMember {
    int order() default 10;

    boolean required() default true;
}
