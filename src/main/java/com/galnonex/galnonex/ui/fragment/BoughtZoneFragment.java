/*
 * Inflates fragment_bought_zone and, once listeners are bound, posts a cacheable request for the
 * user's activity record with a default UserReqData body. The success handler only passes the
 * BoughtZoneRsp to the base HttpRequest implementation. newInstance supplies an empty arguments
 * Bundle.
 */
package com.galnonex.galnonex.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnonex.galnonex.R;
import com.galnonex.galnonex.Req.UserReqData;
import com.galnonex.galnonex.Rsp.BoughtZoneRsp;
import com.galnonex.galnonex.http.ApiPath;
import com.galnonex.galnonex.http.HttpRequest;
import com.galnonex.galnonex.http.RequestEntity;

public class BoughtZoneFragment extends BaseFragment {
    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_bought_zone, container, false);
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
        // The request runs after the base class's listener setup, each time onBindListener is
        // invoked.
        initData();
    }

    private void initData() {
        RequestEntity requestEntity = new RequestEntity.Builder(ApiPath.QUERY_USER_ACTIVITY_RECORD).
                requestParams(new UserReqData()).
                isShouldCache(true).
                build();
        new HttpRequest<BoughtZoneRsp>(getBaseActivity(), requestEntity) {
            @Override
            protected void onSuccess(BoughtZoneRsp result) {
                super.onSuccess(result);
            }

        }.post();
    }

    /**
     * Creates the fragment with an empty arguments Bundle. No arguments are read back in this
     * class.
     */
    public static BoughtZoneFragment newInstance() {

        Bundle args = new Bundle();

        BoughtZoneFragment fragment = new BoughtZoneFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
