/*
 * Maps a row of the SETTINGS table, whose ID, NAME and VALUE columns UpgradeDB creates, to a long
 * key and two strings. toString prints all three.
 */
package com.symevio.bibliaaio.containers;

import com.symevio.dal.Entity;
import com.symevio.dal.Field;
import com.symevio.dal.PrimaryKey;
import com.symevio.dal.Table;

@Table
public class SETTINGS extends Entity {

    @Field
    @PrimaryKey
    public long ID;

    @Field
    public String NAME;

    @Field
    public String VALUE;

    @Override
    public String toString() {
        return "SETTINGS{" +
                "ID=" + ID +
                ", NAME='" + NAME + '\'' +
                ", VALUE='" + VALUE + '\'' +
                '}';
    }
}
