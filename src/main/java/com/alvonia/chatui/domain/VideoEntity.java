package com.alvonia.chatui.domain;

/**
*
* 视屏实体
* 
* */
public class VideoEntity {

	/**
	 * Public fields with no validation; callers read and write them directly.
	 */
	public int ID; // ID
	public String title; // 标题
	public String filePath; // 文件路径
	public int duration; // 播放时长
	public int size; // 文件大小
}
