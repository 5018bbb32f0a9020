/*
 * Entity for one dictionary topic. DBOperations fills Topic and Definition from columns of the
 * same name and leaves "" when a column is NULL or absent.
 */
package com.symevio.bibliaaio.containers;

import com.symevio.dal.Entity;
import com.symevio.dal.Field;
import com.symevio.dal.Table;

/**
 * One entry of a dictionary module (.dic), table "Dictionary". Both texts are RTF and start as "".
 */
@Table(name = "Dictionary")
public class DICTIONARY extends Entity {

    @Field
    public String Topic = "";

    @Field
    public String Definition = "";
}
