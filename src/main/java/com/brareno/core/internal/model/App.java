/*
 * Serializable record for an application entry: dates, Y/N platform and feature flags, member
 * count, texts, shop links, price, points, publisher and title image URLs keyed by size. It has
 * getters only; getImageUrl picks an image for a requested size, and four text getters turn null
 * into an empty string.
 */
package com.brareno.core.internal.model;

import com.brareno.core.model.YN;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class App implements Serializable {
    private static final long serialVersionUID = -542554398700687959L;
    private Date lastUpdated;
    private Date releaseDt;
    private Date lastLoginDt;
    private Date loginDt;
    /**
     * Defaults: androidYn and iosYn N, adultAuthYn Y; the other YN flags stay null until set.
     */
    private YN androidYn = YN.N;
    private YN iosYn = YN.N;
    private YN adultAuthYn = YN.Y;
    private YN leaderboardYn;
    private YN achievementYn;
    private YN forumYn;
    private YN installAppMissionYn;

    private long totalMembers; // 해당 가입된 게이머 수
    private long appId;
    private String mobileLaunchInfo;
    private String appTitle;
    private String developerName;
    private String shopUrl;
    private String shortDesc;
    private String longDesc;
    private String shortShopUrl;
    private String ratingAvg;
    private int appPrice;
    private String appCategoryTitle;
    private int point;

    private String publisher;
    private String publisherName;

    /**
     * Keys must be decimal size strings such as "100"; getImageUrl parses them with
     * Integer.parseInt, so a non-numeric key throws NumberFormatException.
     */
    private Map<String, String> titleImgUrls = new HashMap<String, String>();

    public YN getAchievementYn() {
        return achievementYn;
    }

    public YN getAdultAuthYn() {
        return adultAuthYn;
    }

    public YN getAndroidYn() {
        return androidYn;
    }

    public String getAppCategoryTitle() {
        return appCategoryTitle;
    }

    public long getAppId() {
        return appId;
    }

    public int getAppPrice() {
        return appPrice;
    }

    public String getAppTitle() {
        return appTitle;
    }

    public String getDeveloperName() {
        return developerName;
    }

    public YN getForumYn() {
        return forumYn;
    }

    /**
     * Returns the URL of the largest size not above maxSize, falling back to the largest size when
     * none fits. Example: keys 50, 100, 200 with maxSize 150 give the 100 URL; maxSize 30 gives
     * the 200 URL. A null or empty map gives null.
     */
    public String getImageUrl(int maxSize) {
        if (titleImgUrls == null || titleImgUrls.isEmpty()) {
            return null;
        }
        List<Integer> sizeKeySet = new ArrayList<Integer>();
        for (String key : titleImgUrls.keySet()) {
            sizeKeySet.add(Integer.parseInt(key));
        }
        // Sorting then reversing puts sizes in descending order, so the first size not above
        // maxSize is the largest one that fits.
        Collections.sort(sizeKeySet);
        Collections.reverse(sizeKeySet);

        Integer availableSize = 0;
        for (Integer size : sizeKeySet) {
            if (size <= maxSize) {
                availableSize = size;
                break;
            }
        }

        // Zero means nothing fit; a key of "0" would also reach this branch and fall back to the
        // largest size.
        if (availableSize == 0) {
            // After the reverse, get(0) is the largest size; it is turned back into a string key
            // with + "".
            return sizeKeySet.size() != 0 ? titleImgUrls.get(sizeKeySet.get(0) + "").toString()
                    : null;
        }
        return titleImgUrls.get(availableSize + "").toString();
    }

    public YN getInstallAppMissionYn() {
        return installAppMissionYn;
    }

    public YN getIosYn() {
        return iosYn;
    }

    public Date getLastLoginDt() {
        return lastLoginDt;
    }

    public Date getLastUpdated() {
        return lastUpdated;
    }

    public YN getLeaderboardYn() {
        return leaderboardYn;
    }

    public Date getLoginDt() {
        return loginDt;
    }

    /**
     * longDesc, shopUrl, shortDesc and shortShopUrl come back as "" when null, so callers need no
     * null check for them.
     */
    public String getLongDesc() {
        return longDesc == null ? "" : longDesc;
    }

    public String getMobileLaunchInfo() {
        return mobileLaunchInfo;
    }

    public int getPoint() {
        return point;
    }

    public String getPublisher() {
        return publisher;
    }

    public String getPublisherName() {
        return publisherName;
    }

    public String getRatingAvg() {
        return ratingAvg;
    }

    public Date getReleaseDt() {
        return releaseDt;
    }

    public String getShopUrl() {
        return shopUrl == null ? "" : shopUrl;
    }

    public String getShortDesc() {
        return shortDesc == null ? "" : shortDesc;
    }

    public String getShortShopUrl() {
        return shortShopUrl == null ? "" : shortShopUrl;
    }

    public long getTotalMembers() {
        return totalMembers;
    }

    @Override
    public String toString() {
        return "App [appId=" + appId + ", mobileLaunchInfo="
                + mobileLaunchInfo + ", appTitle=" + appTitle + ", androidYn="
                + androidYn + ", iosYn=" + iosYn + ", adultAuthYn="
                + adultAuthYn + ", releaseDt=" + releaseDt
                + ", leaderboardYn=" + leaderboardYn + ", achievementYn="
                + achievementYn + ", totalMembers=" + totalMembers
                + ", developerName=" + developerName + ", lastLoginDt="
                + lastLoginDt + ",loginDt=" + loginDt
                + ", shortShopUrl=" + shortShopUrl + ", shopUrl="
                + shopUrl + ", longDesc=" + longDesc + ", shortDesc="
                + shortDesc + ", publisherName=" + publisherName
                + ", titleImgUrls=" + titleImgUrls + ", forumYn=" + forumYn
                + ", ratingAvg=" + ratingAvg + ", appPrice=" + appPrice
                + ", appCategoryTitle=" + appCategoryTitle + ", point=" + point
                + ", installAppMissionYn=" + installAppMissionYn
                + ", lastUpdated=" + lastUpdated + "]";
    }

}
