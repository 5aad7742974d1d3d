/*
 * Groups a name label, a VIP icon and two occupation rows that it finds by id among its own
 * children. Each public setter first calls init, which looks the children up lazily, so they must
 * already be inflated by then. setName and setShowVip hide or show their view, and setOccupation
 * passes a non-empty list to the first row. refreshOccupationView uses the second row instead of
 * the first when the trimmed name is longer than 10 characters.
 */
package com.sellevo.mocon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellevo.mocon.R;
import com.sellevo.mocon.core.model.OccupationItem;
import com.sellevo.mocon.core.utils.StringUtil;

import java.util.ArrayList;

public class OccupationAndNameLayout extends LinearLayout {
	private OccupationLayout layout1;
	private OccupationLayout layout2;
	private TextView tvName;
	private ImageView imageVip;
	private boolean isInit = false;
	
	public OccupationAndNameLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public OccupationAndNameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OccupationAndNameLayout(Context context) {
		super(context);
	}

	private void init(){
		// isInit is set only once tv_name is found, so the lookups repeat on every setter call
		// until the name view exists.
		if (!isInit) {
			layout1 = (OccupationLayout) findViewById(R.id.view_occupation1);
			layout2 = (OccupationLayout) findViewById(R.id.view_occupation2);
			tvName = (TextView) findViewById(R.id.tv_name);
			imageVip = (ImageView) findViewById(R.id.iv_vip_icon);
			if(tvName != null)
				isInit = true;
		}
	}
	
	public void setName(String name) {
		init();
		// A null or empty name hides the label instead of showing blank text.
		if(StringUtil.isNullOrEmpty(name)){
			tvName.setVisibility(View.GONE);
		}else{
			tvName.setVisibility(View.VISIBLE);
			tvName.setText(name);
		}
	}

	public void setOccupation(ArrayList<OccupationItem> list) {
		init();
		
		// Only the first row is changed here; it is hidden for a null or empty list, and otherwise
		// OccupationLayout fills it.
		if (list == null || list.isEmpty()) {
			layout1.setVisibility(View.GONE);
		} else {
			layout1.setVisibility(View.VISIBLE);
			layout1.setOccupation(list);
		}
	}

	private void refreshOccupationView() {
		String name = tvName.getText().toString().trim();
		// e.g. an 11-character name selects layout2 and hides layout1, and a 10-character name
		// does the opposite.
		if (name.length() > 10) {
			layout1.setVisibility(View.GONE);
			layout2.setVisibility(View.VISIBLE);
		} else {
			layout2.setVisibility(View.GONE);
			layout1.setVisibility(View.VISIBLE);
		}
	}

	public void setShowVip(boolean isVip) {
		init();
	      if(true == isVip) {
	    	  
			  imageVip.setVisibility(View.VISIBLE);
	      }else{
	    	  
			  imageVip.setVisibility(View.GONE);
	      }
	}
}
