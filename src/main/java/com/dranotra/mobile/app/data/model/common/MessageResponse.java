/*
 * Response whose only content is the inherited message, exposed through a getter.
 */
package com.dranotra.mobile.app.data.model.common;

public class MessageResponse extends BaseResponse {


    public String getMessage() {
        return message;
    }
}
