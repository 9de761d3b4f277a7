/*
 * JSON data holder for a column entry: cover, title, slogan, lecturer, purchase date and payment
 * flag, each behind a plain getter and setter.
 */
package com.galnonex.galnonex.model;

import com.galnonex.galnonex.utility.JsonInterface;

public class ColumnVo implements JsonInterface {

    private int id;
    /**
     * The purchase date is kept as a string, not as a numeric timestamp.
     */
    private String dateOfPurchase;
    private String lecturerName;
    private String columnCoverUrl;//封面图片
    /**
     * Held as text, unlike the float prices of CourseVo and CollectionQueryVo, so no arithmetic is
     * done on it here.
     */
    private String columnPrice;//价格
    private String columnSlogan;//标语
    private String columnTitle;//标题
    /**
     * columnId is a separate field from id. Both are filled from JSON, and nothing in this class
     * links them.
     */
    private int columnId;
    /**
     * An int rather than a boolean; this class gives no meaning to its values.
     */
    private int isPay;



    public String getLecturerName() {
        return lecturerName;
    }

    public void setLecturerName(String lecturerName) {
        this.lecturerName = lecturerName;
    }

    public String getColumnCoverUrl() {
        return columnCoverUrl;
    }

    public void setColumnCoverUrl(String columnCoverUrl) {
        this.columnCoverUrl = columnCoverUrl;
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

    public String getDateOfPurchase() {
        return dateOfPurchase;
    }

    public void setDateOfPurchase(String dateOfPurchase) {
        this.dateOfPurchase = dateOfPurchase;
    }

    public int getColumnId() {
        return columnId;
    }

    public void setColumnId(int columnId) {
        this.columnId = columnId;
    }
}
