/*
 * Stand-in for the in-app billing library's result (see IabHelper): a response code, 0 meaning
 * success, and a message. The stand-in answers 0 for setup and inventory, 3 for every purchase.
 */
package com.selnevio.lwp.iab;

public class IabResult {

    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response " + response + ")";
    }
}
