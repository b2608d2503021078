/*
 * String keys that the router classes use for intent extras and link query parameters; each value
 * equals the constant's own name.
 */
package com.taltatia.cicloud.variety.router;

/// 信息对象的编号 不能轻易求改
public
interface RouterCode {

    String name = "name";
    String model = "model";
    String href = "href";
    String title = "title";
    String type = "type";
    String pos = "pos";
    String id = "id";
    String data = "data";
    String tid = "tid";
    String level = "level";
    String launchType = "launchType";
    String uid = "uid";

    String page = "page";
    String params = "params";
    String bar = "bar";




}
