/*
 * One eagerly created instance holds the signed-in user and the set of released function names.
 * The getters return the stored objects themselves, so a caller changing the set changes it for
 * everyone.
 */
package com.galmetra.lib.base;

import com.galmetra.lib.base.bean.UserInfoBean;

import java.util.HashSet;
import java.util.Set;

/** What sign-in leaves behind: the user and the released function codes (set by sign-in, or by runs and tests). */
public class GlobalData {
    private static final GlobalData INSTANCE = new GlobalData();
    private UserInfoBean mUserInfo;
    /**
     * Starts empty rather than null, though the setter accepts null.
     */
    private Set<String> mReleasedFunctions = new HashSet<>();

    public static GlobalData getInstance() {
        return INSTANCE;
    }

    public UserInfoBean getUserInfo() {
        return mUserInfo;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        mUserInfo = userInfo;
    }

    public Set<String> getReleasedFunctions() {
        return mReleasedFunctions;
    }

    public void setReleasedFunctions(Set<String> releasedFunctions) {
        mReleasedFunctions = releasedFunctions;
    }
}
