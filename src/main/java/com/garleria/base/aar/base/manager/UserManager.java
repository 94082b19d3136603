package com.garleria.base.aar.base.manager;

import com.garleria.base.R;
import com.garleria.base.aar.base.utils.SPUtils;
import com.garleria.base.aar.base.utils.Utils;

/** The account the app uses on the movie server: SPUtils "user_id", else the setting R.integer.movie_user_id. */
public class UserManager {
    private static final UserManager INSTANCE = new UserManager();

    public static UserManager get() {
        return INSTANCE;
    }

    public int getUserId() {
        return SPUtils.getInstance().getInt("user_id", Utils.getContext().getResources().getInteger(R.integer.movie_user_id));
    }

    public boolean isLogin() {
        return getUserId() > 0;
    }
}
