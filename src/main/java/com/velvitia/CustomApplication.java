/*
 * Sets up app-wide services when the process starts and exposes a few notification helpers to the
 * rest of the app. onCreate runs in a fixed order. It stores the singleton, registers the news
 * notification channel and logs the Firebase instance token asynchronously. It then starts a
 * rate-dialog session, registers Parse subclasses, enables the local datastore and initializes
 * Parse with automatic users. When online, it builds a default ACL once a user lookup returns. The
 * notification methods forward to the MyAppsNotificationManager held in a field, so they depend on
 * onCreate having run first.
 */
package com.velvitia;

import android.app.Application;
import android.content.Context;
import android.os.StrictMode;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDex;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.velvitia.Activities.MyAppsNotificationManager;
import com.parse.FindCallback;
import com.parse.Parse;
import com.parse.ParseACL;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.List;

import rateusdialoghelper.RateDialogHelper;

public class CustomApplication extends Application {
    /**
     * Set at the start of onCreate and read through getInstance; it stays null until then.
     */
    private static CustomApplication mInstance;
    static final String TAG2 = "Panagram";
    private static final String TAG = CustomApplication.class.getSimpleName();
    MyAppsNotificationManager myAppsNotificationManager;

    @Override
    public void onCreate() {
        super.onCreate();
        //When the application starts
        mInstance = this;

        //Get an instance of notification manager and create a notification channel
        myAppsNotificationManager = MyAppsNotificationManager.getInstance(this); 
        // The channel ID, name and description all come from string resources.
        myAppsNotificationManager.registerNotificationChannelChannel(getString(R.string.NEWS_CHANNEL_ID),
                getString(R.string.CHANNEL_NEWS),
                getString(R.string.CHANNEL_DESCRIPTION));


        FirebaseMessaging.getInstance().isAutoInitEnabled();


        // The token is fetched asynchronously and only logged; onCreate carries on without waiting
        // for it.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        try {
                            if(!task.isComplete()){

                                Log.i(getString(R.string.DEBUG_TAG)," Task Filed");
                                return;
                            }
                            // If the task failed, getResult throws, and the catch below shows the
                            // connectivity toast instead of logging a token.
                            Log.i(getString(R.string.DEBUG_TAG)," The completed result: " +task.getResult().getToken());
                        }catch (Exception e){
                            Toast.makeText(getApplicationContext(),"Please Check Your Internet Connection",Toast.LENGTH_LONG).show();
                        }

                    }
                });

        //Rate dialog integration
        RateDialogHelper.onNewSession(getApplicationContext());

        //Initialize Parse
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        //Register Parse subclasses
        ParseObject.registerSubclass(Photo.class);
        // Parse subclasses are registered before Parse.initialize, so objects it loads from the
        // local datastore already get their subclass.
        ParseObject.registerSubclass(Comment.class);
        // The local datastore has to be enabled before Parse.initialize, which is why this call
        // comes first.
        Parse.enableLocalDatastore(this);
        Parse.initialize(this);
        // With automatic users enabled, ParseUser.getCurrentUser returns an anonymous user when
        // nobody has logged in.
        ParseUser.enableAutomaticUser();
        // The ACL is final so the query callback can add the write grant to it later; it only
        // becomes the default once that callback succeeds.
        final ParseACL defaultACL = new ParseACL();
        defaultACL.setPublicReadAccess(true);

        // When offline, or when the lookup fails or finds no match, no default ACL is set in this
        // session, so new objects keep Parse's own default access.
        if (!BaseActivity.isNetworkAvailable(CustomApplication.this)) {
            Toast.makeText(CustomApplication.this,"No Internet Available", Toast.LENGTH_LONG).show();
        } else {
            //Default ACL: public read, write access only for the "dashboard" user
            ParseQuery<ParseUser> query = ParseUser.getQuery();
            query.whereEqualTo("username", "dashboard");
            query.findInBackground(new FindCallback<ParseUser>()
            {
                @Override
                public void done(List<ParseUser> objects, ParseException e)
                {
                    // Only the first match is used; the size check keeps objects.get(0) from
                    // failing on an empty result.
                    if (e == null && objects != null && objects.size()>0)
                    {
                        ParseUser parseUser = objects.get(0);
                        defaultACL.setWriteAccess(parseUser, true);
                        // The second argument, true, also gives the current user read and write
                        // access on each object created afterwards with this default.
                        ParseACL.setDefaultACL(defaultACL, true);


                    }
                }
            });
        }



    }

    /**
     * Returns null if called before onCreate has run.
     */
    public static synchronized CustomApplication getInstance() {
        return mInstance;
    }

    /**
     * To trigger notification
     */
    public void triggerNotification(Class resultActivity,
                                    String contentTitle,
                                    String contentText,
                                    String tickerText,
                                    String imageUrl,
                                    final int notificationID,
                                    boolean customsound,
                                    int s_icon,
                                    int channelID) {
        // Passes all arguments through in the same order, including channelID.
        myAppsNotificationManager.triggerNotification(resultActivity,contentTitle,
                contentText,
                tickerText,
                imageUrl,
                notificationID,
                customsound,
                s_icon,
                channelID);
    }

    public void triggerNotification(Class resultActivity,
                                    String contentTitle,
                                    String contentText,
                                    String tickerText,
                                    String imageUrl,
                                    final int notificationID,
                                    boolean customsound,
                                    int s_icon) {
        // Same as the overload above, but with no channel argument.
        myAppsNotificationManager.triggerNotification(resultActivity,contentTitle,
                contentText,
                tickerText,
                imageUrl,
                notificationID,
                customsound,
                s_icon);
    }

    public void triggerNotificationWithBackStack(Class resultActivity,
                                    String contentTitle,
                                    String contentText,
                                    String tickerText,
                                    String imageUrl,
                                    final int notificationID,
                                    boolean customsound,
                                    int s_icon,
                                                 int ChannelID) {
        myAppsNotificationManager.triggerNotificationWithBackStack(resultActivity,contentTitle,
                contentText,
                tickerText,
                imageUrl,
                notificationID,
                customsound,
                s_icon,
                ChannelID);
    }

    public void updateNotification(Class resultActivity,
                                   String contentTitle,
                                   String contentText,
                                   String tickerText,
                                   final int notificationID,
                                   String imageUrl,
                                   int s_icon) {
        // The manager's updateWithPicture takes notificationID before imageUrl, matching this
        // method's own parameter order.
        myAppsNotificationManager.updateWithPicture(resultActivity,contentTitle,
                contentText,
                tickerText,
                notificationID,
                imageUrl,
                s_icon);
    }

    public void cancelNotification(int notificationID){
        myAppsNotificationManager.cancelNotification(notificationID);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs here, before onCreate, so classes in secondary dex files can be
        // loaded when onCreate starts calling into libraries.
        MultiDex.install(this);
    }

}
