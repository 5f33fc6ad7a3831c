/*
 * Reply type whose Response result is an array of CommentEntity.
 */
package com.alvonia.chatui.response;

import com.alvonia.applib.model.CommentEntity;

public class CommentResponse extends BaseResponse<Response<CommentEntity[]>> {
}
