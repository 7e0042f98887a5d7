/*
 * Shows a list of Person records that works in two modes, chosen by the "isSelect" intent extra:
 * picking up to three people to return to the caller, or opening Comestic_Info to view, edit or
 * add one. The doWorkKind field drives a small state machine that doProgressWork and
 * ProgressComplete share. Kind 1 loads the list, kind 2 fetches photos one row at a time by
 * advancing photoPos, and kind 3 refetches one row's photo after an edit or add. Results from
 * Comestic_Info come back through onActivityResult, which patches the in-memory list and notifies
 * the adapter instead of reloading.
 */
package com.syvatix.aphone.baseapp.activity.transaction;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.syvatix.aphone.baseapp.common.ProcessDialogActivity;
import com.syvatix.aphone.baseapp.common.entity.ImageBag;
import com.syvatix.aphone.baseapp.customview.PullDownView;
import com.syvatix.aphone.baseapp.dao.common.Base;
import com.syvatix.aphone.baseapp.model.transaction.Person;

import java.util.ArrayList;
import java.util.List;

public class Comestic_List extends ProcessDialogActivity {
    /**
     * True in pick mode; the click handlers and MyAdapter.getView read it, the latter to show or
     * hide the check icon.
     */
    boolean isSelect;
    /**
     * Chooses the branch taken by both doProgressWork and ProgressComplete; it is set before each
     * showProgressMessage or Goto call.
     */
    int doWorkKind = -1;
    /**
     * Row last tapped; retPerson_Info edits or removes this index, so it must still point at the
     * same Person when Comestic_Info returns.
     */
    int list_pos = -1;
    ImageButton btnRetrun;
    Button btnOk;
    TextView lblTitle;
    PullDownView lstPerson;
    ListView listView;
    List<Person> list;
    MyAdapter adapter;

    /**
     * Number of rows with isSelect set; listView_OnItem keeps it in step and caps it at three.
     */
    int selectedCount = 0;
    long checkId = -1;

    int pageSize = 20;
    boolean isNoMore = true;

    /**
     * Bitmap fetched in doProgressWork and handed to the row at photoPos in ProgressComplete, then
     * cleared.
     */
    Bitmap photo;
    /**
     * Row whose photo is being fetched; in kind 2 it moves forward by one each round.
     */
    int photoPos;

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult.
     */
    final int COMESTIC_INFO = 2002;
    final int COMESTIC_ADD = 2003;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transaction_comestic_list_jzb);
        createImageLoaderInstance();
        // initView must run before initData, which sets text on the button and title found here.
        initView();
        initData();
    }

    private void initData() {
        list = new ArrayList<Person>();

        // Defaults to pick mode when the extra is absent.
        isSelect = getIntent().getBooleanExtra("isSelect", true);
        if (isSelect) {
            btnOk.setText("确认");
            lblTitle.setText("选择人员");
        } else {
            btnOk.setText("增加");
            lblTitle.setText("人员管理");
        }

        // Kind 1 makes the next progress round fetch the full list into list.
        doWorkKind = 1;
        showProgressMessage("加人员信息...");
    }

    private void initView() {
        btnRetrun = (ImageButton) findViewById(R.id.transaction_comestic_list_jzb_btnreturn);
        btnOk = (Button) findViewById(R.id.transaction_comestic_list_jzb_btnadd);
        lblTitle = (TextView) findViewById(R.id.transaction_comestic_list_jzb_lbltitle);

        lstPerson = (PullDownView) findViewById(R.id.transaction_comestic_list_jzb_listview);
        lstPerson.enablePullDown(false);
        lstPerson.enableAutoFetchMore(true, 0);
        listView = lstPerson.getListView();
        listView.setOnItemClickListener(listView_OnItem);

        btnOk.setOnClickListener(btnOk_OnClick);
        btnRetrun.setOnClickListener(btnRetrun_OnClick);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled returns are ignored, so the list stays as it is.
        if (resultCode == RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            switch (requestCode) {
                case COMESTIC_INFO:
                    retPerson_Info(data);
                    break;
                case COMESTIC_ADD:
                    retPerson_Add(data);
                    break;
            }
        }
    }

    void retPerson_Info(Intent data) {
        // A status of 3 removes the tapped row locally. If list_pos is below zero, no row was
        // tapped and nothing changes.
        if (list_pos >= 0 && data.getIntExtra("status", 0) == 3) {
            list.remove(list_pos);
            adapter.notifyDataSetChanged();
        } else if (list_pos >= 0) {
            boolean update = false;
            Person item = list.get(list_pos);
            String url = data.getStringExtra("url");
            // Only a changed photo url triggers a refetch; name and profession are copied every
            // time.
            if (!url.equals(item.url)) {
                update = true;
                item.url = data.getStringExtra("url");
            }
            item.name = data.getStringExtra("realname");
            item.profession = data.getStringExtra("professionLevel");
            adapter.notifyDataSetChanged();
            if (update) {
                photoPos = list_pos;
                // Kind 3 refetches just this row, unlike kind 2, which walks forward.
                doWorkKind = 3;
                Goto();
            }
        }
    }

    void retPerson_Add(Intent data) {
        Person item = new Person(null);
        item.id = data.getLongExtra("id", -1);
        item.url = data.getStringExtra("url");
        item.name = data.getStringExtra("realname");
        item.profession = data.getStringExtra("professionLevel");
        // The new person goes last, so photoPos = size - 1 points at it; e.g. with 5 rows the new
        // one lands at index 5.
        list.add(item);
        adapter.notifyDataSetChanged();

        photoPos = list.size() - 1;
        doWorkKind = 3;
        Goto();
    }

    @Override
    public void doProgressWork(Message msg) {
        Bundle b = new Bundle();
        // isOk starts false, so any branch that does not set it true ends in tipMessage with the
        // stored message.
        b.putBoolean("isOk", false);
        b.putString("message", "");
        int size;
        ImageBag imgBag;
        switch (doWorkKind) {
            case 1:
                // getDataList fills the shared list in place and receives b, whose isOk and
                // message ProgressComplete reads.
                new Person(null).getDataList(b, -1, list);
                break;
            case 2:
                size = list.size();
                // An out-of-range photoPos still reports success, so ProgressComplete runs but
                // skips the row; a failed image fetch leaves the row on its placeholder.
                if (photoPos >= 0 && photoPos < size) {
                    Person item = list.get(photoPos);
                    imgBag = Base.getImage(item.url);
                    if (imgBag.isOk) {
                        photo = imgBag.bitmap;
                    }
                }
                b.putBoolean("isOk", true);
                break;
            case 3:
                size = list.size();
                if (photoPos >= 0 && photoPos < size) {
                    Person item = list.get(photoPos);
                    imgBag = Base.getImage(item.url);
                    if (imgBag.isOk) {
                        photo = imgBag.bitmap;
                    }
                }
                b.putBoolean("isOk", true);
                break;
        }
        msg.setData(b);
    }

    @Override
    public void ProgressComplete(Message msg) {
        boolean isOk = msg.getData().getBoolean("isOk");
        if (!isOk) {
            tipMessage(msg.getData().getString("message"));
        } else {
            int size;
            Person item;
            switch (doWorkKind) {
                case 1:
                    // The adapter wraps the same list object, so later changes to list appear
                    // after notifyDataSetChanged.
                    adapter = new MyAdapter(Comestic_List.this, list);
                    listView.setAdapter(adapter);
                    lstPerson.notifyDidDataLoad(true);
                    // Starts the photo chain at row 0 once the rows are visible.
                    photoPos = 0;
                    doWorkKind = 2;
                    Goto();

                    break;
                case 2:
                    size = list.size();
                    if (photoPos >= 0 && photoPos < size) {
                        // photoPos++ moves to the next row; with 3 rows the rounds fill rows 0, 1
                        // and 2, then stop when photoPos reaches 3, because nothing calls Goto
                        // again.
                        item = list.get(photoPos++);
                        item.photo = photo;
                        photo = null;
                        adapter.notifyDataSetChanged();

                        doWorkKind = 2;
                        Goto();
                    }
                    break;
                // Kind 3 does not advance photoPos, so no further rows are fetched.
                case 3:
                    size = list.size();
                    if (photoPos >= 0 && photoPos < size) {
                        item = list.get(photoPos);
                        item.photo = photo;
                        photo = null;
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    final private View.OnClickListener btnRetrun_OnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            back();
        }
    };
    final private View.OnClickListener btnOk_OnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isSelect) {
                // Extras are numbered by sp, the count of selected rows seen so far, not by list
                // index; e.g. selecting rows 1 and 4 gives id0/profession0/url0 and
                // id1/profession1/url1 with count 2.
                if (selectedCount > 0) {
                    Intent it = new Intent();
                    it.putExtra("count", selectedCount);
                    int size = list.size();
                    int sp = 0;
                    Person item;
                    for (int i = 0; i < size; i++) {
                        item = list.get(i);
                        if (item.isSelect) {
                            it.putExtra("id" + sp, item.id);
                            it.putExtra("profession" + sp, item.profession);
                            it.putExtra("url" + sp, item.url);
                            sp++;
                        }
                    }
                    setResult(RESULT_OK, it);
                    back();
                } else {
                    shortToastMessage("至少要选一个服务人员!");
                }
            } else {
                // In manage mode the same button opens Comestic_Info in add mode, and the result
                // arrives as COMESTIC_ADD.
                Intent intent = new Intent();
                intent.setClass(Comestic_List.this, Comestic_Info.class);
                intent.putExtra("isAdd", true);
                startActivityForResult(intent, COMESTIC_ADD);
                overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
            }
        }
    };
    final private AdapterView.OnItemClickListener listView_OnItem = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // Recorded in both modes so retPerson_Info knows which row to update.
            list_pos = position;
            Person item = list.get(position);
            if (isSelect) {
                // The Holder stored by getView is reused to swap the icon at once;
                // notifyDataSetChanged then rebinds, and getView sets the icon again from
                // item.isSelect.
                MyAdapter.Holder holder = (MyAdapter.Holder) v.getTag();
                if (item.isSelect) {
                    item.isSelect = false;
                    holder.imgCheck.setImageResource(R.drawable.com_icon_017);
                    selectedCount--;
                } else {
                    // Deselecting is always allowed, but a fourth selection is refused: with 3
                    // selected, the tap shows a toast and returns without changing anything.
                    if (selectedCount >= 3) {
                        shortToastMessage("最多可选三个服务人员!");
                        return;
                    }
                    item.isSelect = true;
                    holder.imgCheck.setImageResource(R.drawable.com_icon_018);
                    selectedCount++;
                }
                adapter.notifyDataSetChanged();
            } else {
                Intent intent = new Intent();
                intent.setClass(Comestic_List.this, Comestic_Info.class);
                intent.putExtra("isAdd", false);
                intent.putExtra("id", item.id);
                startActivityForResult(intent, COMESTIC_INFO);
                overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
            }
        }
    };

    /**
     * Binds rows directly from the activity's list and reads the enclosing isSelect to decide
     * whether the check icon shows.
     */
    public class MyAdapter extends BaseAdapter {
        Context context;
        List<Person> nList;
        private LayoutInflater mInflater;

        public MyAdapter(Context context, List<Person> list) {
            this.context = context;
            mInflater = LayoutInflater.from(context);
            nList = list;
        }

        @Override
        public int getCount() {
            nList.size();
            return nList.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            // Views are recycled: a row is inflated and its Holder stored as the tag only when
            // convertView is null, otherwise the stored Holder is reused.
            if (convertView == null) {
                holder = new Holder();
                convertView = mInflater.inflate(R.layout.transaction_comestic_list_listview_jzb, null);
                holder.photo = (ImageView) convertView.findViewById(R.id.transaction_cowestic_list_listview_jzb_imgphoto);
                holder.name = (TextView) convertView.findViewById(R.id.transaction_cowestic_list_listview_jzb_lbltitle);
                holder.profession = (TextView) convertView.findViewById(R.id.transaction_cowestic_list_listview_jzb_blbposition);
                holder.imgCheck = (ImageView) convertView.findViewById(R.id.transaction_cowestic_list_listview_jzb_imgcheck);
                if (!isSelect)
                    holder.imgCheck.setVisibility(View.GONE);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            Person item = nList.get(position);
            holder.name.setText(item.name);
            holder.profession.setText(item.profession);
            if (isSelect) {
                if (item.isSelect) {
                    holder.imgCheck.setImageResource(R.drawable.com_icon_011);
                } else {
                    holder.imgCheck.setImageResource(R.drawable.com_icon_010);
                }
            }else{
                holder.imgCheck.setVisibility(View.GONE);
            }
            // Rows whose photo has not arrived yet show the placeholder drawable.
            if (item.photo != null) {
                holder.photo.setImageBitmap(item.photo);
            } else {
                holder.photo.setImageResource(R.drawable.com_bg_008_s);
            }
            return convertView;
        }

        /**
         * Caches a row's child views; listView_OnItem also reads it from the row's tag.
         */
        public final class Holder {
            public ImageView photo, imgCheck;
            public TextView name;
            public TextView profession;

        }
    }

}
