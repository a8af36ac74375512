/*
 * Pairs a display name with an int img, defaulting to empty and 0.
 */
package com.belvalia.mengye.model;

public class ItemModel {

    public String name = "";
    public int img = 0;

}
