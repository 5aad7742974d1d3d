/*
 * Adds to TalentStyle a popularityRankTop10 list of TalentTrend entries, stored and returned as
 * given, while all other style fields come from the parent class.
 */
package com.sellevo.mocon.model;

import java.io.Serializable;
import java.util.ArrayList;

@SuppressWarnings("serial")
public class TalentStyleList extends TalentStyle implements Serializable {
	private ArrayList<TalentTrend> popularityRankTop10;

	public TalentStyleList() {
	}

	public ArrayList<TalentTrend> getPopularityRankTop10() {
		return popularityRankTop10;
	}

	public void setPopularityRankTop10(
			ArrayList<TalentTrend> popularityRankTop10) {
		this.popularityRankTop10 = popularityRankTop10;
	}

}
