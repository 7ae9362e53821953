/*
 * Packs six unrelated per-item actions into one Consumer, chosen by type, with first, second and
 * third holding that action's context and the accepted value acting as the item. The actions are:
 * collecting mapped strings from tag nodes, copying notification config rows into a table,
 * reposting a block notification with built text, starting authentication, sorting listener
 * registrations by caller id, or filling power profile values. The constructor stores its values
 * without checking them. accept casts them for the chosen type, so a mismatched combination fails
 * with ClassCastException only when accept runs.
 */
package app.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.BaseBundle;
import android.text.TextUtils;

import com.hihonor.systemmanager.R;

import app.notification.db.NotificationConfigDao;
import app.notify.AppSplashNotification;
import app.xml.TagNode;
import app.request.Request;
import app.risk.MaliInfoModel;
import app.log2.Logger2;
import app.power.HwPowerProfile;
import auth.AuthEvent;
import auth.AuthenticatorClient;
import task2.TaskController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

// Shared consumer for several call sites; type selects the action and the meaning of the captured values.
public final class DispatchConsumer
        implements Consumer
{

    public final Object first;
    public final int type;
    public final Object second;
    public final Object third;

    public DispatchConsumer(Object first, Object second, Object third, int type)
    {
        this.type = type;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Always type 4, and the arguments are stored crosswise: the first goes to second (callerId 0
     * list), the second to first (callerId 1 list), and the third to third (callerId 2 list).
     */
    public DispatchConsumer(ArrayList Second, ArrayList First, ArrayList Third)
    {
        this.type = 4;
        second = Second;
        first = First;
        third = Third;
    }

    @Override
    public final void accept(Object input)
    {
        switch (type)
        {
            case 0:
                Predicate predicate;
                List list;
                Function function;
                TagNode tagnode;
                predicate = (Predicate)first;
                list = (List)second;
                function = (Function)third;
                tagnode = (TagNode)input;
                // Only nodes that pass the predicate are mapped, and the function must return a
                // String or the cast throws.
                if (predicate.test(tagnode))
                    list.add((String)function.apply(tagnode));
                break;

            case 1:
                SQLiteDatabase sqlitedatabase;
                Cursor cursor;
                String table;

                // first is not used in this case.
                sqlitedatabase = (SQLiteDatabase)second;
                table = (String)third;
                cursor = (Cursor)input;
                // Both column indexes are resolved once before the loop, so a missing column
                // throws before any row is updated.
                int packageIndex = cursor.getColumnIndexOrThrow("packageName");
                int configIndex = cursor.getColumnIndexOrThrow("notificationcfg");
                // Each remaining cursor row copies its notificationcfg onto the table row whose
                // packageName matches.
                while(cursor.moveToNext()){


                    String packageName = cursor.getString(packageIndex);
                    ContentValues contentvalues = new ContentValues();
                    contentvalues.put("notificationcfg", cursor.getString(configIndex));
                    NotificationConfigDao.update(sqlitedatabase, table, contentvalues, "packageName = ? ", new String[] {
                            packageName
                    });
                }
                break;

            case 2:
                AppSplashNotification appsplashnotification;
                Notification notification;
                NotificationManager notificationmanager;
                appsplashnotification = (AppSplashNotification)first;
                notification = (Notification)second;
                notificationmanager = (NotificationManager)third;
                Notification.Action actions[] = (Notification.Action[])input;
                BaseBundle basebundle = notification.extras;
                String callingAppName = basebundle.getString("callingAppName");
                String targetAppName = basebundle.getString("targetAppName");
                // If either app name is empty, nothing is posted.
                if (!TextUtils.isEmpty(callingAppName) && !TextUtils.isEmpty(targetAppName))
                {
                    String text = appsplashnotification.context.getString(R.string.advertising_prevention_block_notification, new Object[] {
                            callingAppName, targetAppName
                    });
                    // The builder is recovered from the given notification, so its other settings
                    // carry over. Text and BigTextStyle are overwritten, and the actions are
                    // replaced by the accepted array. Posting under id 6500 replaces any
                    // notification already shown with that id.
                    if (!TextUtils.isEmpty(text))
                        notificationmanager.notify(6500, Notification.Builder.recoverBuilder(appsplashnotification.context, notification).setContentText(text).setStyle(new android.app.Notification.BigTextStyle().bigText(text)).setActions(actions).build());
                }
                break;

            case 3 :
                AuthenticatorClient.AuthCallback authcallback;
                TaskController task;
                AuthEvent authevent;
                Request request;
                authcallback = (AuthenticatorClient.AuthCallback)first;
                task = (TaskController)second;
                authevent = (AuthEvent)third;
                request = (Request)input;
                // When startAuthenticate returns false, the request queue's running entry is
                // finished with code 3 and this event.
                if (!authcallback.client.startAuthenticate(task, request, false))
                {
                    authcallback.client.requestQueue.finishRunning(3, authevent);
                }
                break;

            case 4 :
                List priority0;
                List priority1;
                List priority2;
                MaliInfoModel.ListenerRegistration listenerregistration;
                priority0 = (List)second;
                priority1 = (List)first;
                priority2 = (List)third;
                listenerregistration = (MaliInfoModel.ListenerRegistration)input;
                // A registration whose callerId is outside 0 to 2 is only logged and is not added
                // to any list.
                if (listenerregistration.callerId == 0)
                {
                    priority0.add(listenerregistration);
                } else
                if (listenerregistration.callerId == 1)
                {
                    priority1.add(listenerregistration);
                } else
                if (listenerregistration.callerId == 2)
                {
                    priority2.add(listenerregistration);
                } else
                {
                    Logger2.logDebug("MaliInfoModel", "unknown priority");
                }
                break;

            default:
                // Every type other than 0 to 4 reaches this branch.
                HwPowerProfile.fillValues((double[])first, (HwPowerProfile)second, (String)third, (List)input);
                break;
        }

    }

}
