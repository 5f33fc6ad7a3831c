/*
 * Reply type whose Response result is an array of User records.
 */
package com.alvonia.chatui.response;

import com.alvonia.applib.model.User;

public class ContactRecoidResponse extends BaseResponse<Response<User[]>> {
}
