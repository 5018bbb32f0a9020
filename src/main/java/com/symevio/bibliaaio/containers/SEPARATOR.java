/*
 * Holds one SEPARATOR row: its public fields carry the column names of the SEPARATOR table that
 * UpgradeDB creates, with every text column as a String and the two selection offsets as ints.
 * Beyond plain getters and setters, the Synchronizable methods map the synchronizer's view onto
 * these fields. Item status reads and writes SEP_STA, synchronization status writes SEP_SYN, and
 * the id and last-update time are parsed from SEP_COD and SEP_LAS_UPD. ProcessDBUpgrade rewrites
 * SEP_LIB, SEP_CAP, SEP_POS and the selection range, then saves the object back through the data
 * layer.
 */
package com.symevio.bibliaaio.containers;

import com.symevio.bibliaaio.synchronizer.Synchronizable;
import com.symevio.dal.Entity;
import com.symevio.dal.Field;
import com.symevio.dal.PrimaryKey;
import com.symevio.dal.Table;

@Table
public class SEPARATOR extends Entity implements Synchronizable {

    /**
     * The primary key is kept as text, but getId parses it with Long.parseLong, so any row handed
     * to the synchronizer needs a decimal number here.
     */
    @Field
    @PrimaryKey
    public String SEP_COD;

    @Field
    public String SEP_PHO_IME;

    @Field
    public String SEP_USU_COD;

    @Field
    public String SEP_LIB;

    @Field
    public String SEP_CAP;

    @Field
    public String SEP_VER;

    @Field
    public String SEP_VER_END;

    @Field
    public String SEP_POS;

    @Field
    public String SEP_NOT;

    @Field
    public String SEP_COL;

    @Field
    public String SEP_DAT;

    @Field
    public String SEP_BIB_VER;

    @Field
    public String SEP_TXT;

    /**
     * ProcessDBUpgrade stores System.currentTimeMillis() here as decimal text, which is the form
     * getLastUpdated parses.
     */
    @Field
    public String SEP_LAS_UPD;

    @Field
    public String SEP_STA;

    @Field
    public String SEP_SYN;

    /**
     * ProcessDBUpgrade sets this to SyncStatus.SYNCHRONIZED's value once it has rebuilt the
     * position fields. When UpgradeDB adds the column to an older table, the default is '0'.
     */
    @Field
    public String UPDATED_TO_NAVIGATOR;

    /**
     * START_SELECTION and END_SELECTION are character offsets into the RTF-parsed text of a whole
     * chapter, set by ProcessDBUpgrade.updateSeparatorSelection. Both start at 0, matching the
     * column defaults.
     */
    @Field
    public int START_SELECTION;

    @Field
    public int END_SELECTION;


    /**
     * Starts every String field as the empty string so that no column is saved or printed as null.
     * The two selection ints stay at 0.
     */
    public SEPARATOR()
    {
        SEP_COD = "";
        SEP_PHO_IME = "";
        SEP_USU_COD = "";
        SEP_LIB = "";
        SEP_CAP = "";
        SEP_VER = "";
        SEP_VER_END = "";
        SEP_POS = "";
        SEP_NOT = "";
        SEP_COL = "";
        SEP_DAT = "";
        SEP_BIB_VER = "";
        SEP_TXT = "";
        SEP_LAS_UPD = "";
        SEP_STA = "";
        SEP_SYN = "";
        UPDATED_TO_NAVIGATOR = "";
    }

    public String getSEP_COD() {
        return SEP_COD;
    }

    public void setSEP_COD(String SEP_COD) {
        this.SEP_COD = SEP_COD;
    }

    public String getSEP_PHO_IME() {
        return SEP_PHO_IME;
    }

    public void setSEP_PHO_IME(String SEP_PHO_IME) {
        this.SEP_PHO_IME = SEP_PHO_IME;
    }

    public String getSEP_USU_COD() {
        return SEP_USU_COD;
    }

    public void setSEP_USU_COD(String SEP_USU_COD) {
        this.SEP_USU_COD = SEP_USU_COD;
    }

    public String getSEP_LIB() {
        return SEP_LIB;
    }

    public void setSEP_LIB(String SEP_LIB) {
        this.SEP_LIB = SEP_LIB;
    }

    public String getSEP_CAP() {
        return SEP_CAP;
    }

    public void setSEP_CAP(String SEP_CAP) {
        this.SEP_CAP = SEP_CAP;
    }

    public String getSEP_VER() {
        return SEP_VER;
    }

    public void setSEP_VER(String SEP_VER) {
        this.SEP_VER = SEP_VER;
    }

    public String getSEP_VER_END() {
        return SEP_VER_END;
    }

    public void setSEP_VER_END(String SEP_VER_END) {
        this.SEP_VER_END = SEP_VER_END;
    }

    public String getSEP_POS() {
        return SEP_POS;
    }

    public void setSEP_POS(String SEP_POS) {
        this.SEP_POS = SEP_POS;
    }

    public String getSEP_NOT() {
        return SEP_NOT;
    }

    public void setSEP_NOT(String SEP_NOT) {
        this.SEP_NOT = SEP_NOT;
    }

    public String getSEP_COL() {
        return SEP_COL;
    }

    public void setSEP_COL(String SEP_COL) {
        this.SEP_COL = SEP_COL;
    }

    public String getSEP_DAT() {
        return SEP_DAT;
    }

    public void setSEP_DAT(String SEP_DAT) {
        this.SEP_DAT = SEP_DAT;
    }

    public String getSEP_BIB_VER() {
        return SEP_BIB_VER;
    }

    public void setSEP_BIB_VER(String SEP_BIB_VER) {
        this.SEP_BIB_VER = SEP_BIB_VER;
    }

    public String getSEP_TXT() {
        return SEP_TXT;
    }

    public void setSEP_TXT(String SEP_TXT) {
        this.SEP_TXT = SEP_TXT;
    }

    public String getSEP_STA() {
        return SEP_STA;
    }

    public void setSEP_STA(String SEP_STA) {
        this.SEP_STA = SEP_STA;
    }

    public String getSEP_SYN() {
        return SEP_SYN;
    }

    public void setSEP_SYN(String SEP_SYN) {
        this.SEP_SYN = SEP_SYN;
    }

    public String getSEP_LAS_UPD() {
        return SEP_LAS_UPD;
    }

    public void setSEP_LAS_UPD(String SEP_LAS_UPD) {
        this.SEP_LAS_UPD = SEP_LAS_UPD;
    }

    public String getUPDATED_TO_NAVIGATOR() {
        return UPDATED_TO_NAVIGATOR;
    }

    public void setUPDATED_TO_NAVIGATOR(String UPDATED_TO_NAVIGATOR) {
        this.UPDATED_TO_NAVIGATOR = UPDATED_TO_NAVIGATOR;
    }

    public int getSTART_SELECTION() {
        return START_SELECTION;
    }

    public void setSTART_SELECTION(int START_SELECTION) {
        this.START_SELECTION = START_SELECTION;
    }

    public int getEND_SELECTION() {
        return END_SELECTION;
    }

    public void setEND_SELECTION(int END_SELECTION) {
        this.END_SELECTION = END_SELECTION;
    }

    @Override
    public String toString() {
        return "SEPARATOR{" +
                "SEP_COD='" + SEP_COD + '\'' +
                ", SEP_USU_COD='" + SEP_USU_COD + '\'' +
                ", SEP_PHO_IME='" + SEP_PHO_IME + '\'' +
                ", SEP_LIB='" + SEP_LIB + '\'' +
                ", SEP_CAP='" + SEP_CAP + '\'' +
                ", SEP_VER='" + SEP_VER + '\'' +
                ", SEP_VER_END='" + SEP_VER_END + '\'' +
                ", SEP_POS='" + SEP_POS + '\'' +
                ", SEP_NOT='" + SEP_NOT + '\'' +
                ", SEP_COL='" + SEP_COL + '\'' +
                ", SEP_DAT='" + SEP_DAT + '\'' +
                ", SEP_BIB_VER='" + SEP_BIB_VER + '\'' +
                ", SEP_TXT='" + SEP_TXT + '\'' +
                ", SEP_LAS_UPD='" + SEP_LAS_UPD + '\'' +
                ", SEP_STA='" + SEP_STA + '\'' +
                ", SEP_SYN='" + SEP_SYN + '\'' +
                ", UPDATED_TO_NAVIGATOR='" + UPDATED_TO_NAVIGATOR + '\'' +
                ", START_SELECTION=" + START_SELECTION +
                ", END_SELECTION=" + END_SELECTION +
                '}';
    }

    @Override
    public String getItemStatus() {
        return SEP_STA;
    }

    @Override
    public long getLastUpdated() {
        // Throws NumberFormatException unless SEP_LAS_UPD holds a decimal long, and the
        // constructor's empty default does not. Set the field before the synchronizer reads it.
        return Long.parseLong(SEP_LAS_UPD);
    }

    @Override
    public long getId() {
        // Same rule as getLastUpdated: SEP_COD must parse as a long, or this throws
        // NumberFormatException.
        return Long.parseLong(SEP_COD);
    }

    @Override
    public void setItemStatus(String status) {
        // The status setters only write into the persisted fields. Nothing is stored until the
        // caller saves the entity, as ProcessDBUpgrade does after setting both.
        SEP_STA = status;
    }

    @Override
    public void setSynchronizationStatus(String status) {
        SEP_SYN = status;
    }
}
