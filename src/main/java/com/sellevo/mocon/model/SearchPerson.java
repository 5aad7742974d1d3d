package com.sellevo.mocon.model;

import com.sellevo.mocon.core.model.UserProfile;

import java.util.ArrayList;

/**
 * 用户搜索结果
 */
public class SearchPerson {
    private ArrayList<UserProfile> items;

    public ArrayList<UserProfile> getItems() {
        return items;
    }
}
