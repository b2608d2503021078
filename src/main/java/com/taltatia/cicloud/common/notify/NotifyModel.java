/*
 * Mutable holder filled through setters and read by the code that posts the notification. Each
 * getter returns the field exactly as stored, with no default filled in and no copy made. Unset
 * object fields read null and unset numbers read 0.
 */
package com.taltatia.cicloud.common.notify;

import android.app.PendingIntent;
import android.net.Uri;

/**
 * What NotificationUtils.notifyByModel posts. context is the body text. A smallIcon or
 * iconDrawable of 0 means none was given.
 */
public class NotifyModel {
    private String channelId;
    private String channelName;
    private String title;
    private String context;
    private String iconPath;
    /**
     * Stays 0 when setNotifyId is never called.
     */
    private int notifyId;
    private Uri soundUri;
    /**
     * The array is stored and returned by reference, so changing it after setVibrate changes what
     * this model holds.
     */
    private long[] vibrate;
    private PendingIntent pendingIntent;
    private int smallIcon;
    private int iconDrawable;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public int getNotifyId() {
        return notifyId;
    }

    public void setNotifyId(int notifyId) {
        this.notifyId = notifyId;
    }

    public Uri getSoundUri() {
        return soundUri;
    }

    public void setSoundUri(Uri soundUri) {
        this.soundUri = soundUri;
    }

    public long[] getVibrate() {
        return vibrate;
    }

    public void setVibrate(long[] vibrate) {
        this.vibrate = vibrate;
    }

    public PendingIntent getPendingIntent() {
        return pendingIntent;
    }

    public void setPendingIntent(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }

    /**
     * Neither this nor iconDrawable has a setter, so within this class both keep the default 0,
     * meaning no icon was given.
     */
    public int getSmallIcon() {
        return smallIcon;
    }

    public int getIconDrawable() {
        return iconDrawable;
    }
}
