/*
 * Checks how ApiResponseHandler.onRequestSuccess routes a raw body. Code 0 goes to onSuccess. A
 * non-zero code goes first to the error handler, when one is set, and then to onFailure. A body
 * that does not parse goes to onFailure alone.
 */
package com.oracle.inmotion.Api;

import static org.junit.Assert.assertEquals;

import com.oracle.inmotion.Api.Response.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ApiResponseHandlerTest {

    private final List<String> calls = new ArrayList<>();

    private MicrosAPIRequest.ApiResponseHandler<Response> handler(boolean withErrorHandler) {
        MicrosAPIRequest.ApiResponseHandler<Response> handler = new MicrosAPIRequest.ApiResponseHandler<Response>(new Response()) {
            @Override
            public void onSuccess(Object obj) {
                calls.add("success " + ((Response) obj).getResponseCode());
            }

            @Override
            public void onFailure(String message) {
                calls.add("failure " + message);
            }
        };
        if (withErrorHandler) {
            handler.setResponseErrorHandler(code -> calls.add("code " + code));
        }
        return handler;
    }

    @Test
    public void responseCodesRouteToSuccessTheErrorHandlerOrFailure() {
        handler(true).onRequestSuccess("{\"response_code\": 0}");
        handler(true).onRequestSuccess("{\"response_code\": 5}");
        handler(true).onRequestSuccess("{\"response_code\": 5, \"response_message\": {\"remaining_attempt\": \"2\"}}");
        handler(false).onRequestSuccess("{\"response_code\": 5}");
        // When response_message is present, onFailure gets the whole body instead of the code.
        // Without an error handler, only the failure entry appears.
        assertEquals(List.of("success 0", "code 5", "failure 5", "code 5",
                "failure {\"response_code\": 5, \"response_message\": {\"remaining_attempt\": \"2\"}}", "failure 5"), calls);

        calls.clear();
        handler(true).onRequestSuccess("not json");
        assertEquals(1, calls.size());
        // A non-JSON body fails exactly once, with a message starting with the text shown. The
        // error handler is not called.
        assertEquals(true, calls.get(0).startsWith("failure Thrown by fromJson."));

        calls.clear();
        handler(true).onRequestSuccess("");
        // An empty body fails with -1003 and never reaches the error handler.
        assertEquals(List.of("failure -1003"), calls);
    }
}
