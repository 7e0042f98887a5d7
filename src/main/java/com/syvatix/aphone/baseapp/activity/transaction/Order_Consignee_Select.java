/*
 * Lets the user pick a delivery contact and return it to the calling screen. onCreate wires the
 * list and buttons, then initData calls showProgressMessage to start loading. doProgressWork
 * fetches the contacts through consignee.getList() into retList, and ProgressComplete copies each
 * row into the shared list, renaming the server keys address and consignee to addr and name. The
 * add button opens Consignee_Add, and an entry it returns is appended to the same list. Tapping a
 * row sends that contact's id, name, region, combined address and mobile back as the result and
 * closes the screen.
 */
package com.syvatix.aphone.baseapp.activity.transaction;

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
import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.ProcessDialogActivity;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.customview.PullDownView;
import com.syvatix.aphone.baseapp.dao.transaction.Consignee;
import com.syvatix.aphone.baseapp.util.GeneralUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 当前类名: 收货信息选择
 * 功能描述:  收货信息选择。
 */
public class Order_Consignee_Select extends ProcessDialogActivity {
    private ImageButton btnReturn;//返回
    private Button btnAdd;//添加收件人
    private PullDownView lstConsingee; //地址列表
    /**
     * Rendered by this adapter; it holds the same list instance as the field below, so appending
     * to list and calling notifyDataSetChanged is enough to refresh the rows.
     */
    MyAdapter adapter;
    /**
     * Each map uses the keys id, name, region, addr, mobile, status and img. Both fill paths, the
     * server load and an added contact, must write these same keys, because the click handler and
     * getView read them.
     */
    List<Map<String, Object>> list;//地址列表
    /**
     * Written by doProgressWork and read by ProgressComplete only when the bundle's isOk is true,
     * so a failed load never touches it.
     */
    List<Map<String, Object>> retList;//保存请求数据的地址列表
    private Consignee consignee;
    private String region;//收货地址

    /**
     * button返回
     */
    private View.OnClickListener btnReturn_OnClick = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            back();
        }
    };

    /**
     * button添加
     */
    private View.OnClickListener btnAdd_OnClick = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            Intent intent = new Intent();
            intent.setClass(Order_Consignee_Select.this, Consignee_Add.class);
            // Request code 1206 must match the case in onActivityResult, or the returned contact
            // is ignored.
            startActivityForResult(intent, 1206);
            overridePendingTransition(R.anim.push_top_in, R.anim.push_bottom_out);
        }
    };
    /**
     * 单击listView
     */
    private AdapterView.OnItemClickListener lstConsingee_OnItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            // arg2 is the tapped row's position, which indexes the list the adapter draws from.
            Map<String, Object> map = list.get(arg2);
            long id = GeneralUtil.toLong(map.get("id"));
            String consignee = (String) map.get("name");
            String region = (String) map.get("region");
            String address = (String) map.get("addr");
            // The address sent back is region followed by street, e.g. region "X" and addr "Y"
            // give "XY". CONSIGGNEE_REGION still carries the region alone.
            address = region + address;
            String telephone = (String) map.get("mobile");
            Intent it = new Intent();
            // The extra keys keep their spelling as written, and whoever reads this result must
            // use the same keys.
            it.putExtra("CONSIGGNEE_ID", id);
            it.putExtra("CONSIGGNEE_NAME", consignee);
            it.putExtra("CONSIGGNEE_REGION", region);
            it.putExtra("CONSIGGNEE_ADDRESS", address);
            it.putExtra("CONSIGGNEE_MOBILE", telephone);
            // The result is set before back() so it is already in place when the screen closes.
            setResult(RESULT_OK, it);
            back();
            //赋给地址信息
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transaction_order_consignee_select);
        // initView runs first because initListView creates list and adapter, which the load
        // started in initData later fills.
        initView();
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The same Consignee object is used later by doProgressWork to fetch the list.
        consignee = new Consignee();
        showProgressMessage("调送货地址...");
    }

    /**
     * 初始化列表
     */
    private void initListView() {
        // Starts empty and is handed to the adapter, so rows appear only once a load or an added
        // contact appends to it.
        list = new ArrayList<Map<String, Object>>();
        adapter = new MyAdapter(this);
        adapter.setList(list);
        lstConsingee = (PullDownView) findViewById(R.id.sale_order_address_list_lstconsignee);
        ListView listConsingee = lstConsingee.getListView();
        listConsingee.setDivider(null);
        lstConsingee.enableAutoFetchMore(true, 0);
        lstConsingee.setNoDividers();
        listConsingee.setDividerHeight(8);
        listConsingee.setAdapter(adapter);
        listConsingee.setOnItemClickListener(lstConsingee_OnItemClick);
        lstConsingee.notifyDidDataLoad(true);

    }

    /**
     * 初始化控制
     */
    private void initView() {
        initListView();
        btnReturn = (ImageButton) findViewById(R.id.transaction_order_consignee_select_btnreturn);
        btnAdd = (Button) findViewById(R.id.transaction_order_consignee_select_btnadd);
        btnReturn.setOnClickListener(btnReturn_OnClick);
        btnAdd.setOnClickListener(btnAdd_OnClick);
    }

    /**
     * 界面返回数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, so a cancelled add screen leaves the list unchanged.
        if (resultCode == RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            switch (requestCode) {
                case 1206:
                    //增加地址
                    retAddr_Add(data);
                    break;
            }
        }
    }

    /**
     * 新增地址
     *
     * @param data
     */
    void retAddr_Add(Intent data) {
        Map<String, Object> map = new HashMap<String, Object>();
        // A missing ID extra becomes -1.
        map.put("id", data.getLongExtra("ID", -1));
        map.put("region", data.getStringExtra("REGION"));
        map.put("mobile", data.getStringExtra("MOBILE"));
        map.put("addr", data.getStringExtra("ADDRESS"));
        map.put("name", data.getStringExtra("NAME"));
        // Status 0 gives the new entry the icon for a non-default address in getView.
        map.put("status", 0);
        map.put("img", R.drawable.com_icon_008);
        list.add(map);
        adapter.notifyDataSetChanged();
    }

    /**
     * 加载送货地址
     */
    @Override
    public void doProgressWork(Message msg) {
        // The bundle starts as a failure with an empty message, so any path that doesn't reach
        // success leaves isOk false.
        Bundle b = new Bundle();
        b.putBoolean("isOk", false);
        b.putString("message", "");
        try {
            JsonBag jsonBag = consignee.getList();
            if (jsonBag.isOk) { //加载成功
                retList = GeneralUtil.parseJsonToList(jsonBag.dataJson, "data");
                b.putBoolean("isOk", true);
            } else {
                errorStatus = jsonBag.status;
                b.putString("message", jsonBag.message);
            }
        } catch (Exception ex) {
            Log.write(ex);
            // On an exception, retList may be stale or null, but isOk stays false, so
            // ProgressComplete only shows this message.
            b.putString("message", "加载数据出错");
        }
        msg.setData(b);
    }

    /**
     * 加载送货地址完毕
     *
     * @param msg
     */
    @Override
    public void ProgressComplete(Message msg) {
        boolean isOk = msg.getData().getBoolean("isOk");
        if (isOk) {
            // Rows are appended rather than replacing the list, so contacts already in it stay.
            for (int i = 0; i < retList.size(); i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                Map<String, Object> mapTemp = retList.get(i);//服务器端临时MAP结果
                map.put("region", mapTemp.get("region"));
                map.put("id", mapTemp.get("id"));
                map.put("mobile", mapTemp.get("mobile"));
                map.put("addr", mapTemp.get("address"));
                map.put("name", mapTemp.get("consignee"));
                // Status is copied as given. getView casts it to Integer and treats 1 as the
                // default address.
                map.put("status", mapTemp.get("status"));
                map.put("img", R.drawable.com_icon_008);
                list.add(map);
            }
            adapter.notifyDataSetChanged();
        } else {
            // On failure this shows either the server's message or the exception text set in
            // doProgressWork.
            tipMessage(msg.getData().getString("message"));
        }
    }

    /**
     * listView容器
     */
    public class MyAdapter extends BaseAdapter {
        Context context;
        private List<Map<String, Object>> nList;
        private LayoutInflater mInflater;

        /**
         * MyAdapter默认构造方法
         *
         * @param context 上下文
         */
        public MyAdapter(Context context) {
            this.context = context;
            this.mInflater = LayoutInflater.from(context);
        }

        /**
         * 初始化一个nList
         *
         * @param list
         */
        public void setList(List<Map<String, Object>> list) {
            // Stores the caller's list reference, so the adapter sees every later change the
            // activity makes to it.
            this.nList = list;
        }

        public int getCount() {
            // The row count tracks the list's current size, which is why notifyDataSetChanged
            // after each append is enough.
            return nList.size();
        }

        public Object getItem(int arg0) {
            return null;
        }

        public long getItemId(int arg0) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A recycled row reuses the ViewHolder stored in its tag, so the child views are
            // looked up only when a row is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.transaction_order_consingee_select_listview, null);
                holder.name = (TextView) convertView.findViewById(R.id.transaction_order_consingee_select_listview_imgenter_lbltitle);
                holder.mobile = (TextView) convertView.findViewById(R.id.transaction_order_consingee_select_listview_imgenter_lblmoble);
                holder.addr = (TextView) convertView.findViewById(R.id.transaction_order_consingee_select_listview_imgenter_lbladdress);
                holder.enter = (ImageView) convertView.findViewById(R.id.transaction_order_consingee_select_listview_imgenter);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Map<String, Object> mListValues = nList.get(position);
            // Status 1 selects transaction_icon_004 and any other value selects com_bg_014. The
            // value must be an Integer.
            int mIsDefault = (Integer) list.get(position).get("status");
            String feedback = (String) mListValues.get("region");
            String child = (String) mListValues.get("addr");
            // The address line shows region and street joined with no separator, the same as the
            // address sent back in the result.
            String addr = feedback + child;
            String mobile = (String) mListValues.get("mobile");
            holder.name.setText((String) mListValues.get("name"));
            holder.mobile.setText((String) mListValues.get("mobile"));
            holder.addr.setText(addr);
            if (mIsDefault == 1) {
                holder.enter.setImageResource(R.drawable.transaction_icon_004);
            } else {
                holder.enter.setImageResource(R.drawable.com_bg_014);
            }
            return convertView;
        }


        /**
         * 存放控件
         */
        public final class ViewHolder {
            public TextView name;//姓名
            public TextView mobile;//手机
            public TextView addr;//地址
            public ImageView enter;//图标
        }

    }
}
