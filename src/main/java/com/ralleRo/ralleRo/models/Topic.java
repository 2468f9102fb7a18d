/*
 * Plain holder for a topic's post id, title, author and date.
 */
package com.ralleRo.ralleRo.models;

@SuppressWarnings("UnusedDeclaration")
public class Topic {
    public int postID;
    public String title;
    public String author;
    public String date;
}
