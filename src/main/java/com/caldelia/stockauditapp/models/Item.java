package com.caldelia.stockauditapp.models;

/**
 * One scan: the barcode read and the document it belongs to.
 */
public class Item {
    private String code;
    private int doc_id;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getDoc_id() {
        return doc_id;
    }

    public void setDoc_id(int doc_id) {
        this.doc_id = doc_id;
    }
}
