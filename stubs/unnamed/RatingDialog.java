// Stand-in for the outside rating dialog library: the icon, the message and five stars; a chosen
// rating closes it and calls the listener, and five stars also open the store page.
package unnamed;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

public class RatingDialog extends Dialog {
    public RatingDialog(Context context) {
        super(context);
    }

    public static class Builder {
        public interface RatingListener {
            void onRatingSelected(float rating, boolean thanksToCustomer);
        }

        private final Context context;
        private Drawable icon;
        private int color;
        private String playStoreUrl;
        private String message;
        private RatingListener ratingListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setIcon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        public Builder setColor(int color) {
            this.color = color;
            return this;
        }

        public Builder setPlayStoreUrl(String playStoreUrl) {
            this.playStoreUrl = playStoreUrl;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setRatingListener(RatingListener ratingListener) {
            this.ratingListener = ratingListener;
            return this;
        }

        public RatingDialog build() {
            final RatingDialog dialog = new RatingDialog(context);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            ImageView iconView = new ImageView(context);
            iconView.setImageDrawable(icon);
            layout.addView(iconView);
            TextView messageView = new TextView(context);
            messageView.setText(message);
            layout.addView(messageView);
            RatingBar ratingBar = new RatingBar(context);
            ratingBar.setNumStars(5);
            ratingBar.setStepSize(1);
            ratingBar.setProgressTintList(ColorStateList.valueOf(context.getResources().getColor(color)));
            ratingBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            layout.addView(ratingBar);
            ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
                    dialog.dismiss();
                    if (rating == 5) {
                        try {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(playStoreUrl)));
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    ratingListener.onRatingSelected(rating, rating == 5);
                }
            });
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
