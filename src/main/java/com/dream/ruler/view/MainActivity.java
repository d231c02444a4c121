package com.dream.ruler.view;

import android.os.Bundle;
import android.view.View;

import com.dream.ruler.R;

import common.core.app.ui.BaseActivity;
import common.core.app.util.AppUtil;

/**
 * 首页：角度尺，以及尺子和打赏的入口
 */
public class MainActivity extends BaseActivity {

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_ruler:
                AppUtil.startActivity(this, RulerActivity.class);
                break;
            case R.id.btn_reward:
                AppUtil.startActivity(this, RewardActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
    }
}
