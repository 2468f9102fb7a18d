/*
 * Plain holder for a category's numeric id and its display name.
 */
package com.ralleRo.ralleRo.models;

public class CategoryModel {
    public int id;
    public String name;
}
