package common.core.app.ui;

import android.app.Activity;

import butterknife.ButterKnife;

/**
 * The base of every activity: once the content view is set, its view binding is bound.
 */
public class BaseActivity extends Activity {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ButterKnife.bind(this);
    }
}
