/*
 * Maps a row of the table named Bible to a book, chapter, verse and scripture text, and exposes
 * that text through FormattedText.getText.
 */
package com.symevio.bibliaaio.containers;

import com.symevio.dal.Entity;
import com.symevio.dal.Field;
import com.symevio.dal.PrimaryKey;
import com.symevio.dal.Table;

@Table(name = "Bible")
public class VERSE extends Entity implements FormattedText {

    /**
     * Stored as a long key, but getBook casts it to int and setBook widens an int back, so book
     * numbers are expected to fit in an int.
     */
    @Field
    @PrimaryKey
    public long Book;

    @Field
    public int Chapter;

    @Field
    public int Verse;

    /**
     * Starts empty rather than null, so getText and toString on a freshly built row give no null.
     */
    @Field
    public String Scripture = "";

    public VERSE(){}

    public int getBook() {
        return (int) Book;
    }

    public void setBook(int book) {
        Book = book;
    }

    public int getChapter() {
        return Chapter;
    }

    public void setChapter(int chapter) {
        Chapter = chapter;
    }

    public int getVerse() {
        return Verse;
    }

    public void setVerse(int verse) {
        Verse = verse;
    }

    public String getScripture() {
        return Scripture;
    }

    public void setScripture(String scripture) {
        Scripture = scripture;
    }

    @Override
    public String toString() {
        return "Verse{" +
                ", Book=" + Book +
                ", Chapter=" + Chapter +
                ", Verse=" + Verse +
                ", Scripture='" + Scripture + '\'' +
                '}';
    }

    @Override
    public String getText() {
        return Scripture;
    }
}
