/*
 * Holds the detail fields of a column: cover URL, description, introduction, price, slogan, title,
 * id and a pay flag. Each is stored and returned exactly as given.
 */
package com.galnonex.galnonex.Rsp;

import com.galnonex.galnonex.http.Rsp;
import com.galnonex.galnonex.utility.JsonInterface;

public class ColumnDetailRsp extends Rsp implements JsonInterface {
    private String columnCoverUrl;
    private String columnDesc;
    private String columnIntroduction;
    /**
     * The price is a String, so the text passes through as received, with no numeric parsing here.
     */
    private String columnPrice;
    private String columnSlogan;
    private String columnTitle;
    /**
     * id and isPay are primitive ints, so values that were never set stay 0 rather than null.
     */
    private int id;
    private int isPay;

    public String getColumnCoverUrl() {
        return columnCoverUrl;
    }

    public void setColumnCoverUrl(String columnCoverUrl) {
        this.columnCoverUrl = columnCoverUrl;
    }

    public String getColumnIntroduction() {
        return columnIntroduction;
    }

    public void setColumnIntroduction(String columnIntroduction) {
        this.columnIntroduction = columnIntroduction;
    }

    public String getColumnPrice() {
        return columnPrice;
    }

    public void setColumnPrice(String columnPrice) {
        this.columnPrice = columnPrice;
    }

    public String getColumnSlogan() {
        return columnSlogan;
    }

    public void setColumnSlogan(String columnSlogan) {
        this.columnSlogan = columnSlogan;
    }

    public String getColumnTitle() {
        return columnTitle;
    }

    public void setColumnTitle(String columnTitle) {
        this.columnTitle = columnTitle;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIsPay() {
        return isPay;
    }

    public void setIsPay(int isPay) {
        this.isPay = isPay;
    }

    public String getColumnDesc() {
        return columnDesc;
    }

    public void setColumnDesc(String columnDesc) {
        this.columnDesc = columnDesc;
    }
}
