package com.sellevo.mocon.model;

/**
 * 才艺相关的标签
 */
public class TalentShowAboutTag {

    /**
     * Values for type: 6 marks a talent tag, 7 a talent style tag.
     */
    public static final int TAG_TYPE_TALENT = 6;
    public static final int TAG_TYPE_TALENT_STYLE = 7;

    /**
     * 标签ID
     */
    public String id;
    /**
     * 标签标题
     */
    public String title;
    /**
     * 风格id
     */
    public String styleId;

    /**
     * 才艺id
     */
    public String talentId;

    /**
     * type 类型 6—才艺，7—才艺风格
     */
    public int type;

    /**
     * 是否删除 0:不显示 1:显示
     */
    public String delEnable;
}
