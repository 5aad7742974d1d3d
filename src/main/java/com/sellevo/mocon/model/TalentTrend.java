/*
 * Links a Trend and a UserProfile to a talent and a style by int ids, with popularity and rank
 * values as plain public fields.
 */
package com.sellevo.mocon.model;

import com.sellevo.mocon.core.model.Trend;
import com.sellevo.mocon.core.model.UserProfile;

import java.io.Serializable;

@SuppressWarnings("serial")
public class TalentTrend implements Serializable {

	public int talentId;
	public int styleId;
	public Trend trend;
	public UserProfile user;
	public int popularity;
	public int rank;
}
