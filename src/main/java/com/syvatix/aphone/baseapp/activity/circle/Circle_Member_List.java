/*
 * Shows the members of one circle in a paged list and opens a member's detail screen on tap. A
 * background job is chosen by setting doWorkKind and then calling showProgressMessage.
 * doProgressWork runs that job: 1 loads the first page, 2 merges added members, 3 loads the next
 * page. It writes "isOk" and "message" into the Message bundle, and ProgressComplete reads them
 * with the same doWorkKind to update the list. Rows from each request land in retList and are
 * copied into list, which is the same object the adapter shows, so ProgressComplete only has to
 * notify the adapter.
 */
package com.syvatix.aphone.baseapp.activity.circle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.common.ActivityTaskManager;
import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.ProcessDialogActivity;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.customview.PullDownView;
import com.syvatix.aphone.baseapp.dao.circle.CircleMember;
import com.syvatix.aphone.baseapp.util.GeneralUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Circle_Member_List extends ProcessDialogActivity {
    /**
     * Rows on screen, shared by reference with the adapter. The item-click handler reads them by
     * position, so their order must match the ListView.
     */
    List<Map<String, Object>> list;
    /**
     * Rows from the latest request only. It is replaced on every page load and cleared before
     * added members are merged.
     */
    List<Map<String, Object>> retList = null;
    List<Map<String, Object>> sortList = null;
    private TextView lblCircleName;
    private ImageButton btnReturn;
    private Button btnAdd;
    private ListView lvw;
    private BmpAdapter adapter;
    private com.syvatix.aphone.baseapp.customview.PullDownView lstVw;
    private String retMember;
    private String circleName;
    private long circleId;
    /**
     * Rows per request; the same value is passed to the check for further pages.
     */
    private int pageSize = 40;
    /**
     * Selects the branch in both doProgressWork and ProgressComplete, so it must be set before
     * showProgressMessage is called.
     */
    private int doWorkKind;
    private CircleMember circleMember;
    /**
     * Id of the last row of the latest page, used as the start of the next page; -1 when the
     * latest page was empty.
     */
    private long checkId;
    /**
     * True when no further page exists; starts true until the first load sets it.
     */
    private boolean isNoMore = true;


    public class BmpAdapter extends BaseAdapter {
        Context context;
        String name;
        String mobile;
        private LayoutInflater mInflater;

        public BmpAdapter(Context cx) {
            context = cx;
            mInflater = LayoutInflater.from(context);
        }

        private List<Map<String, Object>> nList;

        public void setList(List<Map<String, Object>> list) {
            nList = list;
        }

        public int getCount() {
            return nList.size();
        }

        /**
         * getItem returns null and getItemId returns 0, so clicks resolve rows by position through
         * the activity's list instead.
         */
        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Row views are inflated and cached once per new view; recycled rows get their holder
            // back from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.circle_member_list_listview, null);
                holder.imgPhoto = (ImageView) convertView.findViewById(R.id.circle_member_list_listview_imgphoto);
                holder.lblName = (TextView) convertView.findViewById(R.id.circle_member_list_listview_lblname);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (position >= 0) {
                Map<String, Object> obj = nList.get(position);
                holder.lblName.setText((String) obj.get("name"));
                // The placeholder is set first so a recycled row does not keep the previous row's
                // avatar while the new one loads.
                holder.imgPhoto.setImageResource(R.drawable.dynamic_icon_003);
                imageLoader.displayImage((String) obj.get("previewAvatar"), holder.imgPhoto, imageOptions);
            }
            return convertView;
        }

        public final class ViewHolder {
            public ImageView imgEnter;
            public ImageView imgPhoto;
            public TextView lblName;
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_member_list);

        // Called before the list is built, ahead of any getView call that uses imageLoader and
        // imageOptions.
        createImageLoaderInstance();

        // Order matters: InitData starts the first load, which needs the views and lists created
        // by the two calls before it.
        InitView();
        InitListView();
        InitData();
    }

    private void InitListView() {
        list = new ArrayList<Map<String, Object>>();
        retList = new ArrayList<Map<String, Object>>();
        lstVw = (com.syvatix.aphone.baseapp.customview.PullDownView) findViewById(R.id.circle_member_list_listview);

        // Pull-to-refresh is off, so only reaching the bottom fetches more, through onLoadMore.
        lstVw.enablePullDown(false);
        lstVw.enableAutoFetchMore(true, 0);
        lvw = lstVw.getListView();
        lvw.setOnItemClickListener(lstVw_OnItem);

        lstVw.setOnPullDownListener(new PullDownView.OnPullDownListener() {
            public void onRefresh() {
            }

            public void onLoadMore() {
                // Runs branch 3 of doProgressWork, which requests the page after checkId.
                doWorkKind = 3;
                showProgressMessage("加载更多中,请稍候...");
            }
        });
    }

    private void InitView() {
        lblCircleName = (TextView) findViewById(R.id.circle_member_list_lblcirclename);
        btnReturn = (ImageButton) findViewById(R.id.circle_member_list_btnreturn);
        btnAdd = (Button) findViewById(R.id.circle_member_list_btnadd);

        btnReturn.setOnClickListener(btnReturn_OnClick);
        btnAdd.setOnClickListener(btnAdd_OnClick);
    }

    private void InitData() {
        circleMember=new CircleMember();
        Intent it = getIntent();
        circleName = it.getStringExtra("CIRCLE_NAME");
        // Defaults to -1 if the extra is absent.
        circleId = it.getLongExtra("CIRCLE_ID", -1);
        // Titles longer than three characters are cut, so "ABCDE" shows as "ABC...". A missing
        // CIRCLE_NAME extra leaves circleName null, and length() then throws.
        if (circleName.length() > 3)
            lblCircleName.setText(circleName.substring(0, 3) + "...");
        else
            lblCircleName.setText(circleName);

        sortList = new ArrayList<Map<String, Object>>();
        // Branch 1 loads the first page from start position -1.
        doWorkKind = 1;
        showProgressMessage("调好友列表...");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void retMemberAdd(Intent data) {

        retMember = data.getStringExtra("RETURN_DATA");

        doWorkKind = 2;
        showProgressMessage("调新增圈子成员...");
    }

    private View.OnClickListener btnReturn_OnClick = new View.OnClickListener() {
        public void onClick(View v) {
            back();
        }
    };

    private View.OnClickListener btnAdd_OnClick = new View.OnClickListener() {
        public void onClick(View v) {
            Intent it = new Intent();
            it.setClass(Circle_Member_List.this, Circle_Member_Add_Entrance.class);
            // The id is sent as a String here, unlike the long this screen reads from its own
            // intent.
            it.putExtra("CIRCLE_ID", Long.toString(circleId));
            it.putExtra("CIRCLE_NAME", circleName);
            startActivity(it);
            overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        }
    };

    /**
     * Parses the "data" array of retMember into retList and skips members whose memberId is
     * already in list, so a member already shown is not added twice. Any parse error leaves "isOk"
     * false and sets the failure message.
     */
    private void addNewMember(Bundle bundle) {
        try {
            retList.clear();
            JSONArray retArr = new JSONObject(retMember).getJSONArray("data");
            int sz = retArr.length();
            for (int i = 0; i < sz; i++) {
                JSONObject jobj = (JSONObject) retArr.get(i);
                Map<String, Object> map = new HashMap<String, Object>();
                long tmId = GeneralUtil.toLong(jobj.getString("memberId"));
                if (!isExist(tmId)) {
                    String url = jobj.getString("previewAvatar");
                    String realName = jobj.getString("name");
                    map.put("id", GeneralUtil.toLong(jobj.getString("id")));
                    map.put("memberId", tmId);
                    map.put("name", realName);
                    map.put("previewAvatar", url);
                    retList.add(map);
                }
            }
            bundle.putBoolean("isOk", true);
        } catch (Exception e) {
            Log.write(e);
            bundle.putString("message", "添加成员失败！");
        }
    }

    /**
     * Linear scan comparing memberId with every displayed row, so its cost grows with the list.
     */
    private boolean isExist(long tmId) {
        int sz = list.size();
        for (int i = 0; i < sz; i++) {
            long mId = GeneralUtil.toLong(list.get(i).get("memberId"));
            if (mId == tmId)
                return true;
        }
        return false;
    }

    /**
     * Appends a new map to list for each retList row, so list keeps every page loaded so far. With
     * isReg true a row gets mobile and realName with memberId 0. Every call shown passes false,
     * which copies previewAvatar, name and memberId.
     */
    private void setList(boolean isReg) {
        for (int i = 0; i < retList.size(); i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            Map<String, Object> obj = retList.get(i);
            map.put("id", GeneralUtil.toLong(obj.get("id")));
            if (isReg) {
                map.put("mobile", obj.get("mobile"));
                map.put("name", obj.get("realName"));
                map.put("memberId", 0);
            } else {
                map.put("previewAvatar", obj.get("previewAvatar"));
                map.put("name", obj.get("name"));
                map.put("memberId", GeneralUtil.toLong(obj.get("memberId")));
            }
            list.add(map);
        }
    }

    private AdapterView.OnItemClickListener lstVw_OnItem = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent();
            intent.setClass(Circle_Member_List.this, Circle_Member_Info.class);
            // memberId is read through toString and Long.parseLong, so a row without memberId
            // throws here.
            intent.putExtra("PEOPLE_ID", Long.parseLong(list.get(position).get("memberId").toString()));
            intent.putExtra("tabIndex", 1);
            // Removes any entry registered under this key before a fresh detail screen is started.
            ActivityTaskManager.getInstance().removeActivity("activity.circle.Circle_Member_Info");
            startActivity(intent);
            overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        }
    };

    /**
     * For example, retList ids 10, 11, 12 give 12, and an empty retList gives -1.
     */
    private long getCheckId() {
        long tmp = -1;
        int sz = retList.size();
        if ((sz - 1) >= 0)
            tmp = GeneralUtil.toLong(retList.get(sz - 1).get("id"));
        return tmp;
    }

    /**
     * Asks the server for ids after checkId; an empty "data" array means there is no further page.
     * Any failure, including a not-ok reply, is logged and rethrown as one generic exception,
     * which the caller's catch turns into its own message.
     */
    private boolean getIsNoMore(boolean isReg) throws Exception {
        boolean tmp = false;
        try {
            JsonBag jsonBag = circleMember.getCheckIds(circleId, checkId, pageSize);
            if (!jsonBag.isOk)
                throw new Exception(jsonBag.message);

            if (jsonBag.dataJson.getJSONArray("data").length() < 1)
                tmp = true;
        } catch (Exception ex) {
            Log.write(ex);
            throw new Exception("获取是否有更多失败!");
        }
        return tmp;
    }

    public void doProgressWork(Message msg) {
        // The bundle starts as a failure with an empty message; each branch sets "isOk" only after
        // its request succeeds.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isOk", false);
        bundle.putString("message", "");
        switch (doWorkKind) {
            case 1:
                try {
                    JsonBag jsonBag = circleMember.getList(circleId, -1, pageSize);
                    if (jsonBag.isOk) {
                        retList = GeneralUtil.parseJsonToList(jsonBag.dataJson,
                                "data");
                        bundle.putBoolean("isOk", true);
                        // checkId must be taken from the new retList before getIsNoMore uses it.
                        checkId = getCheckId();
                        isNoMore = getIsNoMore(false);
                    } else {
                        // Keeps the reply status in errorStatus alongside the server's message.
                        errorStatus = jsonBag.status;
                        bundle.putString("message", jsonBag.message);
                    }
                } catch (Exception e) {
                    Log.write(e);
                    bundle.putString("message", "调成员出错！");
                }
                break;
            case 2:
                addNewMember(bundle);
                break;
            case 3:
                try {
                    // Continues after the last id of the previous page rather than from -1.
                    JsonBag jsonBag = circleMember.getList(circleId, checkId, pageSize);
                    if (jsonBag.isOk) {
                        retList = GeneralUtil.parseJsonToList(jsonBag.dataJson,
                                "data");
                        bundle.putBoolean("isOk", true);

                        checkId = getCheckId();
                        isNoMore = getIsNoMore(false);
                    } else {
                        errorStatus = jsonBag.status;
                        bundle.putString("message", jsonBag.message);
                    }
                } catch (Exception e) {
                    Log.write(e);
                    bundle.putString("message", "调成员出错！");
                }
                break;
            default:
                break;
        }
        msg.setData(bundle);
    }

    public void ProgressComplete(Message msg) {
        boolean isOk = msg.getData().getBoolean("isOk");
        if (!isOk) {
            tipMessage(msg.getData().getString("message"));
            // After a failed load-more, notifyDidLoadMore is still called so the list view is told
            // the fetch ended.
            if (doWorkKind == 3)
                lstVw.notifyDidLoadMore(isNoMore);
        } else {
            if (doWorkKind == 1) {
                setList(false);
                // The adapter is created only after the first page, so branches 2 and 3 rely on it
                // already existing.
                adapter = new BmpAdapter(this);
                adapter.setList(list);
                lvw.setAdapter(adapter);

                lstVw.notifyDidDataLoad(isNoMore);
            } else if (doWorkKind == 2) {
                // setList runs only when the request returned rows, but the adapter is still told
                // to refresh below.
                if (retList.size() > 0)
                    setList(false);
                shortToastMessage("发送短信成功，对方注册后将会自动加入您的圈子！");
                adapter.setList(list);

                lstVw.notifyDidRefresh(isNoMore);
                adapter.notifyDataSetChanged();
            } else if (doWorkKind == 3) {
                if (retList.size() > 0)
                    setList(false);

                lstVw.notifyDidLoadMore(isNoMore);
                adapter.notifyDataSetChanged();
            }
        }
    }

}
