/*
 * Lets the user pick a system avatar from a grid filled with DataCache.systemUserIconList. Tapping
 * a cell toggles that entity's selected flag and redraws the grid. The confirm text reads the
 * adapter's map, copies a single entry into a list and returns it as the "systemIcon" extra with
 * RESULT_OK, after setting ChangeUserUtil.toUserPhoto.
 */
package com.belmetia.electric.app.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.belmetia.electric.app.R;
import com.belmetia.electric.app.cache.DataCache;
import com.belmetia.electric.app.entity.SystemUserIconEntity;
import com.belmetia.electric.app.ui.adapter.SystemUserIconGridAdapter;
import com.belmetia.electric.app.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class SystemUserIconGridActivity extends BaseActivity {

    private SystemUserIconGridAdapter adapter;
    private GridView gridView;
    private TextView tv_sure;
    private TextView tv_image_title;
    private List<SystemUserIconEntity> sysIconList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qg_activity_image_grid);
        
        initView();
        tv_sure.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	List<SystemUserIconEntity> list = new ArrayList<SystemUserIconEntity>();
            	// With an empty map the screen only shows a toast and stays open.
            	if (adapter.map != null && adapter.map.size() == 0){
            		showCustomToast("您还没有选择头像");
            	}else{
            		// Only a map with exactly one entry is copied into list.
            		if(adapter.map != null && adapter.map.size() == 1){
            			Collection<SystemUserIconEntity> c = adapter.map.values();  
                		Iterator<SystemUserIconEntity> it = c.iterator();  
                		while(it.hasNext()){  
                			list.add(it.next());   
                		}  
            		}
            	
            		ChangeUserUtil.toUserPhoto = true;
            		// The intent is used only as the result data through setResult; this screen
            		// doesn't start HomeActivityNew itself.
            		Intent intent = new Intent(SystemUserIconGridActivity.this,
            				HomeActivityNew.class);
            		Bundle bundle = new Bundle();
            		bundle.putSerializable("systemIcon", list.get(0));
            		intent.putExtras(bundle);
            		setResult(RESULT_OK, intent);
            		finish();
            	}
                
            }
        });
        
    }

    private void initView() {
    	tv_image_title = (TextView)findViewById(R.id.tv_image_title);
    	tv_image_title.setText("系统头像");
        tv_sure = (TextView)findViewById(R.id.tv_sure);
        gridView = (GridView)findViewById(R.id.gridview);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        sysIconList = new ArrayList<SystemUserIconEntity>();
        // addAll copies the references, so the setSelected calls below change the same entity
        // objects that DataCache holds.
        sysIconList.addAll(DataCache.systemUserIconList);
        adapter = new SystemUserIconGridAdapter(SystemUserIconGridActivity.this,sysIconList);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                
                // Each tap flips just this cell's flag; the click handler does nothing to clear
                // other cells, so several can be flagged at once.
                if(sysIconList.get(position).isSelected()){
                    sysIconList.get(position).setSelected(false);
                }else{
                    sysIconList.get(position).setSelected(true);
                }
                // Redraws the cells so the adapter shows the flags just changed.
                adapter.notifyDataSetChanged();
            }
        });
    }

}
