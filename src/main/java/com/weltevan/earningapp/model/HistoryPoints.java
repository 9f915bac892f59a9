/*
 * Bean for one earned-points entry with title, coins and date, all strings, matching the History
 * records the tests write. It has a no-argument constructor and a getter and setter for each
 * field.
 */
package com.weltevan.earningapp.model;

public class HistoryPoints {
    String title, coins, date;

    public HistoryPoints() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoins() {
        return coins;
    }

    public void setCoins(String coins) {
        this.coins = coins;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
