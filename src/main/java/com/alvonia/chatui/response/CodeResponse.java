/*
 * Reply type whose Response carries a String result; saving checks its code.
 */
package com.alvonia.chatui.response;

public class CodeResponse extends BaseResponse<Response<String>> {
}
