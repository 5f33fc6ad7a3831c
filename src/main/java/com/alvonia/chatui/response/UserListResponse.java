/*
 * Reply type whose Response result is an array of User.
 */
package com.alvonia.chatui.response;

import com.alvonia.applib.model.User;

public class UserListResponse extends BaseResponse<Response<User[]>> {
}
