/*
 * Mutable holder for one card's name, price and background resource id; the price is display text,
 * not a number, so no arithmetic is done on it.
 */
package com.drarivel.vpn.subscription;

/**
 * One plan card of the upgrade screen.
 */
public class Plan {

    private String name;
    private String price;
    private int bgRes;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setBgRes(int bgRes) {
        this.bgRes = bgRes;
    }
}
