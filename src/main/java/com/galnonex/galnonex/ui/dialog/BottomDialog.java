/*
 * A dialog anchored to the bottom of its window. Its content is an empty vertical LinearLayout
 * with a light gray background, which callers fill through getContentlLayout before showing. The
 * constructor edits the window attributes to set bottom gravity, the width from
 * DimenUtils.getWindowWidth and the BottomWindowAnimation style.
 */
package com.galnonex.galnonex.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.galnonex.galnonex.R;
import com.galnonex.galnonex.utility.DimenUtils;

public class BottomDialog extends Dialog implements View.OnClickListener {

    private LinearLayout mContentLayout;

    public BottomDialog(Context context) {
        super(context);

        mContentLayout = new LinearLayout(context);
        mContentLayout.setOrientation(LinearLayout.VERTICAL);

        // ARGB value with a fully opaque alpha.
        mContentLayout.setBackgroundColor(0xfff6f6f6);
        setContentView(mContentLayout);

        WindowManager.LayoutParams attri = getWindow().getAttributes();
        attri.gravity = Gravity.BOTTOM;
        attri.width = DimenUtils.getWindowWidth(getWindow());
        attri.windowAnimations = R.style.BottomWindowAnimation;
    }

    public LinearLayout getContentlLayout() {
        return mContentLayout;
    }

    public void show(View bottomView) {
        show();
    }
}
