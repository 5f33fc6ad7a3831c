/*
 * Reply type whose Response result is a single EMUser.
 */
package com.alvonia.chatui.response;

import com.alvonia.applib.model.EMUser;

public class EMUserResponse extends BaseResponse<Response<EMUser>> {
}
