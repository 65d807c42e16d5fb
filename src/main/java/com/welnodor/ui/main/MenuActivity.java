/*
 * Shows the subsystems as an icon grid on its own screen. onCreate starts the load,
 * onActionChanges fetches the subsystem list into mResponse, and onLoaded parses it into mSubList
 * and binds a new adapter. Tapping an icon opens SubMenuActivity in edit mode for that subsystem
 * and closes this screen.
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

import com.alibaba.fastjson.JSON;
import com.welnodor.R;
import com.welnodor.activities.BaseEditActivity;
import com.welnodor.entities.BaseResponse;
import com.welnodor.entities.SubSystemModel;
import com.welnodor.entities.SystemMenuModel;
import com.welnodor.net.MainHttpClient;
import com.welnodor.ui.control.myimageview.image.WebImageView;
import com.welnodor.views.MenuView;

import java.util.ArrayList;
import java.util.List;

public class MenuActivity extends BaseEditActivity<MenuView, SystemMenuModel> implements View.OnClickListener, AdapterView.OnItemClickListener {
    private GridView mGridView;
    private MenuAdapter mMenuAdapter;
    /**
     * Starts empty so an adapter would report zero items. A successful load replaces the whole
     * list.
     */
    private List<SubSystemModel> mSubList = new ArrayList<SubSystemModel>();
    private BaseResponse mResponse = new BaseResponse();
    private MainHttpClient mHttpClient = new MainHttpClient();

    public MenuActivity() {
        super(MenuView.class, R.layout.activity_menu_layout);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mGridView = (GridView) findViewById(R.id.menu_gridview);
        mGridView.setOnItemClickListener(this);//子系统的点击事件
        // The grid stays without an adapter until this load reaches onLoaded.
        new ActionTask(this).execute();
    }

    @Override
    public void objectAction() {

    }

    @Override
    public String onActionChanges(String... params) {
        // Only stores the response for onLoaded; onLoaded does not read the returned null.
        mResponse = mHttpClient.getSubSystem();
        return null;
    }

    @Override
    public void onLoaded(String result) {
        // On failure nothing is shown and no adapter is set.
        if (mResponse.getSuccess()) {
            mSubList = JSON.parseArray(mResponse.getData() + "", SubSystemModel.class);
            mMenuAdapter = new MenuAdapter();
            mGridView.setAdapter(mMenuAdapter);
        }
    }

    /**
     * Holder kept as each row's tag.
     */
    class HolderView {

        public WebImageView ivIcon;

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
            // Rows are inflated once and reused; the tag gives back the holder, so recycled rows
            // skip the view lookup.
            if (convertView == null) {
                item = new HolderView();

                LayoutInflater mInflater = (LayoutInflater) MenuActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.menu_gridview_item, null);

                item.ivIcon = (WebImageView) convertView.findViewById(R.id.menu_grid_item);

                convertView.setTag(item);
            } else {
                item = (HolderView) convertView.getTag();
            }
            SubSystemModel model = mSubList.get(position);
            // Each bind loads the icon from the model at this position, so a recycled row gets the
            // icon for its new position.
            item.ivIcon.setImageWithURL(MenuActivity.this, model.getImg());
            return convertView;
        }

    }


    @Override
    public void onClick(View v) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SubSystemModel model = mSubList.get(position);
        //当点击管理子系统的时候，后面的值为0;当点击编辑子系统的时候，后面的值为1
        Intent intent = new Intent(MenuActivity.this, SubMenuActivity.class);
        intent.putExtra("subid", model.getId());
        intent.putExtra("subname", model.getName());
        // Fixed at 1, so this screen always opens the edit mode.
        intent.putExtra("edit", 1);
        startActivity(intent);
        // Finishing removes this screen, so going back from SubMenuActivity does not return here.
        finish();
    }
}
