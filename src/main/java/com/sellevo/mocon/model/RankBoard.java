/*
 * Pairs a generic payload extObj with its integer rankValue for one ranking-board row; Java
 * serialization of a row also needs the runtime T object to be serializable.
 */
package com.sellevo.mocon.model;

import java.io.Serializable;

@SuppressWarnings("serial")
public class RankBoard<T> implements Serializable{
	/** 信息内容，根据排行榜信息不同类型 */
	public T extObj;
	/** 排行数值（热度排行对应的是热度值，其全概念排行也一样） */
	public int rankValue;

    public void setExtObj(T extObjMap) {
        this.extObj = extObjMap;
    }
    public T getExtObj() {
        return extObj;
    }

    public void setRankValue(int rankValue) {
        this.rankValue = rankValue;
    }
    public int getRankValue() {
        return rankValue;
    }
}
