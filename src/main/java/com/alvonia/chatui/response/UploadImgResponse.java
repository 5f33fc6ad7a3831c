/*
 * Reply type with a String result, which ModifyUserDataActivity takes as the new avatar when the
 * code is 1.
 */
package com.alvonia.chatui.response;

public class UploadImgResponse extends BaseResponse<Response<String>> {
}
