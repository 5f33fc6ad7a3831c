/*
 * Reply type whose Response result is a single TalkDesc.
 */
package com.alvonia.chatui.response;

import com.alvonia.applib.model.TalkDesc;

public class TalkDescResponse extends BaseResponse<Response<TalkDesc>> {
}
