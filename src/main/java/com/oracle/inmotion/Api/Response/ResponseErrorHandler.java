/*
 * Callback with a single method that receives an integer response code.
 */
package com.oracle.inmotion.Api.Response;

public interface ResponseErrorHandler {
    void onCodeResult(int code);
}
