package com.caldelia.stockauditapp.models;

/**
 * One row of the license table: the user id and the license key the server verified.
 */
public class License {
    private int id;
    private String license;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLicense() {
        return license;
    }

    public void setLicense(String license) {
        this.license = license;
    }
}
