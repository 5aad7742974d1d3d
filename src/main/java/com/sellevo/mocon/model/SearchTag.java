package com.sellevo.mocon.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 标签搜索结果
 */
public class SearchTag {
    private ArrayList<Item> items;

    public ArrayList<Item> getItems() {
        return items;
    }

    public static Item getItemInstance() {
        return new Item();
    }

    public static class Item implements Serializable {
        private String id;
        private String title;
        /* 0 普通标签，6/7 选秀标签 */
        private int type;
        /* 非空表示可删除 */
        private String delEnable;
        private int trendNum;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getDelEnable() {
            return delEnable;
        }

        public void setDelEnable(String delEnable) {
            this.delEnable = delEnable;
        }

        public int getTrendNum() {
            return trendNum;
        }
    }
}
