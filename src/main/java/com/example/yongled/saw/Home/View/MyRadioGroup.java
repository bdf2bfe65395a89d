/*
 * A LinearLayout that keeps at most one RadioButton checked among all RadioButtons anywhere below
 * it. Buttons are found as children are added, and each gets the shared child listener. When the
 * user checks one, that listener unchecks the previous id and records the new one through
 * setCheckedId, which reports it to the group's listener. mProtectFromCheckedChange is raised
 * around every setChecked the group makes itself, so those programmatic changes do not loop back
 * into the child listener.
 */
package com.example.yongled.saw.Home.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * 单选组：与 RadioGroup 一样同时只选中一个 RadioButton，但 RadioButton 可以嵌套在任意层的子布局里。
 */
public class MyRadioGroup extends LinearLayout {

    /**
     * The id of the checked button, or View.NO_ID for none. It is found again with findViewById,
     * so every button under the group needs a distinct id.
     */
    private int mCheckedId = View.NO_ID;
    private boolean mProtectFromCheckedChange = false;
    private OnCheckedChangeListener mOnCheckedChangeListener;
    private final CompoundButton.OnCheckedChangeListener mChildOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // check() 自己改动按钮时不再重复处理
            if (mProtectFromCheckedChange) {
                return;
            }
            // Example: A is checked and the user taps B. A is unchecked with the guard raised, so
            // its own callback returns at once. Then B's id is stored, and the group listener
            // hears B exactly once.
            mProtectFromCheckedChange = true;
            if (mCheckedId != View.NO_ID) {
                setCheckedStateForView(mCheckedId, false);
            }
            mProtectFromCheckedChange = false;
            setCheckedId(buttonView.getId());
        }
    };

    public MyRadioGroup(Context context) {
        super(context);
    }

    public MyRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // 布局填充时子布局先装好自己的子控件再加进来，所以这里能找到所有层级的 RadioButton
        bindRadioButtons(child);
    }

    private void bindRadioButtons(View view) {
        if (view instanceof RadioButton) {
            RadioButton button = (RadioButton) view;
            // Buttons without an id get a generated one, because the selection is tracked and
            // looked up only by id.
            if (button.getId() == View.NO_ID) {
                button.setId(View.generateViewId());
            }
            // A button that is already checked when it is added replaces any earlier checked one.
            // The earlier one is unchecked, so the last checked button in inflation order is the
            // one that stays checked.
            if (button.isChecked()) {
                mProtectFromCheckedChange = true;
                if (mCheckedId != View.NO_ID) {
                    setCheckedStateForView(mCheckedId, false);
                }
                mProtectFromCheckedChange = false;
                setCheckedId(button.getId());
            }
            button.setOnCheckedChangeListener(mChildOnCheckedChangeListener);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                bindRadioButtons(group.getChildAt(i));
            }
        }
    }

    //选中 id 对应的按钮，并取消之前选中的
    public void check(int id) {
        // Checking the current id again returns early, so the listener is not called twice. NO_ID
        // passes through, which clears the selection and reports NO_ID.
        if (id != View.NO_ID && id == mCheckedId) {
            return;
        }
        if (mCheckedId != View.NO_ID) {
            setCheckedStateForView(mCheckedId, false);
        }
        if (id != View.NO_ID) {
            setCheckedStateForView(id, true);
        }
        setCheckedId(id);
    }

    public int getCheckedRadioButtonId() {
        return mCheckedId;
    }

    private void setCheckedId(int id) {
        mCheckedId = id;
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onCheckedChanged(this, mCheckedId);
        }
    }

    private void setCheckedStateForView(int viewId, boolean checked) {
        // findViewById searches the whole subtree, so nested buttons are found. An id that does
        // not belong to a RadioButton is ignored without error.
        View checkedView = findViewById(viewId);
        if (checkedView instanceof RadioButton) {
            mProtectFromCheckedChange = true;
            ((RadioButton) checkedView).setChecked(checked);
            mProtectFromCheckedChange = false;
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(MyRadioGroup group, int checkedId);
    }
}
