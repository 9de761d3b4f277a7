/*
 * Shows one or more image URLs full screen in a pager, opening with an overlay ImageView that
 * grows from the launching thumbnail's screen bounds to fit the screen and closing by shrinking it
 * back to the current page's thumbnail. The static launch methods put the URLs, the start index
 * and a ViewBDInfo with the thumbnail geometry into an Intent bundle, which initData reads back.
 * onWindowFocusChanged then runs once to measure offsets, attach the overlay and set the pager
 * adapter. Each page loads through ImageLoader; the opening page's callback drives the `animation`
 * phases, while other pages use `statusAnimation`, both acting on the shared photoView field.
 * currentState blocks back presses during the opening animation, and close() computes grid offsets
 * before MoveBackView animates and finishes.
 */
package com.galnonex.galnonex.ui.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.galnonex.galnonex.R;
import com.galnonex.galnonex.model.ImageInfo;
import com.galnonex.galnonex.model.ViewBDInfo;
import com.galnonex.galnonex.ui.view.PhotoViewPager;
import com.galnonex.galnonex.utility.ImageLoader;
import com.galnonex.third.photoview.PhotoView;
import com.galnonex.third.photoview.PhotoViewAttacher;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;

public class CoolDetailImageActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnTouchListener{

    /**
     * Values for currentState; onBackPressed only compares against INANIMATION, the others are set
     * but never tested.
     */
    private static final int IDLE = 0;
    private static final int LOADING = 1;
    private static final int LOADFAIL = 2;
    private static final int INANIMATION = 3;
    /**
     * Screen size in pixels from display metrics; Height is replaced by MainView's measured height
     * in onWindowFocusChanged, so later fit math uses the content area.
     */
    public float Height ;
    public float Width ;
    /**
     * Thumbnail geometry from the launcher; y is shifted by the visible frame top once in
     * onWindowFocusChanged.
     */
    protected ViewBDInfo bdInfo ;
    protected ImageInfo imageInfo ;
    /**
     * Target size passed to every ImageLoader call in this class (set to 720x720 in initData).
     */
    private int detailImageWidth ;
    private int detailImageHeight ;
    private int animationTime;
    private float loadingWidth;
    private float loadingHeight;
    private int loadingDrawable;
    private int errDrawable;
    /**
     * One entry per URL; width/height start at the thumbnail size and are overwritten with the
     * bitmap size when a page loads, which close() compares against.
     */
    private ArrayList<ImageInfo> ImgList;
    /**
     * The page the viewer opened on; close() measures grid offsets relative to it.
     */
    private int index = 0;
    private PhotoViewPager viewpager;
    private com.galnonex.galnonex.ui.view.ImageView showimg;
    private TextView tv_page;
    private ProgressBar mProgressBar;
    private RelativeLayout MainView;
    /**
     * Created only by showLoadingView and set to null when the opening animation ends, hence the
     * null checks before use.
     */
    private com.galnonex.galnonex.ui.view.ImageView loadingView;
    private int currentState;
    /**
     * Translation that MoveBackView animates the overlay to when closing.
     */
    protected float to_x = 0, to_y = 0;
    /**
     * Horizontal and vertical scale factors written by fitRatio and read by the animations.
     */
    private float size,size_h;
    /**
     * Translation from the thumbnail's center to the screen center.
     */
    private float tx,ty;
    /**
     * Down time and raw position used by onTouch to tell a tap from a drag.
     */
    private long currentTime;
    private float downX;
    private float downY;
    /**
     * Ensures the layout-dependent setup in onWindowFocusChanged runs only once.
     */
    private boolean notInit = true;
    /**
     * Makes only the first instantiation of the opening page take the animated path.
     */
    private boolean isFirst = true;
    /**
     * Keeps back presses from starting close() more than once.
     */
    private boolean hasBack = false;

    /**
     * Posts delayed scale-type switches during animations; cleared when the closing animation
     * ends.
     */
    private Handler mHand = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cool_detail_image);
        // initView must run first, because initListener uses viewpager and initData uses tv_page.
        initView();
        initListener();
        initData();
    }

    /**
     * Opens a single image treated as a one-column grid at position 0, so close() returns to the
     * same thumbnail.
     */
    public static void launchSingleActivity(@NonNull Context context, @NonNull String url, @NonNull View imageView) {
        ArrayList<String> li = new ArrayList<String>();
        li.add(url);
        launchActivity(context, li, getDefaultViewBDInfo(imageView), 0);
    }

    /**
     * viewX1Y1 and viewX2Y2 are only measured for the distance between them, which close() uses as
     * the per-column and per-row step.
     */
    public static void launchMultiActivity(@NonNull Context context, @NonNull ArrayList<String> urls,
                                           @NonNull View view, @NonNull View viewX1Y1, @NonNull View viewX2Y2,
                                           int NumsInLine, int initPosition, int index) {
        launchActivity(context, urls, getMultiViewBDInfo(view, viewX1Y1, viewX2Y2, NumsInLine, initPosition), index);
    }

    /**
     * Rejects an empty list; index is not range-checked, so an index outside urls makes
     * ImgList.get throw in initData.
     */
    private static void launchActivity(@NonNull Context context, @NonNull ArrayList<String> urls, @NonNull ViewBDInfo bdInfo, int index) {
        if (urls.size() == 0) {
            throw new IllegalArgumentException("CoolDetailImageActivity urls size should not be zero");
        }
        Intent intent = new Intent(context, CoolDetailImageActivity.class);
        Bundle bundle = new Bundle();
        // Keys "bdinfo", "index" and "urls" under "bundle" must match what initData reads.
        bundle.putParcelable("bdinfo", bdInfo);
        bundle.putInt("index", index);
        bundle.putStringArrayList("urls", urls);
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }

    /**
     * getLocationOnScreen includes the status bar, which onWindowFocusChanged later subtracts from
     * y.
     */
    private static ViewBDInfo getDefaultViewBDInfo(View view) {
        ViewBDInfo bdInfo = new ViewBDInfo();
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        bdInfo.x = location[0];
        bdInfo.y = location[1];
        bdInfo.width = view.getWidth();
        bdInfo.height = view.getHeight();
        bdInfo.initPosition = 0;
        bdInfo.NumsInLine = 1;
        return bdInfo;
    }

    private static ViewBDInfo getMultiViewBDInfo(@NonNull View view, @NonNull View viewX1Y1, @NonNull View viewX2Y2, int NumsInLine, int initPosition) {
        ViewBDInfo bdInfo = getDefaultViewBDInfo(view);
        // 第一个位置和最后一个位置
        int[] locationX1Y1 = new int[2];
        int[] locationX2Y2 = new int[2];
        viewX1Y1.getLocationOnScreen(locationX1Y1);
        viewX2Y2.getLocationOnScreen(locationX2Y2);
        // Absolute screen distance between the two views, e.g. views at (20,300) and (260,540)
        // give tx=240, ty=240.
        bdInfo.tx = Math.abs(locationX1Y1[0] - locationX2Y2[0]);
        bdInfo.ty = Math.abs(locationX1Y1[1] - locationX2Y2[1]);
        // NumsInLine is clamped to at least 1 because close() divides and takes the modulo by it.
        bdInfo.NumsInLine = NumsInLine < 1 ? 1 : NumsInLine;
        bdInfo.initPosition = initPosition < 0 ? 0 : initPosition;

        return bdInfo;
    }

    protected void initView() {
        MainView = (RelativeLayout) findViewById(R.id.MainView);
        viewpager = (PhotoViewPager) findViewById(R.id.vp_photo);
        mProgressBar = (ProgressBar)findViewById(R.id.progress_bar);
        tv_page = (TextView) findViewById(R.id.tv_page);
    }

    /**
     * 初始化数据
     */
    public void initData() {
        // Animations take 260 ms; the loading box is 300x240 px.
        animationTime = 260;

        loadingWidth = 300;
        loadingHeight = 240;

        loadingDrawable = R.drawable.ic_img_loading;
        errDrawable = R.drawable.ic_img_err;

        detailImageWidth = 720;
        detailImageHeight = 720;

        DisplayMetrics dm = getResources().getDisplayMetrics();
        Width = dm.widthPixels;
        Height = dm.heightPixels;

        ImgList = new ArrayList<ImageInfo>();
        Bundle mBundle = getIntent().getBundleExtra("bundle");
        index = mBundle.getInt("index", 0);
        bdInfo = mBundle.getParcelable("bdinfo");

        ArrayList<String> urls = mBundle.getStringArrayList("urls");

        // A single image needs no page counter.
        if (urls.size() == 1) {
            tv_page.setVisibility(View.GONE);
        }
        // Each entry starts at the thumbnail size, so if a page never loads, close() sees equal
        // sizes and keeps scale 1.
        for (int i = 0; i < urls.size(); i++) {
            ImageInfo info = new ImageInfo();
            info.url = urls.get(i);
            info.width = bdInfo.width;
            info.height = bdInfo.height;
            ImgList.add(info);
        }

        // Same object as the ImgList entry, so the bitmap size written by initFirstPhotoView is
        // what showImgAnimation reads.
        imageInfo = ImgList.get(index);

        // The overlay is created in code and loaded with the opening URL here; addshowImg attaches
        // it later, once sizes are known.
        showimg = new com.galnonex.galnonex.ui.view.ImageView(this);
        showimg.setScaleType(ScaleType.CENTER_CROP);
        ImageLoader.loadImage(this, imageInfo.url, showimg, detailImageWidth, detailImageHeight, null);
    }

    protected void initListener() {
        viewpager.setOnPageChangeListener(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs on the first focus gain, when MainView and the progress bar have been laid out and
        // report real sizes and positions.
        if (notInit && hasFocus) {
            // 状态栏居然不算在界面内，真蛋疼
            Rect frame = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            // Turns screen coordinates into coordinates inside the content area below the visible
            // frame top.
            bdInfo.y -= frame.top;
            Height = MainView.getHeight();
            showLoadingBar();

            // Example: Width 1080, bdInfo.x 100, width 200 gives thumbnail center 200 and tx = 540
            // - 200 = 340.
            tx = (Width / 2) - (bdInfo.x + bdInfo.width / 2);
            ty = (Height / 2) - (bdInfo.y + bdInfo.height / 2);

            addshowImg();

            // The adapter is set last so page callbacks find tx, ty and the overlay already in
            // place.
            viewpager.setAdapter(new PhotoPagerAdapter());
            viewpager.setCurrentItem(index);
            viewpager.setOnTouchListener(this);

            // For index 0 the counter is set directly; for other indexes it is written by
            // onPageSelected.
            if (index == 0) {
                tv_page.setText("1" + "/" + ImgList.size());
            }

            notInit = false;
        }
    }

    private void addshowImg() {
        // The overlay is sized and placed by margins exactly over the thumbnail's bounds;
        // setMargins mutates the params object already assigned, before addView lays it out.
        LayoutParams p = new LayoutParams((int) bdInfo.width,
                (int) bdInfo.height);
        showimg.setLayoutParams(p);
        p.setMargins((int) (bdInfo.x), (int) (bdInfo.y), (int) (Width
                        - (bdInfo.x + bdInfo.width)),
                (int) (Height - (bdInfo.y + bdInfo.height)));
        MainView.addView(showimg);
        // Stays invisible until showImgAnimation(true) or close() reveals it.
        showimg.setVisibility(View.INVISIBLE);
    }

    private void initOpenImage() {
        mProgressBar.setVisibility(View.GONE);
        MainView.setVisibility(View.VISIBLE);
    }


    /**
     * Fits the image aspect ratio inside Width x Height and expresses it as scale factors of the
     * thumbnail. Example: screen 1080x1920, image 800x600, thumbnail 200x200: 1080*600/800 = 810
     * fits, so size = 5.4 and size_h = 4.05; for a 600x1200 image, 2160 > 1920, so size = 960/200
     * = 4.8 and size_h = 9.6.
     */
    private void fitRatio(float imgWidth, float imgHeight) {
        size = (Width * imgHeight / imgWidth) > Height ? (Height * imgWidth / imgHeight / bdInfo.width)
                : (Width / bdInfo.width);
        size_h = (Width * imgHeight / imgWidth) > Height ? (Height / bdInfo.height)
                : (Width * imgHeight / imgWidth / bdInfo.height);
    }

    /**
     * Same fit as fitRatio, but relative to the 300x240 loading box and written into sizes[0] and
     * sizes[1].
     */
    private void fitLoadingRation(float imgWidth, float imgHeight, float[] sizes) {
        sizes[0] = (Width * imgHeight / imgWidth) > Height ? (Height * imgWidth / imgHeight / loadingWidth)
                : (Width / loadingWidth);
        sizes[1] = (Width * imgHeight / imgWidth) > Height ? (Height / loadingHeight)
                : (Width * imgHeight / imgWidth / loadingHeight);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void showImgAnimation(boolean needMove) {
        // Setting INANIMATION makes onBackPressed ignore back until onAnimationEnd resets the
        // state.
        currentState = INANIMATION;
        fitRatio(imageInfo.width, imageInfo.height);
        AnimatorSet set = new AnimatorSet();

        // With needMove the overlay flies from the thumbnail to the center while scaling to the
        // fitted size; otherwise the image is loaded into loadingView, which grows from the
        // loading box to the fitted size while the overlay jumps straight to its fitted scale.
        if (needMove) {
            showimg.setVisibility(View.VISIBLE);
            initOpenImage();
            set.playTogether(
                    ObjectAnimator.ofFloat(showimg, "translationX", tx).setDuration(animationTime),
                    ObjectAnimator.ofFloat(showimg, "translationY", ty).setDuration(animationTime),
                    ObjectAnimator.ofFloat(showimg, "ScaleX", size).setDuration(animationTime),
                    ObjectAnimator.ofFloat(showimg, "ScaleY", size_h).setDuration(animationTime));
        } else {
            initOpenImage();
            ImageLoader.loadImage(this, imageInfo.url, loadingView, detailImageWidth, detailImageHeight, null);

            float[] sizes = new float[2];
            fitLoadingRation(imageInfo.width, imageInfo.height, sizes);

            set.playTogether(
                    ObjectAnimator.ofFloat(loadingView, "ScaleX", sizes[0]).setDuration(animationTime),
                    ObjectAnimator.ofFloat(loadingView, "ScaleY", sizes[1]).setDuration(animationTime));
            showimg.setScaleX(size);
            showimg.setScaleY(size_h);
        }

        set.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {
                // After a seventh of the duration (260/7 = 37 ms in integer math), FIT_XY makes
                // the bitmap fill the view's stretched bounds instead of the thumbnail crop.
                mHand.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        showimg.setScaleType(ScaleType.FIT_XY);
                        if (loadingView != null){
                            loadingView.setScaleType(ScaleType.FIT_XY);
                        }
                    }
                }, animationTime / 7);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // When the animation ends, the pager takes over; the overlay views are hidden,
                // loadingView is dropped and the state returns to IDLE.
                viewpager.setVisibility(View.VISIBLE);
                showimg.setVisibility(View.GONE);
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
                loadingView = null;
                currentState = IDLE;
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }
        });

        MainView.setBackgroundColor(Color.BLACK);
        // CENTER_CROP at the start matches the thumbnail's crop until the delayed switch to
        // FIT_XY.
        showimg.setScaleType(ScaleType.CENTER_CROP);
        set.start();
    }

    /**
     * Opening-page phases; each acts on the photoView field, which the load callbacks set to their
     * page before calling.
     */
    IAnimation animation = new IAnimation() {
        @Override
        public void fastLoadAnimation() {
            // Hands touches to the PhotoViewAttacher so the loaded page can be zoomed.
            photoView.setOnTouchListener(photoView.mAttacher);
            showImgAnimation(true);
        }

        @Override
        public void slowLoadAnimation() {
            photoView.setOnTouchListener(photoView.mAttacher);
            showImgAnimation(false);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public void loadingAnimation() {
            // Moves the hidden overlay to the center translation ahead of time, adds a centered
            // loading box, and clears the progress bar's translation so it sits at its layout
            // position above the other views.
            currentState = LOADING;
            showimg.setScaleType(ScaleType.FIT_XY);
            showimg.setVisibility(View.INVISIBLE);
            showimg.setTranslationX(tx);
            showimg.setTranslationY(ty);

            showLoadingView();

            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.setTranslationX(0);
            mProgressBar.setTranslationY(0);
            mProgressBar.bringToFront();
            MainView.setBackgroundColor(Color.BLACK);
            MainView.setVisibility(View.VISIBLE);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public void errAnimation() {
            // Shrinks the full-size page to the loading box size through scale and routes its
            // touches to onTouch, so a tap on the error image closes the viewer.
            currentState = LOADFAIL;
            mProgressBar.setVisibility(View.GONE);

            photoView.setScaleX(loadingWidth / photoView.getWidth());
            photoView.setScaleY(loadingHeight / photoView.getHeight());

            photoView.setOnTouchListener(CoolDetailImageActivity.this);
            photoView.setImageResource(errDrawable);
            photoView.setScaleType(ScaleType.FIT_XY);
            viewpager.setVisibility(View.VISIBLE);
            showimg.setVisibility(View.GONE);
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
        }

    };

    /**
     * Each call adds a new view, centered by margins, e.g. left (1080-300)/2 = 390.
     */
    private void showLoadingView() {
        loadingView = new com.galnonex.galnonex.ui.view.ImageView(CoolDetailImageActivity.this);
        loadingView.setScaleType(ScaleType.CENTER_CROP);
        loadingView.setImageResource(loadingDrawable);
        LayoutParams p = new LayoutParams((int) loadingWidth,
                (int) loadingHeight);
        loadingView.setLayoutParams(p);
        p.setMargins((int) ((Width - loadingWidth) / 2), (int) (Height - loadingHeight) / 2, 0, 0);
        MainView.addView(loadingView);
    }

    /**
     * Phases for pages other than the opening one; fastLoadAnimation is the empty inherited one,
     * so a successful load only sets the bitmap.
     */
    IStatusAnimation statusAnimation = new IStatusAnimation() {

        @Override
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public void slowLoadAnimation() {
            photoView.setVisibility(View.INVISIBLE);
            photoView.setScaleType(ScaleType.FIT_CENTER);
            photoView.setOnTouchListener(photoView.mAttacher);
            photoView.setScaleX(1);
            photoView.setScaleY(1);
            photoView.setVisibility(View.VISIBLE);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public void loadingAnimation() {
            // photoView fills the screen, so scaling by box/screen size shows it about as large as
            // the loading box.
            photoView.setScaleX(loadingWidth / Width);
            photoView.setScaleY(loadingHeight / Height);
            photoView.setImageResource(loadingDrawable);
            photoView.setScaleType(ScaleType.FIT_XY);
            photoView.setOnTouchListener(CoolDetailImageActivity.this);
        }

        @Override
        public void errAnimation() {
            photoView.setImageResource(errDrawable);
        }

    };


    @Override
    public void onBackPressed() {
        // Back is ignored while the opening animation runs; close() also sets hasBack, so a later
        // back press after a tap-close does not restart it.
        if (currentState != INANIMATION) {
            if (!hasBack) {
                close();
            }
            hasBack = true;
        }
    }

    private void closeQuiet() {
        // Ends without the return animation.
        MainView.setVisibility(View.GONE);
        finish();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Swiping away from the opening page sets IDLE, so back works even if the opening
        // animation has not finished.
        if (position != index) {
            currentState = IDLE;
        }

        // Evaluated left to right, so position 2 with 5 images gives "3/5", not "21/5".
        tv_page.setText(position + 1 + "/" + ImgList.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Each page is a new PhotoView filling the container; a tap on it closes the viewer.
     */
    class PhotoPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return ImgList.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, final int position) {
            // Overwrites the shared field with the newest page; the load callbacks reset it to
            // their own page before animating.
            photoView = new PhotoView(container.getContext());
            photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    //点击图片退出
                    close();
                }
            });
            container.addView(photoView, LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);

            // Only the first creation of the opening page gets the opening animation; recreating
            // it after a swipe back uses the plain path.
            if (isFirst && position == index) {
                initFirstPhotoView(photoView, ImgList.get(position).url, position);
            } else {
                loadElsePhotoView(photoView, ImgList.get(position).url, position);
            }

            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its view itself.
            return view == object;
        }
    }

    private void initFirstPhotoView(final PhotoView photoView, String url, final int position) {
        // Cleared before loading so a recreation of this page during the load takes the plain
        // path.
        isFirst = false;
        ImageLoader.loadImage(this, url, photoView, detailImageWidth,
                detailImageHeight, new ImageLoader.OnLoadImageCallback() {
                    @Override
                    public void onLoadSuccess(Bitmap bitmap) {
                        CoolDetailImageActivity.this.photoView = photoView;
                        // A null bitmap is treated as a failure and shows the error image.
                        if (bitmap == null) {
                            animation.errAnimation();
                        } else {
                            // Stores the bitmap size before fastLoadAnimation, whose fitRatio
                            // reads it through imageInfo.
                            ImgList.get(position).width = bitmap.getWidth();
                            ImgList.get(position).height = bitmap.getHeight();
                            photoView.setImageBitmap(bitmap);
                            animation.fastLoadAnimation();
                        }
                    }

                    @Override
                    public void onLoadFail() {
                        CoolDetailImageActivity.this.photoView = photoView;
                        animation.errAnimation();
                    }
                });
    }

    /**
     * Same load as initFirstPhotoView, but its results drive statusAnimation and no opening
     * animation.
     */
    private void loadElsePhotoView(final PhotoView photoView, String url, final int position) {
        ImageLoader.loadImage(this, url, photoView,
                detailImageWidth, detailImageHeight, new ImageLoader.OnLoadImageCallback() {
                    @Override
                    public void onLoadSuccess(Bitmap bitmap) {
                        CoolDetailImageActivity.this.photoView = photoView;
                        if (bitmap == null) {
                            statusAnimation.errAnimation();
                        } else {
                            ImgList.get(position).width = bitmap.getWidth();
                            ImgList.get(position).height = bitmap.getHeight();
                            photoView.setImageBitmap(bitmap);

                            statusAnimation.fastLoadAnimation();
                        }
                    }

                    @Override
                    public void onLoadFail() {
                        CoolDetailImageActivity.this.photoView = photoView;
                        statusAnimation.errAnimation();
                    }
                });
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void close(){
        hasBack = true;
        // Reloads the current page into the overlay, since it still holds the opening image.
        ImageLoader.loadImage(this,
                ImgList.get(viewpager.getCurrentItem()).url, showimg,
                detailImageWidth, detailImageHeight, null);

        viewpager.setVisibility(View.GONE);
        tv_page.setVisibility(View.GONE);
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        mProgressBar.setVisibility(View.GONE);
        showimg.setVisibility(View.VISIBLE);

        // A transparent background lets the calling screen show through during the shrink.
        MainView.setBackgroundColor(Color.TRANSPARENT);
        int i = viewpager.getCurrentItem();
        // Grid offset of the current page from the opening one, in column and row steps. Example:
        // NumsInLine 3, initPosition 0, index 1, current 5: column 2-1 = 1 and row 1-0 = 1, so the
        // overlay ends one cell right and one down from the opening thumbnail.
        to_x = bdInfo.tx
                * ((bdInfo.initPosition + i) % bdInfo.NumsInLine - (index + bdInfo.initPosition)
                % bdInfo.NumsInLine);

        to_y = bdInfo.ty
                * ((bdInfo.initPosition + i) / bdInfo.NumsInLine - (index + bdInfo.initPosition)
                / bdInfo.NumsInLine);

        // An unloaded page still has the thumbnail size, so it starts at scale 1; otherwise the
        // overlay starts at the fitted size and shrinks to 1.
        if (ImgList.get(i).width == bdInfo.width && ImgList.get(i).height == bdInfo.height) {
            showimg.setScaleX(1);
            showimg.setScaleY(1);
        } else {
            fitRatio(ImgList.get(i).width, ImgList.get(i).height);
            showimg.setScaleX(size);
            showimg.setScaleY(size_h);
        }

        MoveBackView();
    }

    private void MoveBackView() {
        AnimatorSet set = new AnimatorSet();
        // Each animator runs from the overlay's current scale and translation to scale 1 and
        // translation to_x, to_y.
        set.playTogether(
                ObjectAnimator.ofFloat(showimg, "ScaleX", 1).setDuration(animationTime),
                ObjectAnimator.ofFloat(showimg, "ScaleY", 1).setDuration(animationTime),
                ObjectAnimator.ofFloat(showimg, "translationX", to_x).setDuration(animationTime),
                ObjectAnimator.ofFloat(showimg, "translationY", to_y).setDuration(animationTime));
        set.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {
                // At three quarters of the duration (260 - 65 = 195 ms) it returns to CENTER_CROP
                // to match the thumbnail's look.
                mHand.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        showimg.setScaleType(ScaleType.CENTER_CROP);
                    }
                }, animationTime - animationTime / 4);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Drops any pending scale-type switch before the activity finishes.
                mHand.removeCallbacksAndMessages(null);

                showimg.setVisibility(View.GONE);
                finish();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }
        });
        set.start();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void showLoadingBar() {
        // Moves the progress bar so its center lands on the thumbnail's center; it must run after
        // bdInfo.y is adjusted.
        float pro_tx = (bdInfo.x + bdInfo.width / 2)
                - (mProgressBar.getX() + (mProgressBar.getWidth() / 2));
        float pro_ty = (bdInfo.y + bdInfo.height / 2)
                - (mProgressBar.getY() + (mProgressBar.getHeight() / 2));
        mProgressBar.setVisibility(View.VISIBLE);
        mProgressBar.setTranslationX(pro_tx);
        mProgressBar.setTranslationY(pro_ty);
    }

    /**
     * Builds "#W<w>#H<h><url>" and returns null for a null url.
     */
    private String getCacheKey(String url, int maxWidth, int maxHeight) {
        if (url == null) {
            return null;
        }
        return getUniqueKey(new StringBuilder(url.length() + 12)
                .append("#W").append(maxWidth)
                .append("#H").append(maxHeight)
                .append(url)
                .toString());
    }

    private String getUniqueKey(String key) {
        // The key is split in half and the two String hash codes are joined as decimal text, e.g.
        // "#W720#H720a" splits into "#W720" and "#H720a".
        int firstHalfLength = key.length() / 2;
        String localFilename = String.valueOf(key.substring(0, firstHalfLength).hashCode());
        localFilename += String.valueOf(key.substring(firstHalfLength).hashCode());
        return localFilename;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                currentTime = System.currentTimeMillis();
                downX = event.getRawX();
                downY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                //close image
                if ((System.currentTimeMillis() - currentTime) < 150
                        && Math.abs(event.getRawX() - downX) < 15
                        && Math.abs(event.getRawY() - downY) < 15) {
                    close();
                }
                break;
        }
        // Returns false for the pager so its own swipe handling still runs, and true for the page
        // views routed here, which consumes their events.
        return v.getId() != R.id.vp_photo;
    }

    /**
     * The four phases a page load can trigger: image already loaded, slow load, loading in
     * progress and failure.
     */
    public interface IAnimation {
        void fastLoadAnimation();

        void slowLoadAnimation();

        void loadingAnimation();

        void errAnimation();
    }

    /**
     * Supplies an empty fastLoadAnimation so the anonymous subclasses implement only the other
     * three.
     */
    public static abstract class IStatusAnimation implements IAnimation {
        @Override
        public void fastLoadAnimation() {
        }
    }

    /**
     * Set by instantiateItem to the page created last, and by each page's load callback to that
     * page before the animation callbacks, which act on this field, run.
     */
    PhotoView photoView;

}
