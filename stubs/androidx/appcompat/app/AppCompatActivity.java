// Stand-in for AppCompatActivity (androidx.appcompat.app): a plain platform Activity.
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
