/*
 * Collects an enrollment for one activity (name, phone, a sex choice, an optional remark and an
 * optional option) and hands it to SuccessReturnActivity as intent extras. onCreate binds the
 * views, reads the activity id and wires the listeners, and then calls getData. getData clears
 * DataCache.ActivityParamCache and requests the activity's parameters through HttpUtil. When the
 * handler gets what 11 it calls updataView, which reads the first cached entity to reveal the
 * remarks box and to build one radio button per option. The rb and optionName fields carry the
 * user's current choices from those listeners to the confirm button.
 */
package com.belmetia.electric.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.belmetia.electric.app.R;
import com.belmetia.electric.app.cache.DataCache;
import com.belmetia.electric.app.entity.ActivityParamEntity;
import com.belmetia.electric.app.handler.ServerConnectionHandler;
import com.belmetia.electric.app.ui.base.BaseActivity;
import com.belmetia.electric.app.utils.HttpUtil;
import com.belmetia.electric.app.utils.LogUtil;
import com.belmetia.electric.app.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SuccessApplyActivity extends BaseActivity {
    private RadioGroup group;
    private Button button;
    private RadioButton rb;
    private EditText editText_name;
    private EditText editText_phone;
    private ImageView imageView;
    private boolean isLetter;
    private String activityId;
    
    private ActivityParamEntity entity;
    private LinearLayout llRemarks;
    private LinearLayout llOption;
    private EditText et_remarks;
    private RadioGroup optionGroup;
    private List<String> optionResult;
    private String optionName;
    /**
     * Every message first closes the loading dialog. What 11 builds the extra form fields, what 1
     * and 2 show msg.obj as a toast (so obj must be a String there), and any other code is
     * ignored.
     */
    private ServerConnectionHandler mServerConnectionHandler = new ServerConnectionHandler() {

        @Override
        public void handleMessage(Message msg) {
            LogUtil.d("SearchListActivity", "msg.what = " + msg.what);
            LogUtil.d("SearchListActivity", "msg.arg1 = " + msg.arg1);
            dismissLoadingDialog();
            switch (msg.what) {
                case 11:
                 updataView();
                    break;

                case 1:
                case 2:
                    String fail = (String) msg.obj;
                    SuccessApplyActivity.this.showCustomToast(fail);
                    break;
                default:
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);  
        setContentView(R.layout.activity_successapply);
        findView();
        // The id arrives as a String and is forwarded unchanged; SuccessReturnActivity parses it
        // into a long.
        activityId = getIntent().getExtras().getString("activityId");
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Keeps rb on the currently checked button so the confirm click can send
                        // its label as the sex extra.
                        int radioButtonId = group.getCheckedRadioButtonId();
                        rb = (RadioButton)findViewById(radioButtonId);
            }
        });
        
        button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				
				  // Only name and phone are required; remark and option may be left empty.
				  if (!StringUtil.isNullOrEmpty(editText_name.getText().toString())&&!StringUtil.isNullOrEmpty(editText_phone.getText().toString())) {
                     
                        Intent intent = new Intent(SuccessApplyActivity.this,
                                        SuccessReturnActivity.class);
                        intent.putExtra("activityId", activityId);
                        intent.putExtra("name", editText_name.getText().toString());
                        intent.putExtra("phone", editText_phone.getText().toString());
                        intent.putExtra("sex", rb.getText().toString());
                        intent.putExtra("remark", et_remarks.getText().toString());
                        // Stays null until some option button is checked, for example when the
                        // activity has no options.
                        intent.putExtra("optionName", optionName);
                        System.out.println("-->"+rb.getText()+"这是name"+editText_name.getText()+"name");
                        System.out.println("-->before else");
                        startActivity(intent);
                        // Finishing here means going back from the return screen skips this form.
                        SuccessApplyActivity.this.finish();
                        System.out.println("-->跳转成功");
                } else{
                	Toast.makeText(SuccessApplyActivity.this, "您输入的姓名或电话为空，请重新输入", Toast.LENGTH_LONG).show();
                	System.out.println("-->after if");
                   
                }
               
			}
		});
        imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SuccessApplyActivity.this.finish();
			}
		});
        
        getData();
	}

	 private void getData() {
		showLoadingDialog(null);
        // Clearing before the request keeps an entry from an earlier request from being read at
        // index 0 by updataView.
        DataCache.ActivityParamCache.clear();
        HttpUtil.getActivityParam(this, getParam(), mServerConnectionHandler);
	 }

	 /**
	  * Builds a body such as {"activityId":"12"}; on a JSONException the stack trace is printed
	  * and the object is returned as built so far.
	  */
	 private String getParam() {
	        JSONObject jsObj = new JSONObject();
	        try {
	            jsObj.put("activityId", activityId);

	        } catch (JSONException e) {
	            e.printStackTrace();
	        }
	        return jsObj.toString();
	 }
	 public void findView(){
		   et_remarks = (EditText)findViewById(R.id.et_remarks);
		   llRemarks = (LinearLayout) findViewById(R.id.ll_remarks);
		   llOption = (LinearLayout) findViewById(R.id.ll_option);
		   optionGroup = (RadioGroup)findViewById(R.id.option_group);
		   editText_name = (EditText) findViewById(R.id.et_name);
	       group = (RadioGroup)findViewById(R.id.radioGroup);
	       editText_phone = (EditText) findViewById(R.id.et_phone);
	       button = (Button) findViewById(R.id.btn_ok);
	       imageView = (ImageView)findViewById(R.id.ivBack);
	       // Seeds rb from whichever button the layout checks at start, so the confirm click has a
	       // sex label even if the user never touches the group.
	       int radioButtonId = group.getCheckedRadioButtonId();
	       rb = (RadioButton)findViewById(radioButtonId);
      }
	 public void updataView(){
	    	if(DataCache.ActivityParamCache!= null && DataCache.ActivityParamCache.size()>0){
	    		entity = DataCache.ActivityParamCache.get(0);
	    	}
	    	 // Remarks and options are considered only when isEnroll is the string "1"; the other
	    	 // two flags are also compared against "1", after a null check.
	    	 if(entity.getIsEnroll().equals("1")){
	    		 if(entity.getIsRemark()!=null && entity.getIsRemark().equals("1")){
	    			 llRemarks.setVisibility(View.VISIBLE);
	    		 }
	    		 if(entity.getIsOption()!=null && entity.getIsOption().equals("1") && entity.getOptionList()!= null && entity.getOptionList().size()>0){
	    			 List<String> list = entity.getOptionList();
	    			 int size = list.size();
	    			 optionResult = new ArrayList<String>();
	    			 for (int i = 0; i < size; i++)
		                {
		    				 final RadioButton radioButton= new RadioButton(this);
		                    // The button ids are the list indexes 0 to size-1, and the RadioGroup
		                    // uses them to keep only one option checked.
		                    radioButton.setId(i);
		                    radioButton.setLayoutParams(new RelativeLayout.LayoutParams(
		                            LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		                    radioButton.setText(list.get(i));
		                    radioButton.setTextColor(this.getResources().getColor(R.color.B_black));
		                    radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

		                        @Override
		                        public void onCheckedChanged(CompoundButton buttonView,
		                                boolean isChecked) {
		                        	// Unchecking the previous button fires this listener with
		                        	// false, which is ignored, so optionName always holds the
		                        	// newest checked label.
		                        	if(isChecked){
		                        		optionName = radioButton.getText().toString();
		                        	}
		                        }
		                    });
		                    optionGroup.addView(radioButton);
		                }
	    			 llOption.setVisibility(View.VISIBLE);
	    			 
	    		 }
	    	 }
	 }
	 /**
	  * Joins the items with commas by prefixing each one with "," and then dropping the first
	  * character; for ["a","b"] that gives ",a,b" and then "a,b". The list must be non-empty
	  * because deleteCharAt(0) needs a character to remove.
	  */
	 public String stringArrayJoin(List<String> strList)  
	    {  
	        Object[] strArray = strList.toArray();  
	        StringBuffer strbuf = new StringBuffer();  
	        for (int i = 0; i < strArray.length; i++)  
	        {  
	            strbuf.append(",").append(strArray[i]);  
	        }  
	        return strbuf.deleteCharAt(0).toString();  
	    }  
}
