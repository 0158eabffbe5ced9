// Stand-in for com.android.support:appcompat-v7 android.support.v7.app.AppCompatActivity:
// the platform Activity, with the support action bar handed to the platform one.
package android.support.v7.app;

import android.app.Activity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends Activity {

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }
}
