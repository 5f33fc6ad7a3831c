/*
 * Reply type whose Response result is an array of FocusUser.
 */
package com.alvonia.chatui.response;

import com.alvonia.applib.model.FocusUser;

public class FocusUserResponse extends BaseResponse<Response<FocusUser[]>> {
}
