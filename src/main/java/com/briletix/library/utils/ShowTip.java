/*
 * Drives a list footer that shows either a loading spinner or a tap-to-retry message. The
 * constructor looks up the spinner, text and refresh icon inside the given footer view.
 * showAnimation starts loading, and setResult then either hides the footer or shows the retry
 * state. Tapping the retry state returns the footer to loading and asks the listener for more
 * data.
 */
package com.briletix.library.utils;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.briletix.library.R;

public class ShowTip {
    /**
     * 点击加载的接口
     */
    public interface ShowLoadListener {
        /**
         * Called from the footer click handler in setResult, always with an empty string.
         */
        public abstract void onLoading(String type);
    }

    /**
     * Kept so a retry tap can restart the same spinner animation; if showAnimation was never
     * called, retries show the spinner without animation.
     */
    Animation anim;
    ImageView iv_refresh;
    Drawable refresh_icon;
    TextView foot_more;
    ImageView progress;
    View LoadingView,view;
    ShowLoadListener showLoadListener;

    /**
     * footView must contain all three ids used below, or later setText and setVisibility calls
     * fail on null views.
     */
    public ShowTip(Activity activity, View footView,
                   ShowLoadListener showLoadListener) {
        this.showLoadListener = showLoadListener;
        LoadingView = footView;
        progress = footView.findViewById(R.id.listview_foot_progress);
        foot_more = footView.findViewById(R.id.listview_foot_more);
        iv_refresh = footView.findViewById(R.id.iv_refresh);
        if (refresh_icon != null) {
            refresh_icon = activity.getResources().getDrawable(
                    R.drawable.refresh_icon);
        }
    }

    public void setTip(String tip) {
        foot_more.setText(tip);
    }

    public void showAnimation(Animation anim) {
        this.anim = anim;
        progress.setAnimation(anim);
        iv_refresh.setVisibility(View.GONE);
    }

    public void setVisibility(int visibility){
        if(LoadingView!=null)LoadingView.setVisibility(visibility);
    }

    /**
     * A size of 0 means nothing came back, so the retry state is shown; any other size hides the
     * whole footer.
     */
    public void setResult(int size, String showtext) {
        if (size == 0) {
            LoadingView.setVisibility(View.VISIBLE);
            iv_refresh.setVisibility(View.VISIBLE);
            progress.setVisibility(View.GONE);
            progress.clearAnimation();
            foot_more.setText(showtext);
            LoadingView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    //要求重新刷新数据
                    if (showLoadListener != null
                            && iv_refresh.getVisibility() == View.VISIBLE) {
                        progress.setVisibility(View.VISIBLE);
                        iv_refresh.setVisibility(View.GONE);
                        if (anim != null)
                            progress.setAnimation(anim);
                        foot_more.setText("正在获取。。。。");
                        showLoadListener.onLoading("");

                    }
                }
            });
        } else {
            if (LoadingView.getVisibility() != View.GONE)
                LoadingView.setVisibility(View.GONE);
        }
    }
}
