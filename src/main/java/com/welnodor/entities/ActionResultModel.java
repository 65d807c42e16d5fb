/*
 * Holds fixed Chinese status texts, each a failure and success pair, for sorting, searching and
 * loading more results.
 */
package com.welnodor.entities;

public class ActionResultModel {
    public static final String OrderByFault = "排序失败";
    public static final String OrderBySuccess = "排序成功";

    public static final String SearchFault = "查询失败";
    public static final String SearchSuccess = "查询成功";

    public static final String SearchMoreFault = "加载更多失败";
    public static final String SearchMoreSuccess = "加载更多成功";
}
