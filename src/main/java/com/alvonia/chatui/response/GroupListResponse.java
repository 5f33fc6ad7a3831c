/*
 * Reply type whose Response result is an array of GroupEntity.
 */
package com.alvonia.chatui.response;

import com.alvonia.applib.model.GroupEntity;

public class GroupListResponse extends BaseResponse<Response<GroupEntity[]>> {
}
