/*
 * Lists the user's circles with a check mark per row, then returns or forwards the chosen ones.
 * The circles are fetched once on open: doWorkKind 1 is set before showProgressMessage.
 * doProgressWork loads them into srcCircle and pre-checks those named in the tCircleIds extra.
 * ProgressComplete copies them into circleData, the list the adapter draws. Tapping a row flips
 * its isCheck flag. The OK button joins the checked rows into comma-separated id and name strings
 * and, by opStatus, either sets them as the result and closes or opens Circle_Member_Add_Entrance
 * with them.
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
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.ProcessDialogActivity;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.customview.PullDownView;
import com.syvatix.aphone.baseapp.customview.ScrollOverListView;
import com.syvatix.aphone.baseapp.dao.circle.Circle;
import com.syvatix.aphone.baseapp.model.Circle.Circle_Data;
import com.syvatix.aphone.baseapp.util.GeneralUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Circle_Select extends ProcessDialogActivity {
    private ScrollOverListView lvw;
    private com.syvatix.aphone.baseapp.customview.PullDownView lstVw;
    private TextView lblTitle;
    private ImageButton btnReturn;
    private Button btnOk;
    private Circle circle;
    private int doWorkKind;
    /**
     * 0 returns the selection to the caller and 1 forwards it to the member-add screen; any other
     * value makes the OK button do nothing.
     */
    private int opStatus = 0;
    private List<Long> circleList;
    /**
     * Rows the adapter draws; they are added only in ProgressComplete.
     */
    private List<Circle_Data> circleData;
    private String circleIds;
    /**
     * Rows built by the background work, kept apart from circleData until ProgressComplete copies
     * them over.
     */
    private List<Circle_Data> srcCircle;
    private long memberId;
    private String circleNames;
    private MyAdapter adapter;
    private int sel_pos = -1;
    /**
     * Comma-separated circle ids to pre-check, taken from the intent; may be null or empty.
     */
    private String tCircleIds;

    private int checkPos = -1;

    public class MyAdapter extends BaseAdapter {
        Context context;
        private LayoutInflater mInflater;

        public MyAdapter(Context cx) {
            context = cx;
            mInflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return circleData.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        class Holder {
            TextView name;
            ImageView chkState;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                holder = new Holder();

                convertView = mInflater.inflate(R.layout.circle_select_listview, null);

                holder.name = (TextView) convertView.findViewById(R.id.circle_select_listview_lblname);
                holder.chkState = (ImageView) convertView.findViewById(R.id.circle_select_listview_imgchk);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            Circle_Data data = circleData.get(position);

            holder.name.setText(data.name);
            // Rows are recycled, so both states must set the icon explicitly.
            if (data.isCheck) {
                holder.chkState.setImageResource(R.drawable.com_icon_011);
            } else {
                holder.chkState.setImageResource(R.drawable.com_icon_010);
            }

            return convertView;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_select);

        InitView();
        InitData();

    }

    private void InitData() {
        circle = new Circle();
        circleList = new ArrayList<Long>();
        circleData = new ArrayList<Circle_Data>();
        srcCircle = new ArrayList<Circle_Data>();

        // The adapter is attached while circleData is still empty; rows appear once
        // ProgressComplete fills it.
        adapter = new MyAdapter(Circle_Select.this);
        lvw.setAdapter(adapter);

        Intent intent = getIntent();
        opStatus = intent.getIntExtra("opStatus", 0);
        tCircleIds = intent.getStringExtra("tCircleIds");
        doWorkKind = 1;
        showProgressMessage("调圈子...");
    }

    private void InitView() {
        lblTitle = (TextView) findViewById(R.id.circle_select_lbltitle);
        lstVw = (PullDownView) findViewById(R.id.circle_select_listview);

        btnReturn = (ImageButton) findViewById(R.id.circle_select_btnreturn);
        btnOk = (Button) findViewById(R.id.circle_select_btnok);

        btnReturn.setOnClickListener(btnReturn_OnClick);
        btnOk.setOnClickListener(btnOk_OnClick);
        lstVw.enableAutoFetchMore(true, 0);
        lstVw.enablePullDown(false);
        lvw = lstVw.getListView();
        lvw.setOnItemClickListener(lvw_OnClick);
        // Passes true as the no-more flag, since all circles arrive in one request and there is no
        // further page.
        lstVw.notifyDidDataLoad(true);
    }

    private View.OnClickListener btnReturn_OnClick = new View.OnClickListener() {
        public void onClick(View v) {
            back();
        }
    };

    private View.OnClickListener btnOk_OnClick = new View.OnClickListener() {
        public void onClick(View v) {
            if (opStatus == 0) {
                // The result is set even when nothing is checked, in which case both strings are
                // empty.
                getCircles();
                Intent intent = new Intent();
                intent.putExtra("CIRCLE_ID", circleIds);
                intent.putExtra("RETURN_DATA", circleNames);

                setResult(RESULT_OK, intent);
                back();
            } else if (opStatus == 1) {
                if (!getCircles())
                    tipMessage("请先选择圈子！");
                else {

                    Intent it = new Intent();
                    it.setClass(Circle_Select.this, Circle_Member_Add_Entrance.class);
                    it.putExtra("CIRCLE_NAME", circleNames);
                    it.putExtra("CIRCLE_ID", circleIds);
                    startActivity(it);
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                }
            }
        }
    };

    /**
     * Walks circleData in order and joins the checked rows: ids 5 and 9 named A and B give "5,9"
     * and "A,B". Returns true only if at least one row is checked, and rebuilds both strings from
     * empty on each call.
     */
    boolean getCircles() {
        circleIds = "";
        circleNames = "";

        int size = circleData.size();
        for (int i = 0; i < size; i++) {
            Circle_Data data = circleData.get(i);
            if (data.isCheck) {
                if (circleIds.length() <= 0) {
                    circleIds = Long.toString(data.id);
                    circleNames = data.name;
                } else {
                    circleIds += "," + Long.toString(data.id);
                    circleNames += "," + data.name;
                }
            }
        }

        return circleIds.length() > 0 ? true : false;
    }

    private AdapterView.OnItemClickListener lvw_OnClick = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, final int pos, long id) {
            Circle_Data data = circleData.get(pos);
            // The tapped row's icon changes at once through its holder; notifyDataSetChanged then
            // redraws all rows from isCheck.
            MyAdapter.Holder holder = (MyAdapter.Holder) view.getTag();
            if (data.isCheck) {
                data.isCheck = false;
                holder.chkState.setImageResource(R.drawable.com_icon_010);
            } else {
                data.isCheck = true;
                holder.chkState.setImageResource(R.drawable.com_icon_011);
            }
            adapter.notifyDataSetChanged();
        }
    };


    /**
     * Splits tCircleIds on commas and compares each token, so "3,7" with thisId 7 returns true. A
     * non-numeric token makes Long.parseLong throw, which ends the load in the catch of
     * doProgressWork.
     */
    boolean isInTCircle(long thisId) {
        if (tCircleIds == null || tCircleIds.equals(""))
            return false;

        String[] arrCircleId = tCircleIds.split(",");

        int size = arrCircleId.length;
        for (int i = 0; i < size; i++) {
            long id = Long.parseLong(arrCircleId[i]);
            if (id == thisId)
                return true;
        }

        return false;
    }

    /**
     * Rebuilds srcCircle from the parsed JSON rows, reading id, name and memberCount. A missing
     * name or memberCount, or a count that is not an integer, throws and fails the whole load.
     */
    void setCircleData(List<Map<String, Object>> tmp) {
        srcCircle.clear();

        int size = tmp.size();
        for (int i = 0; i < size; i++) {
            Circle_Data data = new Circle_Data();

            Map<String, Object> obj = tmp.get(i);
            data.id = GeneralUtil.toLong(obj.get("id"));
            data.name = obj.get("name").toString();

            String memberCount = obj.get("memberCount").toString();
            data.count = Integer.valueOf(memberCount);

            if (isInTCircle(data.id))
                data.isCheck = true;

            srcCircle.add(data);
        }
    }

    public void doProgressWork(Message msg) {
        Bundle bundle = new Bundle();

        bundle.putBoolean("isOk", false);
        bundle.putString("message", "");

        try {
            // Only case 1 exists; any other doWorkKind leaves "isOk" false.
            switch (doWorkKind) {
                case 1:
                    JsonBag jsonBag = circle.getList();
                    if (jsonBag.isOk) {
                        List<Map<String, Object>> data = GeneralUtil.parseJsonToList(jsonBag.dataJson);
                        setCircleData(data);

                        bundle.putBoolean("isOk", true);
                    } else {
                        errorStatus = jsonBag.status;

                        bundle.putString("message", jsonBag.message);
                    }
                    break;
            }
        } catch (Exception e) {
            Log.write(e);
            bundle.putString("message", "加载圈子出错！");
        }

        msg.setData(bundle);
    }

    public void ProgressComplete(Message msg) {
        boolean isOk = msg.getData().getBoolean("isOk");

        if (!isOk) {
            tipMessage(msg.getData().getString("message"));

        } else {
            boolean bUpdate = false;
            switch (doWorkKind) {
                case 1:
                    // Appends without clearing circleData; the load runs once per screen, started
                    // from InitData.
                    for (int i = 0; i < srcCircle.size(); i++) {
                        Circle_Data data = srcCircle.get(i);
                        circleData.add(data);
                    }
                    adapter.notifyDataSetChanged();
                    break;
            }
            if (bUpdate)
                adapter.notifyDataSetChanged();//通知列表数据变化 
        }
    }
}
