/*
 * Wraps the list of BannerVo entries. The getter returns the stored ArrayList itself, or null when
 * none was set.
 */
package com.galnonex.galnonex.Rsp;

import com.galnonex.galnonex.http.Rsp;
import com.galnonex.galnonex.model.BannerVo;

import java.util.ArrayList;

public class BannerResponse extends Rsp {
    private ArrayList<BannerVo> banners;

    public ArrayList<BannerVo> getBanners() {
        return banners;
    }

    public void setBanners(ArrayList<BannerVo> banners) {
        this.banners = banners;
    }
}
