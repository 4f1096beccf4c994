/*
 * Shows two lists of dated rows built from TeacherLive and Achievement objects, with each row and
 * each of two text links opening a full list screen. onCreate takes the teacher from the host
 * activity's intent, and onCreateView inflates the layout and wires the two links. The host then
 * passes entries to setExp and setAch, which need the views from onCreateView. The teacher can
 * later be replaced through initinfo or a message to handler. Every click reads the current
 * teacher and, if one is known, passes its uid as teacher_uid to the started activity.
 */
package com.briletix.teacher.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.support.serviceloader.util.OnTimeCheck;
import com.briletix.teacher.R;
import com.briletix.teacher.activity.TeacherAchievementActivity;
import com.briletix.teacher.activity.TeacherLiveActivity;
import com.briletix.teacher.bean.Achievement;
import com.briletix.teacher.bean.Teacher;
import com.briletix.teacher.bean.TeacherLive;

import java.util.ArrayList;

public class ExperienceFragment extends Fragment implements View.OnClickListener {

    LinearLayout linear_live, linear_achievement;
    TextView tv_live, tv_achievement;
    /**
     * Starts null and is set from the intent, initinfo or handler; it is read only when a click
     * builds an intent.
     */
    Teacher teacher = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A bundle without the teacher key makes getSerializable return null, which clears any
        // teacher set earlier through initinfo.
        if (getActivity().getIntent().getExtras() != null) {
            teacher = (Teacher) getActivity().getIntent().getExtras().getSerializable("teacher");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.expinfo_layout, container, false);
        linear_live = (LinearLayout) view.findViewById(R.id.linear_live);
        linear_achievement = (LinearLayout) view.findViewById(R.id.linear_achievement);
        tv_live = (TextView) view.findViewById(R.id.tv_live);
        tv_achievement = (TextView) view.findViewById(R.id.tv_achievement);
        // Only these two text views get this fragment as listener; onClick tells them apart by id.
        tv_live.setOnClickListener(this);
        tv_achievement.setOnClickListener(this);
        return view;
    }

    /**
     * Builds one row for a TeacherLive, or returns null when the fragment is detached, which
     * setExp skips. The title joins the begin and end dates with '-', and the detail is cut to
     * four lines ending in an ellipsis.
     */
    View TeacherLiveView(TeacherLive teacherLive) {
        View commentView = null;
        if (getActivity() != null) {
            // Inflated without a parent, so the row root's layout attributes are dropped and
            // addView in setExp applies LinearLayout defaults.
            commentView = LayoutInflater.from(getActivity()).inflate(
                    R.layout.teacherlive_item, null);
            TextView tv_title = (TextView) commentView
                    .findViewById(R.id.tv_title);
            tv_title.setText(teacherLive.getDate_begin() + "-" + teacherLive.getDate_end());
            tv_title.setTextColor(getResources().getColor(R.color.app_blue));
            TextView tv_content = ((TextView) commentView
                    .findViewById(R.id.tv_content));
            tv_content.setText(teacherLive.getDetail());
            tv_content.setTextColor(getResources().getColor(R.color.bgray));
            tv_content.setMaxLines(4);
            tv_content.setEllipsize(TextUtils.TruncateAt.END);
            // The listener reads the teacher field at click time, not when the row is built, so a
            // teacher set later is still used.
            commentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent();
                    if (teacher != null) {
                        intent.putExtra("teacher_uid", teacher.getUid());
                    }
                    intent.setClass(getActivity(), TeacherLiveActivity.class);
                    startActivity(intent);
                }
            });
        }
        return commentView;
    }

    /**
     * Ignores null, so this call never clears a known teacher.
     */
    public void initinfo(Teacher teacher) {
        if (teacher != null)
            this.teacher = teacher;
    }

    /**
     * Same pattern as TeacherLiveView: the title is date and title separated by four spaces, the
     * detail is capped at four lines with no ellipsis set, and a click opens the achievement list.
     */
    View AchievementView(Achievement achievement) {
        if (getActivity() == null) {
            return null;
        }
        View commentView = LayoutInflater.from(getActivity()).inflate(
                R.layout.teacherachieve_item, null);
        TextView tv_title = (TextView) commentView
                .findViewById(R.id.tv_title);
        tv_title.setText(achievement.getDate() + "    " + achievement.getTitle());
        tv_title.setTextColor(getResources().getColor(R.color.app_blue));
        TextView tv_content = ((TextView) commentView
                .findViewById(R.id.tv_content));
        tv_content.setText(achievement.getDetail());
        tv_content.setMaxLines(4);
        commentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                if (teacher != null) {
                    intent.putExtra("teacher_uid", teacher.getUid());
                }
                intent.setClass(getActivity(),
                        TeacherAchievementActivity.class);
                startActivity(intent);
            }
        });
        return commentView;
    }

    /**
     * Created on the thread that constructs the fragment, so messages run on that thread's looper.
     * Only what 9 with arg1 0 has an effect, and obj must then be a Teacher or the cast throws;
     * other messages are ignored.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 9:
                    if (msg.arg1 == 0) {
                        teacher = (Teacher) msg.obj;
                    }
                    break;
            }
        }
    };

    /**
     * Must run after onCreateView, since it adds to linear_live and sets tv_live. A null or empty
     * list changes nothing. Otherwise each entry adds one row, and rows from earlier calls stay,
     * so calling twice shows the entries twice.
     */
    public void setExp(ArrayList<TeacherLive> teacherLives) {
        if (teacherLives != null && teacherLives.size() > 0) {
            for (TeacherLive teacher : teacherLives) {
                View commentView0 = this.TeacherLiveView(teacher);
                if (commentView0 != null) {
                    linear_live.addView(commentView0);
                }
            }
            linear_live.setVisibility(View.VISIBLE);
            tv_live.setText("查看更多");
        }

    }

    /**
     * Achievement counterpart of setExp, with the same call-order requirement and empty-list
     * behaviour, filling linear_achievement and tv_achievement.
     */
    public void setAch(ArrayList<Achievement> teacherLives) {
        if (teacherLives != null && teacherLives.size() > 0) {
            for (Achievement achieve : teacherLives) {
                View studentcommentView0 = this.AchievementView(achieve);
                if (studentcommentView0 != null) {
                    linear_achievement.addView(studentcommentView0);
                }
            }
            linear_achievement.setVisibility(View.VISIBLE);
            tv_achievement.setText("查看更多");
        }

    }

    @Override
    public void onClick(View arg0) {

        // OnTimeCheck.onclick decides whether this click proceeds; when it returns false nothing
        // happens.
        if (OnTimeCheck.onclick(arg0)) {
            if (arg0.getId() == R.id.tv_live) {
                // Without a known teacher the intent carries no teacher_uid extra.
                Intent intent = new Intent();
                if (teacher != null) {
                    intent.putExtra("teacher_uid", teacher.getUid());
                }
                intent.setClass(getActivity(), TeacherLiveActivity.class);
                startActivity(intent);

            } else if (arg0.getId() == R.id.tv_achievement) {
                Intent intent = new Intent();
                if (teacher != null) {
                    intent.putExtra("teacher_uid", teacher.getUid());
                }
                intent.setClass(getActivity(),
                        TeacherAchievementActivity.class);
                startActivity(intent);

            }
        }
    }

}
