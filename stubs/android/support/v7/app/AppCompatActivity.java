// Stand-in for the Android support library (android.support.v7.app): AppCompatActivity, a FragmentActivity.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
}
