/*
 * Contract for one request-and-response call, implemented through BaseConnector.
 */
package com.oracle.inmotion.Api.connector;

import android.content.ContentValues;

public interface IConnectorStrategy {

    String execute(String strUrl, int iRequestType, ContentValues cvData,
            ContentValues cvHeader) throws Exception;
}
