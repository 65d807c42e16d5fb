/*
 * Builds the menu tab: a search box that suggests menu entries and a grid of subsystem icons. One
 * background step makes two requests in order, first all menu entries and then the subsystem list.
 * onLoaded then binds both adapters. Picking a suggestion asks for confirmation before opening
 * that module, and tapping a grid icon opens its SubMenuActivity. The load runs again each time
 * the fragment's view is created.
 */
package com.welnodor.ui.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.welnodor.R;
import com.welnodor.adapters.SearchMenuAdapter;
import com.welnodor.entities.BaseResponse;
import com.welnodor.entities.MenuConfigModel;
import com.welnodor.entities.SubSystemModel;
import com.welnodor.net.MainHttpClient;
import com.welnodor.ui.control.MyAutoCompleteTextView;
import com.welnodor.ui.control.myimageview.image.WebImageView;
import com.welnodor.util.IosAlert;
import com.welnodor.util.Util;

import java.util.ArrayList;
import java.util.List;

public class MenuFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private View mMenuView;
    private GridView mGridView;
    private MenuAdapter mMenuAdapter;
    private LinearLayout mLayout;
    private MyAutoCompleteTextView mAutoView;
    /**
     * Backs the grid; it stays empty until a subsystem request succeeds.
     */
    private List<SubSystemModel> mSubList = new ArrayList<SubSystemModel>();
    /**
     * Feeds the search suggestions; it stays empty if the all-systems request fails.
     */
    private List<MenuConfigModel> mMenuModels = new ArrayList<MenuConfigModel>();
    private BaseResponse mResponse = new BaseResponse();
    private MainHttpClient mHttpClient = new MainHttpClient();

    class HolderView {
        public WebImageView ivIcon;
    }


    @Override
    public String onActionChanges(String... params) {
        // mResponse is reused for both requests. After this method it holds only the subsystem
        // result, and onLoaded judges success by that alone.
        mResponse = mHttpClient.getAllSystems();
        if (mResponse.getSuccess()) {
            // Parsed here rather than in onLoaded because the next request overwrites mResponse.
            mMenuModels = JSON.parseArray(mResponse.getData() + "", MenuConfigModel.class);
        }
        mResponse = mHttpClient.getSubSystem();
        if (mResponse.getSuccess()) {
            mSubList = JSON.parseArray(mResponse.getData() + "", SubSystemModel.class);
        }
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mMenuView = inflater.inflate(R.layout.menu_layout, container, false);
        mAutoView = (MyAutoCompleteTextView) mMenuView.findViewById(R.id.tv_columnValue);
        mLayout = (LinearLayout) mMenuView.findViewById(R.id.ll_top_container);
        mAutoView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The tag of the chosen row must hold the MenuConfigModel for that suggestion. Its
                // name replaces the typed text.
                final MenuConfigModel m = (MenuConfigModel) view.getTag();
                mAutoView.setText(m.getMenuname());
                // Confirming opens the module through Util.OpenMenu with the entry's fields;
                // cancelling only closes the alert.
                IosAlert.Alert(getActivity(), "系统提示", "确定要打开[" + m.getMenuname() + "]模块?", "确定", new IosAlert.OnAlertViewClickListener() {

                    @Override
                    public void OnAlertViewClick() {
                        Util.OpenMenu(getActivity(), m.getPurview(), m.getDllname(), m.getModuleid(), m.getDirid(), m.getBmpspec(), m.getMenuname(), m.getMenumode(), m.getMenuid(), m.getHasSearch(), m.getDllurl());

                    }
                }, new String[]{"取消"}, new IosAlert.OnAlertViewClickListener[]{new IosAlert.OnAlertViewClickListener() {
                    @Override
                    public void OnAlertViewClick() {

                    }
                }});
            }

        });
        mGridView = (GridView) mMenuView.findViewById(R.id.menu_gridview);
        mGridView.setOnItemClickListener(this);//子系统的点击事件
        // Started from onCreateView, so the data is fetched again whenever the view is recreated.
        new ActionTask(getActivity()).execute();

        return mMenuView;
    }


    public class MenuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mSubList.size();
        }

        @Override
        public Object getItem(int position) {
            return mSubList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint({"InflateParams", "ClickableViewAccessibility"})
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HolderView item;
            // Same holder reuse as in MenuActivity: rows are inflated once and their holder is
            // read back from the tag.
            if (convertView == null) {
                item = new HolderView();

                LayoutInflater mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.menu_gridview_item, null);

                item.ivIcon = (WebImageView) convertView.findViewById(R.id.menu_grid_item);

                convertView.setTag(item);
            } else {
                item = (HolderView) convertView.getTag();
            }
            SubSystemModel model = mSubList.get(position);
            item.ivIcon.setImageWithURL(getActivity(), model.getImg(), "default_sub_menu");
            return convertView;
        }

    }

    @Override
    public void onLoaded(String result) {
        if (mResponse.getSuccess()) {
            // A new adapter is set on every successful load, so the grid shows the latest
            // mSubList.
            mMenuAdapter = new MenuAdapter();
            mGridView.setAdapter(mMenuAdapter);
            // The search adapter is attached only when menu entries exist. With none, the search
            // box gets no suggestions from this load.
            if (mMenuModels.size() > 0) {
                SearchMenuAdapter adapter = new SearchMenuAdapter(getActivity(), R.layout.control_autoedittext_item, mMenuModels);
                mAutoView.setAdapter(adapter);
            }
        } else {
            // The message shown comes from the subsystem request, the last one made.
            Util.showToast("数据加载失败." + mResponse.getMsg());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Unlike MenuActivity, no edit extra is added and this tab stays open after the new screen
        // starts.
        SubSystemModel model = mSubList.get(position);
        Intent intent = new Intent(getActivity(), SubMenuActivity.class);
        intent.putExtra("subid", model.getId());
        intent.putExtra("subname", model.getName());
        startActivity(intent);
    }

    /**
     * Adds nothing to the superclass. MainActivity calls onResume directly only on the home
     * fragment, not on this one.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

}
