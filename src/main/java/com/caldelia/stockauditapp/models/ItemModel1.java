package com.caldelia.stockauditapp.models;

/**
 * A code of a document with the number of times it was scanned, as exported to Excel.
 */
public class ItemModel1 {
    private final String code;
    private final int quantity;

    public ItemModel1(String code, int quantity) {
        this.code = code;
        this.quantity = quantity;
    }

    public String getCode() {
        return code;
    }

    public int getQuantity() {
        return quantity;
    }
}
