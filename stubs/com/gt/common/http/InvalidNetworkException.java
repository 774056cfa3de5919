// Stand-in for the com.gt.common.http exception of that name (not served by any registry).
package com.gt.common.http;

public class InvalidNetworkException extends Exception {
    private static final long serialVersionUID = 1L;

    public InvalidNetworkException(String message) {
        super(message);
    }
}
