/*
 * Stand-in for the Facebook SDK's error from the server: it carries the server's message.
 */
package com.solnotor.facebook;

public class FacebookError extends RuntimeException {
    public FacebookError(String message) {
        super(message);
    }
}
