/*
 * Maps activity class names to the extras each one accepts, each with a type of string, int or
 * long, and converts between those extras and other forms. composeIntent copies matching query
 * parameters of a URI into an intent as typed extras, and parseIntent turns an intent's extras
 * into a JSON string. The constructor fills the table, and keys not listed in it are neither read
 * nor written.
 */
package com.taltatia.cicloud.variety.router;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.taltatia.cicloud.ui.message.MessageCommonActivity;
import com.taltatia.cicloud.ui.message.MessageRewardActivity;
import com.taltatia.cicloud.ui.reward.RewardFbActivity;
import com.taltatia.cicloud.ui.topic.WordImgTopicActivity;
import com.taltatia.cicloud.ui.web.AppletActivity;
import com.taltatia.cicloud.ui.web.BrowseWebActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RouteKey {
    public Map<String, Map<String,String>> routes = new HashMap<String, Map<String,String>>();
    public Map<String, Map<String,String>> result = new HashMap<String, Map<String,String>>();

    public RouteKey() {
        // The braces after each declaration are plain blocks inside the constructor; they run
        // immediately, in order, and only group the put calls.
        final Map<String, String> rewardFb =  new HashMap<String, String>(); {
            rewardFb.put("id","string");
        }
        routes.put(RewardFbActivity.class.getName(),rewardFb);

        final Map<String, String> rewardMessage =  new HashMap<String, String>(); {
            rewardMessage.put("uid","string");
        }
        routes.put(MessageRewardActivity.class.getName(),rewardMessage);

        final Map<String, String> commonMessage =  new HashMap<String, String>(); {
            commonMessage.put("uid","string");
        }
        routes.put(MessageCommonActivity.class.getName(),commonMessage);

        // This local map shadows the field of the same name, which is why this.result is used to
        // reach the field.
        final Map<String,String> result = new HashMap<String,String>();{
            result.put("id","string");
        }
        this.result.put(RewardFbActivity.class.getName(),result);

        final Map<String, String> answer =  new HashMap<String, String>(); {
            answer.put(RouterCode.tid,"long");
            answer.put(RouterCode.type,"int");
            answer.put(RouterCode.level,"int");
        }
        routes.put(WordImgTopicActivity.class.getName(),answer);

        //小程序
        final Map<String, String> applet =  new HashMap<>(); {
            applet.put(RouterCode.bar, "int");
            applet.put(RouterCode.page, "string");
            applet.put(RouterCode.name, "string");
            applet.put(RouterCode.params, "string");
        }
        routes.put(AppletActivity.class.getName(),applet);

        final Map<String, String> webopen =  new HashMap<String, String>(); {
            webopen.put(RouterCode.href,"string");
        }
        routes.put(BrowseWebActivity.class.getName(),webopen);

    }

    /**
     * Returns an empty string for an unregistered class. Non-empty string extras are included,
     * while int and long keys are always written, as 0 when the extra is missing or stored under
     * another type. For example, a WordImgTopicActivity intent with only tid 42 gives tid 42, type
     * 0 and level 0, in HashMap order. A put that throws drops only that key.
     */
    public String parseIntent(String clazz, Intent intent){
        String key;
        String valueType;
        Map<String,String> keyMap = routes.get(clazz);
        if(keyMap == null) return "";
        JSONObject jsonObject = new JSONObject();
        for (Map.Entry<String,String> entry:keyMap.entrySet()) {
            key = entry.getKey();
            valueType = entry.getValue();
            try {
                if (valueType.equals("string")){
                    String value = intent.getStringExtra(key);
                    if(!TextUtils.isEmpty(value)){
                        jsonObject.put(key,value);
                    }
                }else if (valueType.equals("int")) {
                    jsonObject.put(key,intent.getIntExtra(key,0));
                }else if (valueType.equals("long")) {
                    jsonObject.put(key,intent.getLongExtra(key,0));
                }
            }catch (Exception ignore){

            }
        }
        return jsonObject.toString();
    }

    /**
     * Fills the given intent in place and returns it; an unregistered class leaves it unchanged.
     * For WordImgTopicActivity, a query of tid=42 and type=2 adds tid as the long 42 and type as
     * the int 2, while the absent level adds nothing.
     */
    public Intent composeIntent(String clazz, Intent intent, Uri parseUrlData){
        String key;
        String valueType;
        Map<String,String> keyMap = routes.get(clazz);
        if(keyMap == null) return intent;

        for (Map.Entry<String, String> entry : keyMap.entrySet()) {
            key = entry.getKey();
            valueType = entry.getValue();
            // This call sits outside the try, so parseUrlData must be a hierarchical URI, since
            // getQueryParameter throws on opaque ones.
            String urlValue = parseUrlData.getQueryParameter(key);
            if(TextUtils.isEmpty(urlValue)) continue;
            try {
                // getQueryParameter already decodes the value once, so it is used as it is.
                if (valueType.equals("string")) {
                    intent.putExtra(key, urlValue);
                }else if (valueType.equals("int")) {
                    intent.putExtra(key, Integer.parseInt(urlValue));
                }else if (valueType.equals("long")) {
                    intent.putExtra(key, Long.parseLong(urlValue));
                }
            }catch (Exception e){
                // A value that fails to parse, such as level=abc for an int key, is skipped and
                // the remaining keys are still processed.
                continue;
            }
        }
        return intent;
    }
}
