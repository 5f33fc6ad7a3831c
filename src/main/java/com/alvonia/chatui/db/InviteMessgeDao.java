/*
 * An empty public class that declares no fields or methods.
 */
package com.alvonia.chatui.db;

public class InviteMessgeDao {
}
