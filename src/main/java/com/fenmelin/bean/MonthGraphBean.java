/*
 * Holds one display row made of two strings and a flag marking whether the row is a header. The
 * only constructor sets all three, so the false initial value of isHeader is always replaced.
 */
package com.fenmelin.bean;

public class MonthGraphBean {
    boolean isHeader = false;
    String dateFromDateToDate;
    String value;

    public MonthGraphBean(boolean isHeader, String dateFromDateToDate, String value) {
        this.isHeader = isHeader;
        this.dateFromDateToDate = dateFromDateToDate;
        this.value = value;
    }

    public boolean isHeader() {
        return isHeader;
    }

    public void setHeader(boolean header) {
        isHeader = header;
    }

    public String getDateFromDateToDate() {
        return dateFromDateToDate;
    }

    public void setDateFromDateToDate(String dateFromDateToDate) {
        this.dateFromDateToDate = dateFromDateToDate;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
