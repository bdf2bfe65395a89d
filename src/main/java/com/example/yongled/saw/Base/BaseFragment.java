/*
 * Base for fragments that build their view in createView and fetch content in loadData. The
 * Fragment lifecycle sets the order: onCreate stores the activity as context, onCreateView returns
 * createView's view, onViewCreated calls setupViews, and onActivityCreated calls loadData.
 * Subclasses can therefore rely on context and their views existing when loading starts.
 */
package com.example.yongled.saw.Base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {
    protected Context context;

     @Override
     public void onCreate(@Nullable Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          this.context = getActivity();
      }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return createView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadData();

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
    }
    /*提供创建view的接口*/
    protected abstract View createView();
    /*加载数据方法*/
    protected void loadData() {
    }
    protected void setupViews() {
    }
}
