/*
 * Holds one banner's display data: its code and id, the owning app id, creation and update times,
 * a start and end time, HTML, image and link URLs, a title, keywords, and the single-display,
 * inner-webview and hide-days settings. The class declares only getters and no constructor or
 * setters, so every field keeps its Java default (null or 0) unless something outside the class
 * writes it. toString prints every field on one line for logging.
 */
package com.brareno.core.model;

import java.util.Date;
import java.util.List;

public class AppBanner {
    
    private String appBannerCd;         // 배너코드.

    private long appBannerId;           // 배너ID.


    private long appId;                 // 앱ID 어떤 앱에서 쓰는 배너인지..

    private Date crtDt;

    private Date endDt;                 // 배너 종료시간.


    private String htmlUrl;             // 배너 html. 

    private String imgUrl;              // 배너 이미지 url.

    private String linkUrl;             // 배너 링크url.


    private Date startDt;               // 배너시작시간.


    private String title;               // 배너명.

    private Date updDt;

    private List<String> keywords;      // 배너 키워드.
    
    private YN singleYn;                // 키워드에 해당하는 배너를 하나만 노출할지 여부.

    private YN innerWebYn;                // 내부 웹뷰 사용 여부.

    /**
     * Stays 0 when never written, because it is a primitive long and not a nullable wrapper.
     */
    private long hideDays;                // 배너 닫기 후 다시 노출 시키지 않을 일자.

    
    public String getAppBannerCd() {
        return appBannerCd;
    }

    public long getAppBannerId() {
        return appBannerId;
    }

    public long getAppId() {
        return appId;
    }

    public Date getCrtDt() {
        return crtDt;
    }

    public Date getEndDt() {
        return endDt;
    }

    public long getHideDays() {
        return hideDays;
    }
    
    public String getHtmlUrl() {
        return htmlUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    /**
     * The getter name and the toString label say innerWebViewYn, but the field is innerWebYn;
     * anything that fills or reads the field by name must use innerWebYn.
     */
    public YN getInnerWebViewYn() {
        return innerWebYn;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that modifies it changes this
     * banner's keywords.
     */
    public List<String> getKeywords() {
        return keywords;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public YN getSingleYn() {
        return singleYn;
    }

    public Date getStartDt() {
        return startDt;
    }

    public String getTitle() {
        return title;
    }

    public Date getUpdDt() {
        return updDt;
    }

    @Override
    public String toString() {
        // Lists all fifteen fields, appId first, in an order that differs from the declarations;
        // the last two labels have no space after the equals sign.
        return "AppBanner ( " 

                + "appId = " + this.appId 
                + "    singleYn = " + this.singleYn 
                + "    keywords = " + this.keywords 
                + "    title = " + this.title 
                + "    endDt = " + this.endDt 
                + "    htmlUrl = " + this.htmlUrl 
                + "    imgUrl = " + this.imgUrl 
                + "    linkUrl = " + this.linkUrl 
                + "    appBannerId = " + this.appBannerId 

                + "    appBannerCd = " + this.appBannerCd 
                + "    startDt = " + this.startDt 

                + "    updDt = "+ this.updDt 
                + "    crtDt = "+ this.crtDt 
                + "    innerWebViewYn =" + this.innerWebYn
                + "    hideDays =" + this.hideDays
                + "     )";
    }     
}
