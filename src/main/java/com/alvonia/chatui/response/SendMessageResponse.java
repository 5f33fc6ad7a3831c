/*
 * Reply type whose result is a SendMessage, which carries its own String code apart from the outer
 * int code.
 */
package com.alvonia.chatui.response;

public class SendMessageResponse extends BaseResponse<Response<SendMessageResponse.SendMessage>> {

    public static class SendMessage {
        private String code;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }
}
