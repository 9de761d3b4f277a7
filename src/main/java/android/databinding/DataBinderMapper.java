package android.databinding;

import android.view.View;

import com.galnonex.galnonex.R;
import com.galnonex.galnonex.databinding.ActivityColumnAudioBinding;

/**
 * 布局到绑定类的映射（构建时按应用生成），由数据绑定库的 DataBindingUtil 使用。
 * 本应用只有 activity_column_audio 一个绑定布局，其根视图的 tag 为 "layout/activity_column_audio_0"。
 */
public class DataBinderMapper {

    /**
     * 应用的 minSdkVersion；ViewDataBinding 据此决定用 setTag(id, …) 还是 setTag(…)
     */
    static final int TARGET_MIN_SDK = 19;

    /**
     * BR 中的变量名，下标即 BR id：0 为 _all，1 为 ActivityColumnAudioBinding 的变量 string
     */
    private static final String[] BR_KEYS = {"_all", "string"};

    public DataBinderMapper() {
    }

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        if (layoutId == R.layout.activity_column_audio) {
            return ActivityColumnAudioBinding.bind(view, bindingComponent);
        }
        return null;
    }

    /**
     * 多个根视图（merge 布局）的绑定；本应用没有这样的绑定布局
     */
    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    int getLayoutId(String tag) {
        if ("layout/activity_column_audio_0".equals(tag)) {
            return R.layout.activity_column_audio;
        }
        return 0;
    }

    String convertBrIdToString(int id) {
        if (id < 0 || id >= BR_KEYS.length) {
            return null;
        }
        return BR_KEYS[id];
    }
}
