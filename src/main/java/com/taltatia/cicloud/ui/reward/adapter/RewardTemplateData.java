/*
 * Plain holder for one template row: its id and title.
 */
package com.taltatia.cicloud.ui.reward.adapter;

public class RewardTemplateData {

    public long id;

    public String title;
}
