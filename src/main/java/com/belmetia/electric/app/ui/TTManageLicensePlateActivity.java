/*
 * Lists the user's licence plates and fetches them again on every onResume, so the list is current
 * after coming back from the bind screen. The handler treats message 11 as success and rebuilds
 * the rows from DataCache.PlateListCache, marking plates in use; any other message shows msg.obj
 * as a toast. The isOpenBind extra opens the bind screen at once.
 */
package com.belmetia.electric.app.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belmetia.electric.app.R;
import com.belmetia.electric.app.cache.DataCache;
import com.belmetia.electric.app.config.Constants;
import com.belmetia.electric.app.entity.TTPlateEntity;
import com.belmetia.electric.app.handler.ServerConnectionHandler;
import com.belmetia.electric.app.ui.base.BaseActivity;
import com.belmetia.electric.app.utils.IntentUtil;
import com.belmetia.electric.app.utils.TTMyHttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的车牌；isOpenBind为true时直接打开绑定车牌
 */
public class TTManageLicensePlateActivity extends BaseActivity {

	private ArrayAdapter<String> adapter;

	private ServerConnectionHandler mServerConnectionHandler = new ServerConnectionHandler() {

		@Override
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			// On success the plates are read from the shared cache and not from the message.
			if (msg.what == 11) {
				adapter.clear();
				for (TTPlateEntity plate : DataCache.PlateListCache) {
					adapter.add(plate.getPlateNo() + (plate.isInUse() ? "（使用中）" : ""));
				}
			} else {
				// Failure messages must carry a String in obj for this cast to work.
				showCustomToast((String) msg.obj);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tt_manage_license_plate);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		((ListView) findViewById(R.id.lv_plate)).setAdapter(adapter);
		findViewById(R.id.btn_bind_plate).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtil.start_activity(TTManageLicensePlateActivity.this, TTBindPlate.class);
			}
		});
		// Opens the bind screen on top right away; this list is still fetched in onResume when the
		// user comes back.
		if (getIntent().getBooleanExtra("isOpenBind", false)) {
			IntentUtil.start_activity(this, TTBindPlate.class);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		JSONObject obj = new JSONObject();
		try {
			// Needs a logged-in user in the cache, since get(0) is taken with no size check.
			obj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			obj.put("mall", Constants.mallId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The handler dismisses this dialog on both success and failure.
		showLoadingDialog("请求提交中...");
		TTMyHttpUtil.getPlateList(this, obj.toString(), mServerConnectionHandler);
	}
}
