/*
 * JSON data holder for one VIP right, with its name, description and picture as three strings
 * behind plain getters and setters.
 */
package com.galnonex.galnonex.model;

import com.galnonex.galnonex.utility.JsonInterface;

public class VipBaseRightsVo implements JsonInterface {
    private String rightsDescr;//权益描述
    private String rightsName;//权益名称
    /**
     * Kept as a string; this class does not check its format.
     */
    private String rightsPic;//权益图片

    public String getRightsDescr() {
        return rightsDescr;
    }

    public void setRightsDescr(String rightsDescr) {
        this.rightsDescr = rightsDescr;
    }

    public String getRightsName() {
        return rightsName;
    }

    public void setRightsName(String rightsName) {
        this.rightsName = rightsName;
    }

    public String getRightsPic() {
        return rightsPic;
    }

    public void setRightsPic(String rightsPic) {
        this.rightsPic = rightsPic;
    }
}
