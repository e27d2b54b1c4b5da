package unnamed;

import android.app.Activity;
import android.os.Handler;

/**
 * Base of the app's screens. Their ad waits post on handler, which onDestroy empties, so a closed
 * screen opens nothing.
 */
public class BaseActivity extends Activity {
    public Handler handler = new Handler();

    @Override
    public void onDestroy() {
        // A null token removes every pending callback and message, whatever posted them.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
