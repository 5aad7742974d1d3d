/*
 * Groups an activity's id, title and description with a TalentTrend list held in top10LikesTrends.
 */
package com.sellevo.mocon.model;

import java.io.Serializable;
import java.util.ArrayList;

@SuppressWarnings("serial")
public class TalentActivities implements Serializable {
	
	public int id;
	public String title;
	public String description;
	public ArrayList<TalentTrend> top10LikesTrends;
}
