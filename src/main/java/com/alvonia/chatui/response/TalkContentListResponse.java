/*
 * Reply type whose Response result is an array of TalkContent.
 */
package com.alvonia.chatui.response;

import com.alvonia.applib.model.TalkContent;

public class TalkContentListResponse extends BaseResponse<Response<TalkContent[]>> {
}
