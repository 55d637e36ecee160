/*
 * Request that sends the user's feedback text together with userLogin and the session credentials.
 */
package com.selnono.orangecredit.net2.model.request;

public class FeedbackRequest extends BaseRequest{

    public String userLogin;
    public String feedbackContent;
}
