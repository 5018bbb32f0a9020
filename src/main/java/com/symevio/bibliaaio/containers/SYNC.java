/*
 * Maps a row of the SYNC table created by UpgradeDB, with ID as the primary key and DATE kept as
 * text.
 */
package com.symevio.bibliaaio.containers;

import com.symevio.dal.Entity;
import com.symevio.dal.Field;
import com.symevio.dal.PrimaryKey;
import com.symevio.dal.Table;

@Table
public class SYNC extends Entity {

    @Field
    public String DATE;

    @Field
    public int COUNT;

    @Field
    @PrimaryKey
    public long ID;
}
