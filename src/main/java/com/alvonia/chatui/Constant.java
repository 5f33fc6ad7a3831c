/*
 * Holds shared string constants in one place so code that compares usernames, flags or message
 * attribute keys uses the same spelling; changing a value breaks any stored data or comparison
 * still using the old text.
 */
package com.alvonia.chatui;

public class Constant {
    // 新的朋友
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
    // 群聊
    public static final String GROUP_USERNAME = "item_groups";
    // 聊天室
    public static final String CHAT_ROOM = "item_chatroom";

    public static final String ACCOUNT_REMOVED = "account_removed";

    public static final String FOCUS = "focus";
    public static final String FANS = "fans";
    public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
    public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";
}
