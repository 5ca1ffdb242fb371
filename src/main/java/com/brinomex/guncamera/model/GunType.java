/*
 * Pairs a gun category's display name with an icon resource id.
 */
package com.brinomex.guncamera.model;

public class GunType {

    public GunType(String name, int icon) {
        super();
        this.name = name;
        this.icon = icon;
    }

    public int icon;
    public String name;

}
