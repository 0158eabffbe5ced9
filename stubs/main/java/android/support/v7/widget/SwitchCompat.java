// Stand-in for com.android.support:appcompat-v7 android.support.v7.widget.SwitchCompat: the platform android.widget.Switch.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * Extends the platform Switch, whereas the support SwitchCompat extends CompoundButton and draws
 * itself, so there it is not an instance of Switch.
 */
public class SwitchCompat extends Switch {

    public SwitchCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
