/*
 * Pairs a key string with a name string through getters and setters. Both stay null until set, and
 * nothing here checks them.
 */
package com.fenmelin.bean;

public class SportsBean {
  private   String sportsKey;
  private   String nameOfSports;

    public String getSportsKey() {
        return sportsKey;
    }

    public void setSportsKey(String sportsKey) {
        this.sportsKey = sportsKey;
    }

    public String getNameOfSports() {
        return nameOfSports;
    }

    public void setNameOfSports(String nameOfSports) {
        this.nameOfSports = nameOfSports;
    }
}
