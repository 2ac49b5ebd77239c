// Stand-in for authlib: not served by any registry these machines reach (see README).
package com.mojang.authlib.exceptions;

/** A services request was refused or could not be made. */
public class AuthenticationException extends Exception {
    public AuthenticationException(String message) {
        super(message);
    }

    public AuthenticationException(String message, Throwable cause) {
        super(message, cause);
    }
}
