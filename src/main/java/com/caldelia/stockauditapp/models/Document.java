package com.caldelia.stockauditapp.models;

/**
 * A document that scanned items are collected under. Only the name is set by the app, the id comes
 * from the database.
 */
public class Document {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
