package unnamed;

import android.app.Activity;

/**
 * Base of the app's screens; they call nothing of it beyond Activity.
 */
public class BaseActivity extends Activity {
}
