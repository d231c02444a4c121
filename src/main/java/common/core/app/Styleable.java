package common.core.app;

import com.dream.ruler.R;

/**
 * The styleable arrays that aapt makes from res/values/attrs.xml.
 */
public class Styleable {

    /**
     * Index 0 is the ruler's unit mode.
     */
    public static final int[] RulerView = R.styleable.RulerView;
}
