/*
 * Serializable pair of a string id and a timestamp, each null until set, with getters that return
 * the stored references.
 */
package com.torneno.ap2.p.mini.mediators;

import java.io.Serializable;
import java.sql.Timestamp;

public class Revision implements Serializable {

    private String _id;
    private Timestamp _timestamp;
    
    public String getId() {
        return _id;
    }
    public Timestamp getTimestamp() {
        return _timestamp;
    }
    public void setId(String id_) {
        this._id = id_;
    }
    public void setTimestamp(Timestamp timestamp_) {
        this._timestamp = timestamp_;
    }

}
