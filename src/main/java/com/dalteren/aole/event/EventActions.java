/*
 * Holds the action strings that tag MessageEvent posts on EventBus. A subscriber picks out an
 * event by comparing its action to one of these fields with equals, so the sender and the receiver
 * must both use the same field. In the shown code, login posts mainpageMycenterRefresh and
 * mainpageShow, and the partner page reloads on parinerPaysuccessRefresh.
 */
package com.dalteren.aole.event;

public class EventActions {

    /**
     * The login page posts this with message "7" after a successful login, except in the
     * submitByLogin flow.
     */
    public static String mainpageShow = "mainpage_fragment_show";

    public static String appDownloadToInstall = "app_download_to_install";

    public static String mainpageMycenterRefresh = "mainpage_mycenter_refresh_data";
    public static String mainpageMycenterHomeclickRefresh = "mainpage_mycenter_homeclick_to_refresh_data";
    public static String commentlistSwitchCircledetail= "commentlist_page_switch_circledetail";

    public static String joinpartnerSuccessToFinish = "joinparinersuccess_to_finishactivity";
    public static String commentlistRefreshComment = "commentlist_page_refresh_comment";
    public static String commentlistRefreshPraise = "commentlist_page_refresh_praise";
    public static String commentlistRefreshCollect = "commentlist_page_refresh_collect";
    public static String commentlistRefreshDetail = "commentlist_page_refresh_detail";
    public static String commentlistRefreshJoinincircle = "commentlist_page_refresh_joinincircle";
    public static String commentlistRefreshCirclelist = "commentlist_page_refresh_cirlelist";

    /**
     * PartnerFragment reloads its member info when it receives this action.
     */
    public static String parinerPaysuccessRefresh = "pariner_page_paysucess_to_refresh";

    public static String arProgressRefresh = "ar_page_progress_to_refresh";
    public static String arFinishRefresh = "ar_page_finish_to_refresh";


}
