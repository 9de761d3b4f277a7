/*
 * Title bar built in the constructor: a full-width centred title, and left and right horizontal
 * containers that the add methods fill with text or icon buttons. The back button is always
 * created first in the left container, using its icon's resource id as view id and the enclosing
 * Activity as listener when that Activity implements OnClickListener. The bar takes a fixed 48 dp
 * height unless its height is given exactly.
 */
package com.galnonex.galnonex.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnonex.galnonex.R;
import com.galnonex.galnonex.utility.AndroidUtils;

/**
 * 描述：标题栏
 * <p />
 * 左侧为返回键（id 为 R.drawable.ic_title_back，点击交给所在 Activity 的 onClick，BaseActivity 据此 finish），
 * 中间为标题（android:text，缺省取所在 Activity 的标题），左右两侧可追加文字或图标按钮，
 * 按钮的 id 即其文字或图标的资源 id。showBack=false 时不显示返回键。
 */
public class TitleBar extends RelativeLayout {

    private static final int BAR_HEIGHT_DP = 48;

    private LinearLayout mLeftLayout;
    private LinearLayout mRightLayout;
    private TextView mTitleView;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Reads text and showBack with defStyleAttr, so a theme style can supply them.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBar, defStyleAttr, 0);
        CharSequence title = a.getText(R.styleable.TitleBar_android_text);
        boolean showBack = a.getBoolean(R.styleable.TitleBar_showBack, true);
        a.recycle();

        // White only when XML or a style gave no background.
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }

        mTitleView = new TextView(context);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitleView.setTextColor(0xFF333333);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setSingleLine(true);
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        // The title spans the whole bar so its text stays centred regardless of button widths; 96
        // dp margins keep it clear of two 48 dp icon buttons per side, and long text ends in an
        // ellipsis.
        LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        titleParams.leftMargin = titleParams.rightMargin = dp(96);
        // Added before the two containers, so the buttons draw over the title and get touches
        // first where they overlap.
        addView(mTitleView, titleParams);

        mLeftLayout = new LinearLayout(context);
        mLeftLayout.setOrientation(LinearLayout.HORIZONTAL);
        mLeftLayout.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        addView(mLeftLayout, leftParams);

        mRightLayout = new LinearLayout(context);
        mRightLayout.setOrientation(LinearLayout.HORIZONTAL);
        mRightLayout.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        addView(mRightLayout, rightParams);

        // May be null, in which case the back button has no listener and the title has no
        // fallback.
        Activity activity = AndroidUtils.findActivity(context);
        // 返回键交给 Activity 的 onClick 处理（BaseActivity 按 id 识别并 finish）
        ImageButton back = addIconButton(R.drawable.ic_title_back, true,
                activity instanceof OnClickListener ? (OnClickListener) activity : null);
        // Hidden rather than removed, so its id stays in the view tree and later left buttons sit
        // at the very left.
        if (!showBack) {
            back.setVisibility(View.GONE);
        }
        // The Activity title is a fallback only when XML gave no text.
        if (title == null && activity != null) {
            title = activity.getTitle();
        }
        mTitleView.setText(title);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 未指定确切高度时使用标题栏的标准高度
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(dp(BAR_HEIGHT_DP), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public TextView getTitleView() {
        return mTitleView;
    }

    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    /**
     * 添加文字按钮，id 为文字的资源 id
     *
     * @param left true 加在左侧（返回键之后），false 加在右侧
     */
    public TextView addTextButton(int textRes, boolean left, OnClickListener listener) {
        // Passes 0 so the default dark text colour is used.
        return addTextButton(textRes, left, listener, 0);
    }

    /**
     * 添加文字按钮并指定文字颜色
     *
     * @param colorRes 文字颜色的资源 id，0 为默认颜色
     */
    public TextView addTextButton(int textRes, boolean left, OnClickListener listener, int colorRes) {
        TextView button = new TextView(getContext());
        // The view id is the string resource id, so callers can find or tell apart the button by
        // it; adding the same text twice gives two views with one id.
        button.setId(textRes);
        button.setText(textRes);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // colorRes is resolved as a colour resource; 0 falls back to the default dark grey.
        button.setTextColor(colorRes == 0 ? 0xFF333333 : getResources().getColor(colorRes));
        button.setGravity(Gravity.CENTER);
        button.setPadding(dp(12), 0, dp(12), 0);
        // A null listener leaves the button with no click handler.
        button.setOnClickListener(listener);
        (left ? mLeftLayout : mRightLayout).addView(button,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return button;
    }

    /**
     * 添加图标按钮，id 为图标的资源 id
     *
     * @param left true 加在左侧（返回键之后），false 加在右侧
     */
    public ImageButton addIconButton(int iconRes, boolean left, OnClickListener listener) {
        ImageButton button = new ImageButton(getContext());
        // The view id is the drawable resource id, which is how an Activity's onClick can tell the
        // back button apart.
        button.setId(iconRes);
        button.setImageResource(iconRes);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setScaleType(android.widget.ImageView.ScaleType.CENTER_INSIDE);
        // 12 dp padding on each side of a 48 dp wide cell leaves a 24 dp box for the icon, which
        // CENTER_INSIDE scales down to fit without cropping.
        button.setPadding(dp(12), dp(12), dp(12), dp(12));
        button.setOnClickListener(listener);
        (left ? mLeftLayout : mRightLayout).addView(button,
                new LinearLayout.LayoutParams(dp(BAR_HEIGHT_DP), LinearLayout.LayoutParams.MATCH_PARENT));
        return button;
    }

    private int dp(int value) {
        // Converts dp to pixels with this view's display metrics and truncates.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
