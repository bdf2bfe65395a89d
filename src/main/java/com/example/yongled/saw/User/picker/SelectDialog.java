/*
 * A dialog that lists the given strings and reports a tap to an OnItemSelectListener. The
 * constructor stores the activity, listener and names. onCreate then inflates select_dialog, fills
 * mList with a simple text adapter and wires both the list and the cancel button to this class. A
 * row tap forwards the position and id unchanged and then closes the dialog. The cancel button and
 * a touch outside close it without calling the listener.
 */
package com.example.yongled.saw.User.picker;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.example.yongled.saw.R;

import java.util.List;

/**
 * 底部弹出的列表选择框
 */
public class SelectDialog extends Dialog implements AdapterView.OnItemClickListener, View.OnClickListener {

    private Activity activity;
    private OnItemSelectListener listener;
    private List<String> names;

    public SelectDialog(Activity activity, int theme, OnItemSelectListener listener, List<String> names) {
        super(activity, theme);
        this.activity = activity;
        this.listener = listener;
        // names is read only when onCreate builds the adapter, so it must be non-null before the
        // dialog is first shown.
        this.names = names;
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_dialog);

        ListView listView = (ListView) findViewById(R.id.mList);
        Button cancelButton = (Button) findViewById(R.id.mBtn_Cancel);
        listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(this);
        cancelButton.setOnClickListener(this);

        // 贴在屏幕底部，宽度铺满
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The listener runs before dismiss, so the dialog is still open while it runs. A null
        // listener makes this tap throw.
        listener.onItemSelected(parent, view, position, id);
        dismiss();
    }

    // 取消
    @Override
    public void onClick(View v) {
        dismiss();
    }

    public interface OnItemSelectListener {
        void onItemSelected(AdapterView<?> parent, View view, int position, long id);
    }
}
