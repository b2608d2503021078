/*
 * Opens pages of the web app in AppWebActivity. Each helper passes a page path, sometimes with a
 * query, to toAppWeb. toAppWeb prefixes that path with getAppHost(), which is the configured web
 * host followed by the string in app, and sends the full URL as the href extra.
 */
package com.taltatia.cicloud.variety.router;

import android.content.Context;
import android.content.Intent;

import com.taltatia.cicloud.common.config.AppConfig;
import com.taltatia.cicloud.ui.web.AppWebActivity;

public class RouterAppWeb {
    /**
     * Appended to the web host so that every page path comes after "#/pages/", inside the URL
     * fragment.
     */
    private static String app = "#/pages/";
    public static void toAppWeb(Context c,String page){
        String url = getAppHost() + page;
        Intent toPage = new Intent(c, AppWebActivity.class);
        toPage.putExtra(RouterCode.href,url);
        c.startActivity(toPage);
    }

    public static String getAppHost(){
        return AppConfig.getWebHost() + app;
    }

    public static void toRewardSuccess(Context c,String orderId){
        // For example, orderId 99 gives getAppHost() followed by
        // result/reward-success/reward-success?id=99.
        toAppWeb(c,"result/reward-success/reward-success?id=" + orderId);
    }

    public static void toRewardDetail(Context c,String rewardId){
        toAppWeb(c,"reward/detail/detail?id=" + rewardId);
    }

    public static void toRewardList(Context c) {
        toAppWeb(c, "reward/list/list");
    }

    public static void toRewardMy(Context c) {
        toAppWeb(c, "reward/mylist/mylist");
    }

    public static void toTaskMy(Context c) {
        toAppWeb(c, "task/task-list/task-list");
    }

    public static void toMyBalance(Context c) {
        toAppWeb(c, "funds/balance/balance");
    }

    public static void toMyBalanceList(Context c) {
        toAppWeb(c, "funds/detail-list/detail-list");
    }

    public static void toWithdraw(Context c) {
        toAppWeb(c, "funds/draw-apply/draw-apply");
    }

    public static void toVip(Context c) {
        toAppWeb(c, "funds/vip/vip");
    }

    public static void toBind(Context c) {
        toAppWeb(c, "comon/bind-pub/bind-pub");
    }

    public static void toLadder(Context c) {
        toAppWeb(c, "share/ladder/ladder");
    }

    public static void awardSign(Context c) {
        toAppWeb(c,"award/sign/sign");
    }

    public static void toChuTi(Context c) {
        toAppWeb(c,"topic/add-list/add-list");
    }

    public static void toReport(Context c,String type,String target){
        toAppWeb(c,"comon/report/report?type=" + type + "&target=" + target);
    }

    /**
     * uid is appended as a decimal number, so uid 7 gives a URL ending in
     * account/person/person?uid=7.
     */
    public static void toCenter(Context c,long uid){
        toAppWeb(c,"account/person/person?uid=" + uid);
    }

    public static void toAddress(Context c){
        toAppWeb(c,"account/address/address");
    }

    public static void toShopHome(Context c){
        toAppWeb(c,"shop/home/home");
    }

    public static void toOrder(Context c){
        toAppWeb(c,"shop/order/order");
    }

    public static void toShen(Context c) {
        toAppWeb(c, "topic/audit/audit");
    }
}
