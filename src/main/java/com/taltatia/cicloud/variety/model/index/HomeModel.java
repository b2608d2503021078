/*
 * Holds home data: a notify entry, tab lists, topic tab models, one banner entry and a hot list.
 */
package com.taltatia.cicloud.variety.model.index;

import com.taltatia.cicloud.variety.model.topic.TopicTabModel;

import java.util.List;

public class HomeModel {
    /**
     * Starts at 1 unless assigned.
     */
    public long lastCode = 1L;

    public HomeNotify notify;
    public List<HomeTabsModel> tabs;
    public List<TopicTabModel> topicTabModels;

    public HomeTabsModel banner;
    public List<HomeTabsModel> hots;
}
