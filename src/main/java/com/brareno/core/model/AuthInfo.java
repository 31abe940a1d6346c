/*
 * Serializable holder for an auth result: a limit count, an id-limit flag, a token, a list of ids
 * and an adult-auth requirement. getPmangidListStr flattens the id list into a comma-joined
 * string. The token is read through token() rather than a get-prefixed accessor.
 */
package com.brareno.core.model;

import java.io.Serializable;
import java.util.List;

public class AuthInfo implements Serializable {

    private static final long serialVersionUID = 5309364721203210844L;

    private int limitCount;

    private boolean pmangidLimit;

    private String token;

    private List<String> pmangidList;

    private boolean requireAdultAuth;

    public int getLimitCount() {
        return limitCount;
    }
    
    public boolean getPmangidLimit() {
        return pmangidLimit;
    }
    
    public List<String> getPmangidList() {
        return pmangidList;
    }
    
    /**
     * Strips the brackets and the ", " separators that List.toString adds; for example ["a", "b"]
     * becomes "a,b", an empty list gives "", and a null list also gives "".
     */
    public String getPmangidListStr() {
        return (pmangidList != null ? pmangidList.toString().replace("[", "").replace("]", "").replace(", ", ",") : "");
    }

    public boolean getRequireAdultAuth() {
        return requireAdultAuth;
    }

    public void setLimitCount(int limitCount) {
        this.limitCount = limitCount;
    }
    
    public void setPmangidLimit(boolean pmangidLimit) {
        this.pmangidLimit = pmangidLimit;
    }
    
    public void setPmangidList(List<String> pmangidList) {
        this.pmangidList = pmangidList;
    }

    public void setRequireAdultAuth(boolean requireAdultAuth) {
        this.requireAdultAuth = requireAdultAuth;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return "AuthInfo - requireAdultAuth=" + requireAdultAuth +
                ", pmangidLimit=" + pmangidLimit +
                ", token=" + token +
                ", pmangidList=" + pmangidList +
                ", limitCount:" + limitCount + "]";
    }

    /**
     * Plain accessor for the token, named without the usual get prefix.
     */
    public String token() {
        return token;
    }
}
