/*
 * Lets the user choose a licence-plate prefix from a list of province abbreviations and a list of
 * letters. Each choice is written to static fields of TTBindPlate: the text and its index. The
 * adapters read those fields to highlight the current choice. Choosing a province only moves the
 * highlight and keeps the screen open, while choosing a letter also closes it. On opening, both
 * lists scroll to the stored indexes.
 */
package com.belmetia.electric.app.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belmetia.electric.app.R;
import com.belmetia.electric.app.ui.base.BaseActivity;

public class TTProvinceSelectorActivity extends BaseActivity {

	/**
	 * Position in this array is what gets stored as TTBindPlate.pIndex, so the order must stay
	 * fixed for stored indexes to keep pointing at the same province.
	 */
	private static final String[] provinceAry = { "京", "津", "沪", "渝", "藏",
			"川", "鄂", "甘", "赣", "贵", "桂", "黑", "吉", "冀", "晋", "辽", "鲁",
			"蒙", "闽", "宁", "青", "琼", "陕", "苏", "皖", "湘", "新", "豫", "粤", "云",
			"浙", "台", "港", "澳" };
	private static final String[] characterAry = { "A", "B", "C", "D", "E", "F",
			"G", "H", "J", "K", "L", "M", "N", "P", "Q", "R", "S", "T", "U",
			"V", "W", "X", "Y", "Z" };
	private ListView mLvPro;
	private ListView mLvChar;
	private LayoutInflater mInflate;
	private BaseAdapter pAdapter, cAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.provience_selector_layout);
		// The inflater must be set before the lists start drawing rows, since both adapters use it
		// in getView.
		mInflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initTTView();
	}

	@Override
	protected void initTTView() {
		super.initTTView();
		setTTTitle("选择车牌");
		setTTLeftBtn(R.drawable.icon_return, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		mLvPro = (ListView) findViewById(R.id.lv_province);
		mLvChar = (ListView) findViewById(R.id.lv_char);
		pAdapter = new ProAdapter();
		cAdapter = new CharAdapter();
		mLvPro.setAdapter(pAdapter);
		mLvChar.setAdapter(cAdapter);
		mLvPro.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TTBindPlate.province = provinceAry[position];
				TTBindPlate.pIndex = position;
				// Redrawing the list moves the white background to the province just chosen.
				pAdapter.notifyDataSetChanged();
			}
		});
		mLvChar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TTBindPlate.character = characterAry[position];
				TTBindPlate.cIndex = position;
				cAdapter.notifyDataSetChanged();
				// A letter completes the choice, so the screen closes straight after storing it.
				finish();
			}
		});

		// Scrolls each list to the previously stored choice, so the highlighted item is in view
		// when the screen opens.
		mLvPro.setSelection(TTBindPlate.pIndex);
		mLvChar.setSelection(TTBindPlate.cIndex);
	}

	class ProAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return provinceAry.length;
		}

		@Override
		public Object getItem(int position) {
			return provinceAry[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			if (convertView == null) {
				holder = new Holder();
				convertView = mInflate.inflate(
						R.layout.province_item_layout, null);
				holder.mTvText = (TextView) convertView
						.findViewById(R.id.tv_pro);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.mTvText.setText(provinceAry[position]);
			// The chosen province gets a white background and the others light grey; both branches
			// are needed because views are recycled.
			if (provinceAry[position].equals(TTBindPlate.province)) {
				holder.mTvText.setBackgroundColor(Color.parseColor("#ffffff"));
			} else {
				holder.mTvText.setBackgroundColor(Color.parseColor("#f3f3f3"));
			}

			return convertView;
		}
	}

	class CharAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return characterAry.length;
		}

		@Override
		public Object getItem(int position) {
			return characterAry[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			if (convertView == null) {
				holder = new Holder();
				convertView = mInflate.inflate(
						R.layout.charater_item_layout, null);
				holder.mTvText = (TextView) convertView
						.findViewById(R.id.tv_pro);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.mTvText.setText(characterAry[position]);
			// The chosen letter is drawn in red and the others in dark grey.
			if (characterAry[position].equals(TTBindPlate.character)) {
				holder.mTvText.setTextColor(Color.parseColor("#fc0d1b"));
			} else {
				holder.mTvText.setTextColor(Color.parseColor("#222222"));
			}
			return convertView;
		}
	}

	/**
	 * Shared by both adapters; both item layouts use the id tv_pro for their text view.
	 */
	class Holder {
		TextView mTvText;
	}
}
