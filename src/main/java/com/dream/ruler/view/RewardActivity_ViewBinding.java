/*
 * Connects the tip screen's three clickable views to RewardActivity.onClick through ButterKnife's
 * helpers. Each view is looked up in the given root view and gets a debouncing listener that
 * forwards the clicked view, so onClick can branch on its id.
 */
package com.dream.ruler.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dream.ruler.R;

/**
 * 打赏
 */
public class RewardActivity_ViewBinding implements Unbinder {

    /**
     * findRequiredView throws if an id is missing from the layout, so the layout must contain
     * img_back and both reward entries; the string names the bound method for that error message.
     */
    public RewardActivity_ViewBinding(final RewardActivity target, View source) {
        Utils.findRequiredView(source, R.id.img_back, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        Utils.findRequiredView(source, R.id.layout_reward_zhifubao, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        Utils.findRequiredView(source, R.id.layout_reward_wechat, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    public void unbind() {
    }
}
