/*
 * Plain video record whose field names are the JSON keys Gson fills in videos_list.
 */
package com.ralleRo.ralleRo.models;

public class VideoModel {
	public String title;
	public String link;
	public String video;
	public int id;
	public String username;
	public String date;
}
