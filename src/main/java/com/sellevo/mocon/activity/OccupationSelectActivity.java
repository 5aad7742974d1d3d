/*
 * Shows the occupation tags as a grid and lets the user pick at most two, then returns the picks
 * to the caller as a JSON array string. onCreate reads the intent extras, and init then wires the
 * buttons and asks an OccupationManager for the tag maps. The manager's listener stores the full
 * map and the user's own map, rebuilds the grid through refreshView and turns the delete button on
 * or off. Taps on tags toggle their selected state. The done button collects the selected views
 * and maps each name back to its key through mOccupationMap. The add and delete dialogs pass their
 * input to the same manager.
 */
package com.sellevo.mocon.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.sellevo.mocon.R;
import com.sellevo.mocon.application.OccupationManager;
import com.sellevo.mocon.core.activity.BaseActivity;
import com.sellevo.mocon.core.login.LoginManager;
import com.sellevo.mocon.core.model.OccupationItem;
import com.sellevo.mocon.core.model.UserProfile;
import com.sellevo.mocon.core.ui.DialogLayout;
import com.sellevo.mocon.core.utils.ToastUtil;
import com.sellevo.mocon.ui.OccupationDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择职业
 */
public class OccupationSelectActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Result extra key; it carries the JSON array string built by getSelectOccupation.
     */
    public static String DATA_OCCUPATION_SELECTED = "DATA_OCCUPATION_SELECTED";
    /**
     * Boolean extra, default true, handed to the manager through setmRefreshFromRemote.
     */
    public static String REFRESH_FROM_REMOTE = "REFRESH_FROM_REMOTE";
    /**
     * When true, the pre-selected names come from the logged-in user's profile and replace the
     * ORIGNAL_OCCUPATION_1/2 extras.
     */
    public static String SHOW_OCCUPATION_FROM_USERPROFILE = "SHOW_OCCUPATION_FROM_USERPROFILE";

    public static String ORIGNAL_OCCUPATION_1 = "ORIGNAL_OCCUPATION_1";
    public static String ORIGNAL_OCCUPATION_2 = "ORIGNAL_OCCUPATION_2";

    /**
     * Key to display name for every tag, as delivered by the manager; it stays null until the
     * first onOccupationGetted and is used for the reverse lookup in getKeyFromValue.
     */
    private Map<String, String> mOccupationMap;
    /**
     * The user's own tags; when this map is non-empty the delete button is enabled, and it is the
     * list shown by the delete dialog.
     */
    private Map<String, String> mOccupationMapMine = new HashMap<String, String>();

    private FlexboxLayout mLayout;
    private Button mBtnDelete;

    private OccupationManager mMgr;

    private boolean mRefrshFromRemote = true;
    private boolean mShowOccupationFromUserprofile = false;


    private int mColorGray;
    private int mColorRed;

    /**
     * Names that start out selected when the grid is built; either may be null, and null never
     * matches in isSelected.
     */
    private String orignalOccupation1 = null;
    private String orignalOccupation2 = null;

    /**
     * Sets only the two name extras, so the refresh flag defaults to true and the profile flag to
     * false; the caller gets RESULT_OK with DATA_OCCUPATION_SELECTED only when the user presses
     * done.
     */
    public static void launch(Activity callActivity, String origOccupation1, String origOccupation2, int requestCode) {
        Intent intent = new Intent(callActivity, OccupationSelectActivity.class);
        intent.putExtra(OccupationSelectActivity.ORIGNAL_OCCUPATION_1, origOccupation1);
        intent.putExtra(OccupationSelectActivity.ORIGNAL_OCCUPATION_2, origOccupation2);
        callActivity.startActivityForResult(intent, requestCode);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras are read before init because initOrignalOccupations and setmRefreshFromRemote
        // depend on them.
        mRefrshFromRemote = getIntent().getBooleanExtra(REFRESH_FROM_REMOTE, true);
        mShowOccupationFromUserprofile = getIntent().getBooleanExtra(SHOW_OCCUPATION_FROM_USERPROFILE, false);
        orignalOccupation1 = getIntent().getStringExtra(ORIGNAL_OCCUPATION_1);
        orignalOccupation2 = getIntent().getStringExtra(ORIGNAL_OCCUPATION_2);

        setContentView(R.layout.activity_occupation_select);
        init();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Open dialogs are dismissed when the screen stops, so neither stays on screen while the
        // activity is in the background.
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }

        if (mDialogDelete != null) {
            if (mDialogDelete.isShowing()) {
                mDialogDelete.dismiss();
            }
        }
    }

    /**
     * 初始化函数
     */
    private void init() {
        // This must run before getOccupation: if the listener fires at once, refreshView already
        // needs the final pre-selected names. mLayout and mBtnDelete must also be assigned before
        // that call, because the listener uses them.
        initOrignalOccupations();

        mLayout = (FlexboxLayout) findViewById(R.id.flexboxlayout);

        findViewById(R.id.btn_done).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_add).setOnClickListener(this);

        mBtnDelete = (Button) findViewById(R.id.btn_delete);
        mBtnDelete.setOnClickListener(this);

        mColorRed = getResources().getColor(R.color.colorTextRed);
        mColorGray = getResources().getColor(R.color.colorTextGrey);

        mMgr = new OccupationManager();
        mMgr.setListener(new OccupationManager.OnOccupationListener() {
            @Override
            public void onOccupationGetted(Map<String, String> data, Map<String, String> dataPrivate) {
                mOccupationMap = data;
                mOccupationMapMine = dataPrivate;
                refreshView(data);
                // Delete is offered only when the user has tags of their own; a null or empty map
                // greys the button out.
                if (mOccupationMapMine != null && !mOccupationMapMine.isEmpty()) {
                    mBtnDelete.setEnabled(true);
                    mBtnDelete.setTextColor(mColorRed);
                } else {
                    mBtnDelete.setEnabled(false);
                    mBtnDelete.setTextColor(mColorGray);
                }
            }

            @Override
            public void onFailed(String errMessage) {
                ToastUtil.displayLongToastMsg(OccupationSelectActivity.this, errMessage);
            }
        }).setmRefreshFromRemote(mRefrshFromRemote)
                .getOccupation();
    }

    private void initOrignalOccupations() {
        // Both names are reset to null and then filled from the first two list entries. For
        // example, a one-item list leaves the second name null, and an empty or null list clears
        // both.
        if (true == mShowOccupationFromUserprofile) {
            UserProfile user = LoginManager.getUser();
            ArrayList<OccupationItem> list = user.getOccupationList();
            orignalOccupation1 = null;
            orignalOccupation2 = null;
            if (list != null && !list.isEmpty()) {
                if (list.size() >= 1 && list.get(0) != null) {
                    orignalOccupation1 = list.get(0).getProfessionName();
                }
                if (list.size() >= 2 && list.get(1) != null) {
                    orignalOccupation2 = list.get(1).getProfessionName();
                }
            }
        }
    }

    /**
     * 刷新View
     *
     * @param data
     */
    private void refreshView(Map<String, String> data) {
        // The grid is rebuilt from scratch, so selections made by tapping are replaced by the
        // state computed from the original names.
        mLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (Map.Entry<String, String> entry : data.entrySet()) {
            TextView tv = (TextView) inflater.inflate(R.layout.item_occupation, mLayout, false);
            String occupation = entry.getValue();
            tv.setText(occupation);
            if (isSelected(occupation)) {
                tv.setSelected(true);
            }
            tv.setOnClickListener(this);
            mLayout.addView(tv);
        }

        // Pads the grid to a multiple of four with invisible items, so the last row keeps its
        // spacing. For example, 10 tags give 10 % 4 = 2, so 2 padding views are added, making 12.
        // The padding views have no click listener and are never selected.
        if (data.size() % 4 != 0) {
            int num = 4 - data.size() % 4;
            for (; num > 0; num--) {
                TextView tv = (TextView) inflater.inflate(R.layout.item_occupation, mLayout, false);
                tv.setVisibility(View.INVISIBLE);
                mLayout.addView(tv);
            }
        }
    }

    /**
     * True when name equals either original name.
     */
    private boolean isSelected(String name) {
        if (((orignalOccupation1 != null) && orignalOccupation1.equals(name)) || ((orignalOccupation2 != null) && orignalOccupation2.equals(name))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 点击取消按钮
     */
    private void onCancel() {
        finish();
    }

    /**
     * 点击确定按钮
     */
    private void onOk() {
        String occupations = getSelectOccupation();
        Intent data = new Intent();
        data.putExtra(DATA_OCCUPATION_SELECTED, occupations);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_done:
                onOk();
                break;
            case R.id.btn_cancel:
                onCancel();
                break;
            case R.id.btn_add:
                showAddDialog();
                break;
            case R.id.btn_delete:
                showDeleteDialog();
                break;
            default:
                // Tag views fall through to here. Deselecting is always allowed; selecting is
                // refused with a toast once two views are already selected.
                boolean select = v.isSelected();
                if (true == select) {
                    v.setSelected(false);
                } else {
                    if (getSelectNumber() >= 2) {
                        ToastUtil.displayShortToastMsg(this, "最多选择2个标签");
                    } else {
                        v.setSelected(true);
                    }
                }
                break;
        }
    }


    /**
     * 获取当前已经选择了几个标签
     *
     * @return
     */
    private int getSelectNumber() {
        // Counts the selected children of the grid; padding views are never selected, so they
        // don't add to the count. Each child must be, or contain, a view with id
        // tv_item_occupation.
        int num = 0;
        int count = mLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            TextView v = (TextView) mLayout.getChildAt(i).findViewById(R.id.tv_item_occupation);
            if (v.isSelected()) {
                num++;
            }
        }
        return num;
    }

    /**
     * 根据职业名称查找对应的key
     *
     * @param value
     * @return
     */
    private String getKeyFromValue(String value) {
        // Linear scan that returns the first key whose name matches. If two keys share a name, map
        // iteration order decides which one is returned. When nothing matches, the result is "".
        for (Map.Entry<String, String> entry : mOccupationMap.entrySet()) {
            if (entry.getValue().equals(value)) {
                return entry.getKey();
            }
        }
        return "";
    }


    /**
     * 按照规则返回选中的字符串
     *
     * @return
     */
    private String getSelectOccupation() {
        // Walks the grid in display order. A selected tag with key "12" and text "Designer" gives
        // [{"id":12,"professionName":"Designer"}]; with nothing selected the result is "[]". Each
        // key must be a decimal integer string for Integer.valueOf.
        JSONArray occupations = new JSONArray();

        int count = mLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            TextView v = (TextView) mLayout.getChildAt(i).findViewById(R.id.tv_item_occupation);
            if (v.isSelected()) {
                String value = v.getText().toString().trim();
                String key = getKeyFromValue(value);
                try {
                    JSONObject object = new JSONObject();
                    object.put("id", Integer.valueOf(key).intValue());
                    object.put("professionName", value);
                    occupations.put(object);
                } catch (JSONException e) {
                }
            }
        }
        return occupations.toString();
    }


    /**
     * Kept as fields so that onStop can dismiss whichever dialog is open.
     */
    private DialogLayout mDialog;
    private OccupationDialog mDialogDelete;

    private void showAddDialog() {
        mDialog = new DialogLayout(this);
        mDialog.show();
        mDialog.setTitle("创建新职业标签");
        mDialog.showInput1("请输入标签");
        mDialog.setViewHolderOkCallBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only input is dropped; the dialog closes either way.
                String tag = mDialog.getInput1Text().trim();
                if (!TextUtils.isEmpty(tag)) {
                    mMgr.addOccupation(tag);
                }
                mDialog.dismiss();
            }
        });
    }

    private void showDeleteDialog() {
        mDialogDelete = new OccupationDialog(this);
        // The delete dialog lists only the user's own tags; the ids the user picks go to the
        // manager's deleteOccupation.
        mDialogDelete.setOccupation(mOccupationMapMine);
        mDialogDelete.setListener(new OccupationDialog.OnOccupationDeteleListener() {
            @Override
            public void onDelete(List<String> deleteIds) {
                mMgr.deleteOccupation(deleteIds);
            }
        });
        mDialogDelete.show();
    }
}
