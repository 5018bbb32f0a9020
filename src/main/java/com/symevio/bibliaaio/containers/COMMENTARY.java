/*
 * Entity for one commentary passage. DBOperations fills each public @Field from the column of the
 * same name, so a NULL Comments column leaves the "" default in place.
 */
package com.symevio.bibliaaio.containers;

import com.symevio.dal.Entity;
import com.symevio.dal.Field;
import com.symevio.dal.Table;

/**
 * One entry of a commentary module (.cmt, also the devotional), table "Commentary". It covers
 * Book, ChapterBegin:VerseBegin to ChapterEnd:VerseEnd; Comments is RTF and starts as "".
 */
@Table(name = "Commentary")
public class COMMENTARY extends Entity {

    @Field
    public int Book;

    @Field
    public int ChapterBegin;

    @Field
    public int ChapterEnd;

    @Field
    public int VerseBegin;

    @Field
    public int VerseEnd;

    @Field
    public String Comments = "";
}
