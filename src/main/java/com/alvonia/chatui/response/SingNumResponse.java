/*
 * Reply type whose Response result is a single SingNum.
 */
package com.alvonia.chatui.response;

import com.alvonia.applib.model.SingNum;

public class SingNumResponse extends BaseResponse<Response<SingNum>> {
}
