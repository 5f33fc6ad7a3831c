/*
 * Reply type whose Response result is an array of EMUser.
 */
package com.alvonia.chatui.response;

import com.alvonia.applib.model.EMUser;

public class EMUserListResponse extends BaseResponse<Response<EMUser[]>> {
}
