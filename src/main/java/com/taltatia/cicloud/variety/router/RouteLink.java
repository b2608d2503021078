/*
 * Opens a screen for an incoming URI. http, https and any scheme other than ttw are handed to
 * PageRouter.toWebUrl. A ttw URI names an activity class through its host and path, and its query
 * supplies that activity's extras.
 */
package com.taltatia.cicloud.variety.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

public class RouteLink {

    public void toPage(Uri data,Context context){
        String scheme = data.getScheme();
        if(TextUtils.isEmpty(scheme))return;
        boolean net = scheme.equals("http") || scheme.equals("https");
        if(net){
            PageRouter.newInstance().toWebUrl(data.toString(),context);
            return;
        }
        boolean isApp = scheme.equals("ttw");
        if(!isApp){
            PageRouter.newInstance().toWebUrl(data.toString(),context);
            return;
        }
        String host = data.getHost();
        List<String> paths = data.getPathSegments();
        if(paths == null || paths.size() == 0)return;
        // host and path segments joined give the target activity class name
        String className = host + "." + TextUtils.join(".",paths);
        RouteKey routeKey = new RouteKey();
        // Only class names registered in RouteKey.routes are opened; for example, host a.b with
        // the segments ui and Page gives a.b.ui.Page.
        if(!routeKey.routes.containsKey(className))return;
        Intent intent = new Intent();
        try {
            Class<?> clazz = Class.forName(className);
            if(!Activity.class.isAssignableFrom(clazz))return;
            intent.setClass(context, clazz);
            // The return value is not needed because composeIntent fills the intent passed in; any
            // exception from the class lookup or from filling the intent ends the call without
            // starting anything.
            routeKey.composeIntent(className,intent, data);
        }catch (Exception e){
            return;
        }

        context.startActivity(intent);

    }
}
