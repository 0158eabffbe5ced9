// Stand-in for com.android.support:support-fragment android.support.v4.app.Fragment: the platform android.app.Fragment,
// so it is added through the activity's getFragmentManager() like the app's own fragments.
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
