package com.oracle.inmotion.Api.Response;

/**
 * The reply of security/sendDeviceToken: only the response code and message that every reply has.
 */
public class DeviceTokenResponse extends Response {
}
