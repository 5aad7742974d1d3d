// Stand-in for the Android support library (android.support.v7.app): NotificationCompat.Builder handing on to android.app.Notification.Builder.
package android.support.v7.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

public class NotificationCompat {
    /** Channel that notifications built here are posted on (SDK 26+ needs one). */
    public static final String DEFAULT_CHANNEL_ID = "default";

    public static class Builder {
        private final Context mContext;
        private final Notification.Builder mBuilder;

        public Builder(Context context) {
            mContext = context;
            mBuilder = new Notification.Builder(context, DEFAULT_CHANNEL_ID);
        }

        public Builder setContentIntent(PendingIntent intent) {
            mBuilder.setContentIntent(intent);
            return this;
        }

        public Builder setSmallIcon(int icon) {
            mBuilder.setSmallIcon(icon);
            return this;
        }

        public Builder setAutoCancel(boolean autoCancel) {
            mBuilder.setAutoCancel(autoCancel);
            return this;
        }

        public Builder setContentTitle(CharSequence title) {
            mBuilder.setContentTitle(title);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            mBuilder.setContentText(text);
            return this;
        }

        public Builder setTicker(CharSequence ticker) {
            mBuilder.setTicker(ticker);
            return this;
        }

        public Notification build() {
            NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null && nm.getNotificationChannel(DEFAULT_CHANNEL_ID) == null) {
                nm.createNotificationChannel(new NotificationChannel(DEFAULT_CHANNEL_ID, "Notifications",
                        NotificationManager.IMPORTANCE_DEFAULT));
            }
            return mBuilder.build();
        }
    }
}
