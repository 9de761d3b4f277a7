/*
 * Shows one column's detail page: a header with cover, slogan and title, above a two-page pager of
 * articles and audio. The column id comes from the intent and feeds both the detail request and
 * the fragments the adapter creates. Two buttons and swipes both switch pages, and selectedPage
 * keeps the disabled button matching the visible page. The detail request is cached, so a stored
 * copy and the network result can each redraw the header.
 */
package com.galnonex.galnonex.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnonex.galnonex.R;
import com.galnonex.galnonex.Req.ColumnDetailReq;
import com.galnonex.galnonex.Rsp.ColumnDetailRsp;
import com.galnonex.galnonex.http.ApiPath;
import com.galnonex.galnonex.http.HttpRequest;
import com.galnonex.galnonex.http.RequestEntity;
import com.galnonex.galnonex.ui.fragment.ArticleListFragment;
import com.galnonex.galnonex.ui.fragment.AudioListFragment;
import com.galnonex.galnonex.ui.view.PagerIndicator;
import com.galnonex.galnonex.utility.ImageLoader;

public class ColumnActivity extends BaseActivity  {

    private ImageView ivIcon;
    private TextView tvSynopsis, tvSlogan, tvTitle;
    private ImageButton ibtnBack;
    private Button btnArticle, btnAudio;
    private ColumnDetailRsp columnDetailRsp;
    private int columnId;

    private ViewPager viewPager;
    private PagerIndicator pagerIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_column);
    }
    /**
     * Puts the column id under "id", the key onFindView reads back.
     */
    public static void launchActivity(Context context, int columnId) {
        Intent intent = new Intent(context, ColumnActivity.class);
        intent.putExtra("id", columnId);
        context.startActivity(intent);
    }
    @Override
    protected void onFindView() {
        ivIcon = (ImageView) findViewById(R.id.iv_icon);
        tvSlogan = (TextView) findViewById(R.id.tv_slogan);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvSynopsis = (TextView) findViewById(R.id.tv_synopsis);

        ibtnBack = (ImageButton) findViewById(R.id.ibtn_back);
        btnArticle = (Button) findViewById(R.id.btn_article);
        btnAudio = (Button) findViewById(R.id.btn_audio);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // Defaults to 0 when no id was passed; getData and PageAdapter both use this value.
        columnId = getIntent().getIntExtra("id", 0);
        pagerIndicator = (PagerIndicator) findViewById(R.id.pager_indicator);
    }


    /**
     * Sets the indicator to two pages and selects the starting page. A nonzero index moves the
     * pager without animation and relies on the page-change listener to update the buttons. Index
     * 0 is the page already shown, so the buttons are set directly through selectedPage.
     */
    protected void setTabAdapter(int initIndex) {
        if (pagerIndicator != null)
            pagerIndicator.setPageCount(2);

        if (initIndex > 0)
            viewPager.setCurrentItem(initIndex, false);
        else
            selectedPage(initIndex);
    }

    /**
     * The button for the visible page is disabled so it reads as the selected tab. Any position
     * other than 0 is treated as the audio page.
     */
    private void selectedPage(int position) {
        if (position ==0){
            btnArticle.setEnabled(false);
            btnAudio.setEnabled(true);
        } else {
            btnAudio.setEnabled(false);
            btnArticle.setEnabled(true);
        }
    }

    @Override
    protected void onBindListener() {
        viewPager.setAdapter(new PageAdapter(getSupportFragmentManager()));
        // Scroll offsets go to the indicator so it moves during a swipe. Page selection updates
        // the buttons, so swipes and button taps end in the same state.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                pagerIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
            @Override
            public void onPageSelected(int position) {
                selectedPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        btnArticle.setEnabled(false);
        btnAudio.setOnClickListener(this);
        btnArticle.setOnClickListener(this);
        ibtnBack.setOnClickListener(this);

        // The adapter and listener are installed before the request and the first page selection,
        // so the callbacks and the initial selection find them ready.
        getData(columnId);
        setTabAdapter(0);

    }

    /**
     * Builds a cached QUERY_COLUMN_DETAIL request for the column. onRestore delivers the cached
     * copy and onSuccess delivers the network result. Both keep the latest non-null result and
     * redraw the header, so a cached header can be replaced moments later. No toast dialog is
     * passed, unlike the purchase screens.
     */
    private void getData(int columnId) {
        RequestEntity requestEntity = new RequestEntity.Builder(ApiPath.QUERY_COLUMN_DETAIL)
                .requestParams(new ColumnDetailReq(columnId))
                .isShouldCache(true)
                .build();
        new HttpRequest<ColumnDetailRsp>(this, requestEntity) {

            @Override
            protected void onSuccess(ColumnDetailRsp result) {
                super.onSuccess(result);
                if (result != null) {
                    columnDetailRsp = result;
                    showDetail(result);
                }
            }

            @Override
            protected void onRestore(ColumnDetailRsp result) {
                super.onRestore(result);
                if (result != null) {
                    columnDetailRsp = result;
                    showDetail(result);
                }
            }
        }.post();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ibtn_back:
                finish();
                break;
            // Sets the buttons at once, and the pager's onPageSelected then applies the same state
            // when the page changes.
            case R.id.btn_article:
                btnArticle.setEnabled(false);
                btnAudio.setEnabled(true);
                viewPager.setCurrentItem(0);
                break;
            case R.id.btn_audio:
                btnArticle.setEnabled(true);
                btnAudio.setEnabled(false);
                viewPager.setCurrentItem(1);
                break;
        }
    }
    /**
     * The cover is loaded only when a URL is present, while the slogan and title are set even if
     * null.
     */
    private void showDetail(ColumnDetailRsp result) {
        if (result.getColumnCoverUrl() != null)
            ImageLoader.loadImage(this,result.getColumnCoverUrl(), ivIcon);
        tvSlogan.setText(result.getColumnSlogan());
        tvTitle.setText(result.getColumnTitle());
    }

    /**
     * FragmentStatePagerAdapter creates each page's fragment through getItem when needed and may
     * destroy fragments that leave the screen, keeping only their saved state.
     */
    class PageAdapter extends FragmentStatePagerAdapter {
        public PageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is the article list and position 1 is the audio list. The int id is boxed
            // to a Long for both factories.
            return position == 0 ? ArticleListFragment.newInstance(Long.valueOf(columnId)) : AudioListFragment.newInstance(Long.valueOf(columnId));
        }
        @Override
        public int getCount() {
            // Must stay equal to the page count given to pagerIndicator in setTabAdapter.
            return 2;
        }
    }
}
