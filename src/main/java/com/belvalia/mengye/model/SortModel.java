/*
 * Pairs public sortLetters with a private name field, both empty strings.
 */
package com.belvalia.mengye.model;

public class SortModel {

    public String sortLetters = "";

    private String name = "";

}
