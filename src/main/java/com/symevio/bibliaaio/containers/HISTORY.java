/*
 * Entity for one history record. DBOperations maps each @Field to a HISTORIAL column of the same
 * name and uses HIS_ID, the @PrimaryKey, to choose between updating and inserting when it saves.
 */
package com.symevio.bibliaaio.containers;

import com.symevio.dal.Entity;
import com.symevio.dal.Field;
import com.symevio.dal.PrimaryKey;
import com.symevio.dal.Table;

/**
 * One row of the HISTORIAL table, all text. HIS_FECHA holds epoch milliseconds and HIS_REFERENCIA
 * "book@chapter@verse@version@verse".
 */
@Table(name = "HISTORIAL")
public class HISTORY extends Entity {

    @Field
    public String HIS_ACTION;

    @Field
    public String HIS_FECHA;

    /**
     * Being a String, this key is never auto-numbered by DBOperations.save, which replaces only a
     * numeric 0, so it must be set before saving.
     */
    @Field
    @PrimaryKey
    public String HIS_ID;

    @Field
    public String HIS_REFERENCIA;

    @Field
    public String HIS_TEXTO;

    public String getHIS_ACTION() {
        return HIS_ACTION;
    }

    public void setHIS_ACTION(String HIS_ACTION) {
        this.HIS_ACTION = HIS_ACTION;
    }

    public void setHIS_FECHA(String HIS_FECHA) {
        this.HIS_FECHA = HIS_FECHA;
    }

    public void setHIS_ID(String HIS_ID) {
        this.HIS_ID = HIS_ID;
    }

    public String getHIS_REFERENCIA() {
        return HIS_REFERENCIA;
    }

    public void setHIS_REFERENCIA(String HIS_REFERENCIA) {
        this.HIS_REFERENCIA = HIS_REFERENCIA;
    }

    public void setHIS_TEXTO(String HIS_TEXTO) {
        this.HIS_TEXTO = HIS_TEXTO;
    }
}
