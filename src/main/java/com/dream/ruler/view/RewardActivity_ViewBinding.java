package com.dream.ruler.view;

import android.view.View;

import b.b.b_2;
import b.b.c_2;

import butterknife.Unbinder;

import com.dream.ruler.R;

/**
 * 打赏
 */
public class RewardActivity_ViewBinding implements Unbinder {

    /**
     * Each of the three click targets forwards to RewardActivity.onClick, which tells them apart
     * by view id.
     */
    public RewardActivity_ViewBinding(final RewardActivity target, View source) {
        c_2.a(source, R.id.img_back, "method 'onClick'").setOnClickListener(new b_2() {
            @Override
            public void a(View view) {
                target.onClick(view);
            }
        });
        c_2.a(source, R.id.layout_reward_zhifubao, "method 'onClick'").setOnClickListener(new b_2() {
            @Override
            public void a(View view) {
                target.onClick(view);
            }
        });
        c_2.a(source, R.id.layout_reward_wechat, "method 'onClick'").setOnClickListener(new b_2() {
            @Override
            public void a(View view) {
                target.onClick(view);
            }
        });
    }

    /**
     * Nothing is released here, so the listeners stay attached to the views.
     */
    @Override
    public void unbind() {
    }
}
