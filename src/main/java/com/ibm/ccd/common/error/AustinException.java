package com.ibm.ccd.common.error;

/** An error of the application; unchecked, since the pages catch it where nothing declares it. */
public class AustinException extends RuntimeException {

    public AustinException(String message) {
        super(message);
    }
}
