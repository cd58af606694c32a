/*
 * Turns a posted status bar notification into a NotificationInfoBean. parse copies the package,
 * post time, notification, content intent, id and tag. It then tries to capture the big picture by
 * inflating the expanded view and looks up the app label. Title and content come from the
 * notification extras on API 18 and above, or from text views inflated out of its RemoteViews when
 * extras are missing. Below API 18 they come from the RemoteViews action list, read by reflection.
 * Failures in the picture, label and reflection steps are caught and leave those fields unset.
 */
package com.ralrilor.app.cleanes.module.game.notification;

import android.app.Application;
import android.app.Notification;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.ralrilor.app.cleanes.NoxApplication;
import com.ralrilor.app.cleanes.bean.NotificationInfoBean;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*** 
 * 解析通知栏信息
 */
public class NotificationParser {
    public static NotificationInfoBean parse(StatusBarNotification sbn) {
        NotificationInfoBean sbnInfoBean = new NotificationInfoBean();
        String pkg = sbn.getPackageName();
        sbnInfoBean.setPackageName(pkg);
        sbnInfoBean.setPostTime(sbn.getPostTime());

        sbnInfoBean.notification = sbn.getNotification();
        sbnInfoBean.pendingIntent = sbn.getNotification().contentIntent;
        sbnInfoBean.notiId = sbn.getId();
        sbnInfoBean.notiTag = sbn.getTag();

        Application context = NoxApplication.getInstance();
        try {
            // The big picture view is found by its framework id name. apply inflates the expanded
            // RemoteViews into real views with no parent, so the ImageView's drawable can be read.
            int id = context.getResources().getIdentifier("big_picture", "id", "android");

            if (sbn.getNotification().bigContentView != null) {
                ImageView imageView = (ImageView) sbn.getNotification().bigContentView.apply(context, null)
                        .findViewById(id);
                if (imageView != null) {
                    sbnInfoBean.bigDrawable = imageView.getDrawable();
                }
            }
        } catch (Exception e) {
        }
        try {
            PackageManager packageManager = NoxApplication.getInstance().getPackageManager();
            // GET_UNINSTALLED_PACKAGES lets the lookup also find apps that were removed with their
            // data kept. If the label lookup fails, appName is simply not set.
            String applicationName =
                    packageManager.getApplicationLabel(packageManager.getApplicationInfo(pkg, PackageManager.GET_UNINSTALLED_PACKAGES)).toString();
            sbnInfoBean.setAppName(applicationName);
        } catch (Exception e) {
        }

        //获取 key
        if (Build.VERSION.SDK_INT >= 21) {
            // getKey exists only from API 21, so notiKey stays unset on older systems.
            sbnInfoBean.notiKey = sbn.getKey();
        }

        if (Build.VERSION.SDK_INT >= 18) {
            // Reads the public extras field by reflection. It is null if the field is missing or
            // cannot be read, which sends the code to the view-based fallback below.
            Bundle extras = getExtras(sbnInfoBean.notification);
            if (extras != null) {
                CharSequence title = extras.getCharSequence(Notification.EXTRA_TITLE);
                CharSequence titleBig = extras.getCharSequence(Notification.EXTRA_TITLE_BIG);

                // The big title wins whenever it is non-empty, otherwise the plain title,
                // otherwise an empty string. For example, title Mail with big title 3 new messages
                // gives 3 new messages.
                if (!TextUtils.isEmpty(title)) {
                    if (!TextUtils.isEmpty(titleBig)) {
                        sbnInfoBean.title = String.valueOf(titleBig);
                    } else {
                        sbnInfoBean.title = String.valueOf(title);
                    }
                } else if (!TextUtils.isEmpty(titleBig)) {
                    sbnInfoBean.title = String.valueOf(titleBig);
                } else {
                    sbnInfoBean.title = "";
                }

                CharSequence text = extras.getCharSequence(Notification.EXTRA_TEXT);
                // Content falls back from the main text to the text lines joined by newlines, then
                // to the sub text, then to null; lines a and b give a, a newline, then b. Each
                // branch leaves text as a String or null, which the cast below relies on.
                if (TextUtils.isEmpty(text)) {
                    CharSequence[] lines = extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
                    CharSequence textLines = lines != null ? TextUtils.join("\n", lines) : null;
                    if (TextUtils.isEmpty(textLines)) {
                        CharSequence subText = extras.getCharSequence(Notification.EXTRA_SUB_TEXT);
                        text = !TextUtils.isEmpty(subText) ? subText.toString() : null;
                    } else {
                        text = textLines.toString();
                    }
                } else {
                    text = text.toString();
                }
                sbnInfoBean.content = (String) text;
            } else {
                // Without extras, title and content are read from the inflated views, and either
                // can come back null.
                sbnInfoBean.title = getTitleText(sbn);
                sbnInfoBean.content = getContentText(sbn);
            }
        } else {
            RemoteViews RV = sbnInfoBean.notification.contentView;
            // Below API 18 the collapsed view is used, or on API 16 and 17 the expanded view when
            // there is no collapsed one.
            if (Build.VERSION.SDK_INT >= 16 && RV == null) {
                RV = sbnInfoBean.notification.bigContentView;
            }
            if (RV != null) {
                Class<?> secretClass = RV.getClass();
                try {
                    Map<Integer, String> text = new HashMap<Integer, String>();

                    // The RemoteViews' private action list is read by reflection. Each action
                    // holds its value and type in its own fields, and the target viewId in a field
                    // of its direct superclass.
                    Field actionsField = secretClass.getDeclaredField("mActions");
                    actionsField.setAccessible(true);

                    List<Object> actions = (List<Object>) actionsField.get(RV);
                    for (Object action : actions) {
                        Field innerFields[] = action.getClass().getDeclaredFields();
                        Object value = null;
                        Integer type = null;
                        Integer viewId = null;

                        Field[] superfields = action.getClass().getSuperclass().getDeclaredFields();

                        for (Field field : innerFields) {
                            field.setAccessible(true);
                            String fileName = field.getName();
                            if (fileName.equals("value")) {
                                value = field.get(action);
                            } else if (fileName.equals("type")) {
                                type = field.getInt(action);
                            }
                        }
                        for (Field field : superfields) {

                            field.setAccessible(true);
                            String fileName = field.getName();
                            if (fileName.equals("viewId")) {
                                viewId = field.getInt(action);
                            }
                        }
                        if (value != null && type != null && viewId != null) {
                            // Only actions whose type is 9 or 10 are kept, keyed by view id, so a
                            // later action on the same view replaces an earlier one.
                            if (type == 9 || type == 10) {
                                text.put(viewId, value.toString());
                            }
                        }
                    }
                    // Title and content are the kept texts for two fixed framework ids; either
                    // stays null when no kept action targeted that id.
                    sbnInfoBean.title = text.get(android.R.id.title);
                    sbnInfoBean.content = text.get(android.R.id.accessibilityActionPageUp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return sbnInfoBean;
    }

    // 通过反射读取 Notification 的 extras 字段
    private static Bundle getExtras(Notification notification) {
        Bundle extras = null;
        try {
            Class<?> noticeclass = notification.getClass();
            // getField finds only public fields. A missing or unreadable field is logged and
            // yields null; other exceptions are not caught here.
            Field extrasField = noticeclass.getField("extras");
            extras = (Bundle) extrasField.get(notification);
        } catch (IllegalAccessException | NoSuchFieldException e) {
            e.printStackTrace();
        }
        return extras;
    }

    /**
     * 获取内容
     */
    private static String getContentText(StatusBarNotification sbn) {
        String content = null;
        Application context = NoxApplication.getInstance();
        try {
            int id = context.getResources().getIdentifier("text", "id", "android");

            if (sbn.getNotification().bigContentView != null) {
                TextView s = (TextView) sbn.getNotification().bigContentView.apply(NoxApplication.getInstance(), null)
                        .findViewById(id);

                if (s != null) {
                    content = s.getText().toString();
                }
            }
            // The collapsed view is read after the expanded one, so when both contain the
            // framework text view, the collapsed view's text wins. Any failure returns whatever
            // was found before it, or null.
            if (sbn.getNotification().contentView != null) {
                TextView s = (TextView) sbn.getNotification().contentView.apply(NoxApplication.getInstance(), null)
                        .findViewById(id);

                if (s != null) {
                    content = s.getText().toString();
                }
            }
        } catch (Exception e) {
        }

        return content;
    }


    /**
     * 获取标题
     */
    private static String getTitleText(StatusBarNotification sbn) {
        String content = null;
        Application context = NoxApplication.getInstance();
        try {
            int id = context.getResources().getIdentifier("title", "id", "android");

            if (sbn.getNotification().bigContentView != null) {
                TextView s = (TextView) sbn.getNotification().bigContentView.apply(NoxApplication.getInstance(), null)
                        .findViewById(id);

                if (s != null) {
                    content = s.getText().toString();
                }
            }
            // As in getContentText, the collapsed view's title overrides the expanded one's, and
            // null means neither view held a readable title view.
            if (sbn.getNotification().contentView != null) {
                TextView s = (TextView) sbn.getNotification().contentView.apply(NoxApplication.getInstance(), null)
                        .findViewById(id);

                if (s != null) {
                    content = s.getText().toString();
                }
            }
        } catch (Exception e) {
        }

        return content;
    }
}
