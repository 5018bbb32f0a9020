/*
 * Plain holder pairing an integer ID with a text; the text starts empty, and getName returns it.
 */
package com.symevio.bibliaaio;

public class SearchResults {
    private int id;
    private String text;

    public SearchResults() {
        this.text = "";
    }

    public void setText(final String text) {
        this.text = text;
    }

    public String getName() {
        return this.text;
    }

    public void setID(final int id) {
        this.id = id;
    }

    public int getID() {
        return this.id;
    }
}
