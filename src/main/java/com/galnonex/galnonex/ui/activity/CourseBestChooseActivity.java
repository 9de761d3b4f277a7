/*
 * Lists courses from the all-course endpoint, seven per page, and loads the next page whenever the
 * list asks for more. pageNum starts at 1 when the views are found and rises by one after each
 * response, from the network or from the cache. Each onLoadMore call therefore requests the page
 * after the last one received. The list view is handed to the request object along with the
 * request entity. Tapping a row opens VideoActivity for the course at that position in the
 * adapter's data.
 */
package com.galnonex.galnonex.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galnonex.galnonex.R;
import com.galnonex.galnonex.Rsp.QueryCourseRsp;
import com.galnonex.galnonex.http.ApiPath;
import com.galnonex.galnonex.http.HttpRequest;
import com.galnonex.galnonex.http.PagingReq;
import com.galnonex.galnonex.http.RequestEntity;
import com.galnonex.galnonex.model.CourseVo;
import com.galnonex.galnonex.ui.view.HolderListAdapter;
import com.galnonex.galnonex.ui.view.ImageView;
import com.galnonex.galnonex.ui.view.ListView;
import com.galnonex.galnonex.utility.ImageLoader;
import com.galnonex.galnonex.utility.NoProguard;
import com.galnonex.galnonex.utility.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CourseBestChooseActivity extends BaseActivity implements ListView.OnLoadMoreListener {

    private ListView listView;
    private MyAdapter adapter;
    private List<CourseVo> data = new ArrayList<>();
    private int pageNum;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_best_choose);
    }

    @Override protected void onFindView() {
        super.onFindView();

        listView = (ListView) findViewById(R.id.lv);
        listView.setLoadMoreEnabled(this);
        // The adapter is built over the data list field and kept in adapter, which the click
        // listener below reads.
        listView.setAdapter(adapter = new MyAdapter(data));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VideoActivity.launchActivity(CourseBestChooseActivity.this, adapter.getDataList().get(position).getId(), 0);
            }
        });

        // Reset before the first request so page numbering starts at 1 each time the views are set
        // up.
        pageNum = 1;
        getBestCourse();
    }

    private void getBestCourse() {
        RequestEntity requestEntity = new RequestEntity.Builder(ApiPath.QUERY_ALL_COURSE)
                .requestParams(new PagingReq(7, pageNum))
                .isShouldCache(true)
                .build();
        new HttpRequest<QueryCourseRsp>(CourseBestChooseActivity.this, requestEntity, listView) {

            @Override protected void onSuccess(QueryCourseRsp rsp) {
                super.onSuccess(rsp);
                // pageNum only advances in these two callbacks, so a request that reaches neither
                // leaves it unchanged and the next load-more asks for the same page again.
                pageNum++;
            }

            @Override protected void onRestore(QueryCourseRsp rsp) {
                super.onRestore(rsp);
                pageNum++;
            }
        }.post();
    }

    @Override public void onLoadMore() {
        getBestCourse();
    }

    private class MyAdapter extends HolderListAdapter<MyAdapter.ViewHold, CourseVo> {

        public MyAdapter(List<CourseVo> list) {
            // The base adapter receives the holder class itself, not an instance, together with
            // the data list.
            super(list, ViewHold.class);
        }

        @Override protected View onCreateItemView(ViewGroup parent) {
            return getLayoutInflater().inflate(R.layout.item_course_best, null);
        }

        @Override protected void onFillItemView(int position, View convertView, ViewHold holder, final CourseVo data) {
            // The placeholder goes in first for recycled rows, and a picture is loaded only when
            // the URL is valid.
            holder.ivIcon.setImageResource(R.drawable.ic_image_default_narrow);
            if (StringUtils.isValid(data.getPicUrl())) {
                ImageLoader.loadImage(CourseBestChooseActivity.this, data.getPicUrl(), holder.ivIcon);
            }
            holder.tvName.setText(data.getCourseTitle());
            holder.tvTeacher.setText(data.getLecturerName());
        }

        class ViewHold implements NoProguard {

            private ImageView ivIcon;
            private TextView tvName;
            private TextView tvTeacher;
            private TextView tvDesc;
        }
    }
}
