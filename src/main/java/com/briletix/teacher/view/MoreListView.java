/*
 * Extends ListView with a "load more" footer and calls a listener when the user lifts or cancels a
 * touch while the footer is on screen. onScroll records the position just past the last visible
 * row, and onTouchEvent compares it with getCount(), which includes the footer. A small state
 * machine goes from DONE to REFRESHING on trigger. The host then calls onMoreComplete to re-arm
 * it, or onRefreshComplete to stop further loads. A listener must be set before the first trigger.
 */
package com.briletix.teacher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.briletix.teacher.R;

/**
 * 底部加载更多的ListView
 *
 * @title MoreListView
 */
public class MoreListView extends ListView implements AbsListView.OnScrollListener {
    private LayoutInflater inflater; // 加载布局的对象
    View more;  //加载更多布局
    ImageView iv_more; //加载更多图片
    TextView  tv_more;//加载更多文字
    Animation loadingAnim;  //加载动画
    /**
     * For example, first visible 5 and 4 rows visible gives 9, which equals getCount() of 9
     * exactly when the footer row is showing.
     */
    private int endtemIndex;   //最后一个可见的item之后的位置

    private static final int PULL_To_REFRESH = 0;
    private static final int Over_Done = 1;         //已加载结束
    private static final int REFRESHING = 2;       //刷新中
    private static final int DONE = 3;             //完成
    // 设置item子项的状态变量
    private int state = DONE;  //默认DONE
    OnRefreshListener refreshListener; // 刷新接口

    public MoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);  //自定义的初始化
    }

    public MoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 自定义的初始化
     *
     * @param context
     */
    private void init(Context context) {
        loadingAnim = AnimationUtils.loadAnimation(context, R.anim.loading_style);
        inflater = LayoutInflater.from(context);
        more = inflater.inflate( R.layout.more_item, null);
        // Adding the footer here means getCount() always counts it, which is what the bottom check
        // relies on.
        addFooterView(more);
        setOnScrollListener(this);    //设置滚动监听
        iv_more=(ImageView)more.findViewById(R.id.iv_more);
        tv_more=(TextView)more.findViewById(R.id.tv_more);
    }

    /**
     * 滚动时调用
     */
    public void onScroll(AbsListView view, int firstVisiableItem,
                         int visibleItemCount, int totalItemCount) {
        endtemIndex = firstVisiableItem + visibleItemCount;
    }

    /**
     * 滚动状态改变时调用
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {


    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE: //移动的时候
                //判断底部
                if (endtemIndex==getCount()&&state!=REFRESHING&&state!=Over_Done&&iv_more.getVisibility()==View.VISIBLE) {
                    iv_more.setVisibility(View.GONE);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: //离开的时候
                //判断底部
                if (endtemIndex==getCount()&&3==state) {
                    state=REFRESHING;
                    iv_more.setVisibility(View.VISIBLE);
                    iv_more.startAnimation(loadingAnim);
                    // Called without a null check, so setOnRefreshListener must have been called
                    // first.
                    refreshListener.onRefresh();
                }
                break;
        }
        // Always handed on so normal scrolling and selection still work.
        return super.onTouchEvent(ev);
    }
    /**
     * 刷新接口
     */
    public interface OnRefreshListener {
        public void onRefresh();
    }

    /**
     * 刷新监听
     */
    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }


    /**
     * 刷新完成后更新
     *
     * @param update
     */
    public void onMoreComplete(String update) {
        // Returning to DONE re-arms the footer trigger for the next load.
        state = DONE;
        iv_more.setVisibility(View.GONE);
        iv_more.clearAnimation();
        tv_more.setText(update);
    }
    /**
     * 刷新完成后更新
     *
     * @param update
     */
    public void onRefreshComplete(String update) {
        // Over_Done blocks every later trigger; only onMoreComplete puts the state back to DONE.
        state = Over_Done;
        iv_more.setVisibility(View.GONE);
        iv_more.clearAnimation();
        tv_more.setText(update);
    }
    /**
     * 禁用越界滚动
     */
    @Override
    public int getOverScrollMode() {
        // Overriding the getter forces no over-scroll effect whatever mode is set elsewhere.
        return View.OVER_SCROLL_NEVER;
    }
}
