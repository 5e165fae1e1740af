package com.oracle.inmotion.Api.Response;

/**
 * The reply of getTransfers: only the response code and message that every reply has.
 */
public class TransfersResponse extends Response {
}
