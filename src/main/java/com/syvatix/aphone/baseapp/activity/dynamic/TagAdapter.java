/*
 * Lays out tag strings three per row, each tag with a randomly chosen icon, and passes a tapped
 * tag's text to a registered listener. getView reuses row views through a TagHolder stored as the
 * view's tag. bindTagHolder fills the left, center and right boxes from the tags at pos*3 to
 * pos*3+2 and hides boxes past the end of the list. setOnItemClickListener must be called before
 * any tag is tapped, because TagClickListener calls the listener directly.
 */
package com.syvatix.aphone.baseapp.activity.dynamic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;

import java.util.List;

class TagAdapter extends BaseAdapter {
	private List<String> datas;
	private OnItemClickListener onItemClickListener;
	private Context ctx;
	
	TagAdapter(Context context, List<String> tags) {
		ctx = context;
		datas = tags;
	}
	
	@Override
	public int getCount() {
		// Rounds up so that a partial last row still counts: 7 tags give (7+2)/3 = 3 rows, 6 tags
		// give 2, and an empty list gives 0.
		return (datas.size() + 2) / 3;
	}

	@Override
	public Object getItem(int position) {
		// A row holds up to three tags, so no single item backs a position; each box handles its
		// own taps through TagClickListener.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TagHolder _tagHolder = null;
		
		if (convertView == null) {
			_tagHolder = new TagHolder(ctx);
			
			convertView = _tagHolder.getView();
			convertView.setTag(_tagHolder);
		} else {
			_tagHolder = (TagHolder) convertView.getTag();
		}
		
		_tagHolder.bindTagHolder(position);
		
		return convertView;
	}
	
	private class TagClickListener implements View.OnClickListener {
		private String search;
		
		public TagClickListener(String tag) {
			search = tag;
		}
		
		@Override
		public void onClick(View arg0) {
			onItemClickListener.onClick(search);
		}
		
	}
	
	public interface OnItemClickListener {
		public void onClick(String search);
	}
	
	public void setOnItemClickListener(OnItemClickListener itemClickListener) {
		onItemClickListener = itemClickListener;
	}
	
	private static final int[] ICONS = {
		R.drawable.com_icon_020,
		R.drawable.com_icon_021,
		R.drawable.com_icon_022,
		R.drawable.com_icon_023,
	};
	
	private int getIcon() {
		// Reduces a random 0–99 modulo 4 to an index 0–3, which fits ICONS only while it has four
		// entries. The icon is picked again on every bind, so a row can show different icons after
		// scrolling.
		int _idx = (int) (Math.random() * 100) % 4;
		
		return ICONS[_idx];
	}
	
	class TagHolder {
		private View view;
		private LinearLayout leftBox;
		private ImageView leftImg;
		private TextView leftLbl;
		private LinearLayout centerBox;
		private ImageView centerImg;
		private TextView centerLbl;
		private LinearLayout rightBox;
		private ImageView rightImg;
		private TextView rightLbl;
		
		TagHolder(Context context) {
			view = LayoutInflater.from(context).inflate(R.layout.dynamic_search_tagitem, null);
			
			leftBox = (LinearLayout) view.findViewById(R.id.search_tag_left_box);
			leftImg = (ImageView) view.findViewById(R.id.search_tag_left_img);
			leftLbl = (TextView) view.findViewById(R.id.search_tag_left_lbl);
			
			centerBox = (LinearLayout) view.findViewById(R.id.search_tag_center_box);
			centerImg = (ImageView) view.findViewById(R.id.search_tag_center_img);
			centerLbl = (TextView) view.findViewById(R.id.search_tag_center_lbl);
			
			rightBox = (LinearLayout) view.findViewById(R.id.search_tag_right_box);
			rightImg = (ImageView) view.findViewById(R.id.search_tag_right_img);
			rightLbl = (TextView) view.findViewById(R.id.search_tag_right_lbl);
		}

		View getView() {
			return view;
		}
		
		void bindTagHolder(int pos) {
			// The branch follows how many tags remain from pos*3. With 8 tags, row 2 starts at
			// index 6: 7 is not past the last index 7, but 8 is, so left and center show and right
			// hides. Listeners are replaced on each bind because the boxes are reused across rows.
			int _maxIdx = datas.size() - 1;
			
			if (pos * 3 + 1 > _maxIdx) {
				leftImg.setImageResource(getIcon());
				leftLbl.setText(datas.get(pos * 3));
				leftBox.setVisibility(View.VISIBLE);
				centerBox.setVisibility(View.GONE);
				rightBox.setVisibility(View.GONE);
				leftBox.setOnClickListener(new TagClickListener(datas.get(pos * 3)));
			} else if (pos * 3 + 2 > _maxIdx) {
				leftImg.setImageResource(getIcon());
				leftLbl.setText(datas.get(pos * 3));
				centerImg.setImageResource(getIcon());
				centerLbl.setText(datas.get(pos * 3 + 1));
				leftBox.setVisibility(View.VISIBLE);
				centerBox.setVisibility(View.VISIBLE);
				rightBox.setVisibility(View.GONE);
				leftBox.setOnClickListener(new TagClickListener(datas.get(pos * 3)));
				centerBox.setOnClickListener(new TagClickListener(datas.get(pos * 3 + 1)));
			} else {
				leftImg.setImageResource(getIcon());
				leftLbl.setText(datas.get(pos * 3));
				centerImg.setImageResource(getIcon());
				centerLbl.setText(datas.get(pos * 3 + 1));
				rightImg.setImageResource(getIcon());
				rightLbl.setText(datas.get(pos * 3 + 2));
				leftBox.setVisibility(View.VISIBLE);
				centerBox.setVisibility(View.VISIBLE);
				rightBox.setVisibility(View.VISIBLE);
				leftBox.setOnClickListener(new TagClickListener(datas.get(pos * 3)));
				centerBox.setOnClickListener(new TagClickListener(datas.get(pos * 3 + 1)));
				rightBox.setOnClickListener(new TagClickListener(datas.get(pos * 3 + 2)));
			}
		}
	}
}
