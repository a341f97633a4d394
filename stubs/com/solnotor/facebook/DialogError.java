/*
 * Stand-in for the Facebook SDK's sign-in dialog error: it carries a message.
 */
package com.solnotor.facebook;

public class DialogError extends Throwable {
    public DialogError(String message) {
        super(message);
    }
}
