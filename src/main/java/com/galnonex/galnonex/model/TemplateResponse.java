/*
 * JSON response wrapper holding a list of TemplateList entries; the list stays null when the key
 * is absent.
 */
package com.galnonex.galnonex.model;

import com.galnonex.galnonex.utility.JsonInterface;

import java.util.List;

public class TemplateResponse implements JsonInterface {
    private List<TemplateList> list;

    public List<TemplateList> getList() {
        return list;
    }

    public void setList(List<TemplateList> list) {
        this.list = list;
    }
}
