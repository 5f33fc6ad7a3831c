/*
 * Reply type whose Response result is a single User.
 */
package com.alvonia.chatui.response;

import com.alvonia.applib.model.User;

public class UserResponse extends BaseResponse<Response<User>> {
}
