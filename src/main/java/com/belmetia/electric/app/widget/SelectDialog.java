/*
 * Shows a titled dialog that lists strings and hands the tapped string to a subclass. The
 * four-argument constructor stores the list and the title. onCreate inflates the layout, puts the
 * title in its text view and binds an EditAdapter over the same list to the ListView. A tap looks
 * up the string at the tapped position, passes it to itemClick and then closes the dialog, so a
 * subclass only implements itemClick.
 */
package com.belmetia.electric.app.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belmetia.electric.app.R;

import java.util.ArrayList;

public  abstract class SelectDialog extends AlertDialog {
    private ArrayList<String> editStrings;
    /**
     * The dialog and its inner adapter share this inflater, and the adapter uses it to build each
     * row.
     */
    private LayoutInflater mInflater;
    private TextView mTextView;
    private ListView mListView;
    private String title;

    public SelectDialog(Context context) {
		super(context);
        mInflater = LayoutInflater.from(context);
	}
    public SelectDialog(Context context,ArrayList<String> editStrings,String title,int theme) {
        super(context, theme);
        this.editStrings = editStrings;
        this.title = title;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_carhost_item);
        mTextView = (TextView)findViewById(R.id.txt_tigaseUser);
        mTextView.setText(title);
        mListView = (ListView)findViewById(R.id.list_edit);
        mListView.setAdapter(new EditAdapter(editStrings));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int postion, long arg3) {

                // The adapter and this lookup read the same list, so a row position maps straight
                // to its string; itemClick runs before dismiss.
                itemClick(editStrings.get(postion));
                dismiss();


            }
        });
    }


    /**
     * Called once for each tap, with the string shown on the tapped row.
     */
    public abstract void itemClick(String plate);


    class EditHolder {
        TextView mTxtEdit;
    }

    class EditAdapter extends BaseAdapter {
        private ArrayList<String> editStrings;

        public EditAdapter(ArrayList<String> editStrings) {
            this.editStrings = editStrings;
        }

        @Override
        public int getCount() {
            return editStrings.size();
        }

        @Override
        public Object getItem(int position) {
            return editStrings.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EditHolder editHolder;
            // A null convertView means there is no row to reuse, so one is inflated and its
            // TextView is cached in a holder tag; later reuse then skips findViewById.
            if (convertView == null) {
                editHolder = new EditHolder();
                convertView = mInflater.inflate(R.layout.item_edit_carhost, null);
                editHolder.mTxtEdit = (TextView) convertView.findViewById(R.id.txt_edit);
                convertView.setTag(editHolder);
            } else {
                editHolder = (EditHolder) convertView.getTag();
            }
            editHolder.mTxtEdit.setText(editStrings.get(position));
            return convertView;
        }

    }
}
