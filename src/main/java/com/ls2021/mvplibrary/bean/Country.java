/*
 * A country row with its name and code, stored by LitePal because the class extends
 * LitePalSupport. It has plain getters and setters and derives nothing.
 */
package com.ls2021.mvplibrary.bean;

import org.litepal.crud.LitePalSupport;

/** A country of assets/world_country.csv. */
public class Country extends LitePalSupport {

    private String name;
    private String code;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
