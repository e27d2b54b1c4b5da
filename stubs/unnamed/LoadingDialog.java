// Stand-in for the outside loading dialog library: hands on to the platform's ProgressDialog.
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialog extends ProgressDialog {
    public LoadingDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final LoadingDialog dialog;

        public Builder(Context context) {
            dialog = new LoadingDialog(context);
        }

        public Builder setTitle(String title) {
            dialog.setTitle(title);
            return this;
        }

        public Builder setMessage(String message) {
            dialog.setMessage(message);
            return this;
        }

        public Builder setProgress(boolean indeterminate, int max) {
            dialog.setIndeterminate(indeterminate);
            dialog.setMax(max);
            return this;
        }

        public LoadingDialog build() {
            return dialog;
        }
    }
}
