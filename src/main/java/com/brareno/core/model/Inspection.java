/*
 * Holds an inspection notice: a YN open flag, two lists of package names and a notice URL.
 * isDisableApps and isNonKillApps answer whether a given package name appears in the matching
 * list.
 */
package com.brareno.core.model;

import java.util.List;

public class Inspection  {

    private YN     openYn;
    private List<String> disableApps;
    private List<String> nonKillApps;
    private String notiUrl;

    public List<String> getDisableApps() {
		return disableApps;
	}
    
    public List<String> getNonKillApps() {
		return nonKillApps;
	}

	public String getNotiUrl() {
		return notiUrl;
	}

    
    /**
     * Exact, case-sensitive match by linear scan. The disable list must have been set to a
     * non-null list first, or the loop throws NullPointerException. A null pkgName also throws
     * once the list has any entry.
     */
    public boolean isDisableApps(String pkgName) {
        for(String ele : disableApps) {
            if(pkgName.equals(ele)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same scan and preconditions as isDisableApps, applied to the non-kill list.
     */
    public boolean isNonKillApps(String pkgName) {
        for(String ele : nonKillApps) {
            if(pkgName.equals(ele)) {
                return true;
            }
        }
        return false;
    }

    public YN getOpenYn() {
        return openYn;
    }

    public void setDisableApps(List<String> disableApps) {
		this.disableApps = disableApps;
	}
    
    public void setNonKillApps(List<String> nonKillApps) {
    	
		this.nonKillApps = nonKillApps;
	}
    
    public void setNotiUrl(String notiUrl) {
		this.notiUrl = notiUrl;
	}

    public void setOpenYn(YN openYn) {
        this.openYn = openYn;
    }

    @Override
    public String toString() {
        return "Inspection" +
                " [openYn=" + openYn +
                ", DisableApps=" + disableApps +
                ", nonKillApps=" + nonKillApps +
                ", notiUrl=" + notiUrl + "]";
    }

}
