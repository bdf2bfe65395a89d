/*
 * Shows the user's invite code from ApiConfig.inviteCode with a reward hint whose key phrases are
 * red, and copies the code to the clipboard when the copy button is tapped. createView inflates
 * the layout and initViews binds the views, fills both texts and registers the fragment as the
 * button's listener, so onClick only checks which view was tapped.
 */
package com.example.yongled.saw.User.Fragment;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.yongled.saw.ApiConfig;
import com.example.yongled.saw.Base.BaseFragment;
import com.example.yongled.saw.R;
import com.sdsmdg.tastytoast.TastyToast;

/**
 * Friend invitation tab showing referral code and tips
 */
public class yaoqing_ftagment extends BaseFragment implements View.OnClickListener {
    private TextView codeText;
    private TextView tipText;
    private Button copyButton;
    private View rootView;

    @Override
    protected View createView() {
        rootView = View.inflate(context, R.layout.yaoqing_ftagment_, null);
        initViews();
        return rootView;
    }

    private void initViews() {
        codeText = (TextView) rootView.findViewById(R.id.yaoqingma);
        tipText = (TextView) rootView.findViewById(R.id.zizi);
        copyButton = (Button) rootView.findViewById(R.id.fuzhi);
        copyButton.setOnClickListener(this);
        // Appending an empty string always passes a String, so setText never treats the value as a
        // resource id.
        codeText.setText(ApiConfig.inviteCode+"");
        tipText.setText(Html.fromHtml("好友<font color='#FF0000'>首次提现成功</font>后，\n且每天<font color='#FF0000'>获得50金币</font>以上，您即可拿到对应的奖\n励。"));
    }

    @Override
    public void onClick(View v) {
        if (v == copyButton){
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies the text currently shown in codeText, not ApiConfig.inviteCode read afresh.
            cmb.setText(codeText.getText());
            TastyToast.makeText(context, "复制成功，可以发给朋友们了", TastyToast.LENGTH_SHORT, TastyToast.SUCCESS);
        }
    }
}
