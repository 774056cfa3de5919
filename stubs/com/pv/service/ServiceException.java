// Stand-in for the media SDK's service framework (not the vendor's code): why a required service
// could not be found or started.
package com.pv.service;

public class ServiceException extends Exception {
    private static final long serialVersionUID = 1L;

    public ServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
