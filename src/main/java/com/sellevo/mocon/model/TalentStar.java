/*
 * Pairs a UserProfile with a list of TalentWork entries, each holding an id, cover image, address,
 * talentId and userId.
 */
package com.sellevo.mocon.model;

import com.sellevo.mocon.core.model.UserProfile;

import java.util.ArrayList;

public class TalentStar {
    ArrayList<TalentWork> talentTrendVOList;
    UserProfile userVO;
    public void setTalentTrendVOList(ArrayList<TalentWork> talentTrendVOList) {
        this.talentTrendVOList = talentTrendVOList;
    }
    public ArrayList<TalentWork> getTalentTrendVOList() {
        return talentTrendVOList;
    }
    
    public void setUserVO(UserProfile userVO) {
        this.userVO = userVO;
    }
    public UserProfile getUserVO() {
        return userVO;
    }
    
    /**
     * TalentWork is non-static, so in Java each instance needs an enclosing TalentStar.
     */
    public class TalentWork{

        public  String address;
        public String coverImg;
        public String id;
        public String talentId;
        public String userId;
    }
   }
