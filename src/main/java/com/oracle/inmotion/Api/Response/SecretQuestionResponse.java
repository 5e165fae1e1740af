/*
 * Returns the "secret_question" entry of the inherited message map, or null when that key is
 * absent.
 */
package com.oracle.inmotion.Api.Response;

public class SecretQuestionResponse extends LoginBaseResponse
{
    public String getSecretQuestion()
    {
        return getResponseMessage().get("secret_question");
    }
}
