/*
 * Serves ViewPager pages built from a list of InAppModel items, each inflated from a layout
 * showing an image, a title and a footer. instantiateItem adds the page to the container and
 * returns the view itself as the page key. That is why destroyItem can cast the key back to a
 * View, and why isViewFromObject compares by identity.
 */
package com.fenmelin.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.fenmelin.R;
import com.fenmelin.bean.InAppModel;

import java.util.List;

public class AdpInAppViewpager extends PagerAdapter {

    private List<InAppModel> inAppList;
    private Context context;

    public AdpInAppViewpager(List<InAppModel> inAppList, Context context) {
        this.inAppList = inAppList;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Read from the list on every call, so the count matches the list as it stands at that
        // moment.
        return inAppList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        InAppModel inAppModel = inAppList.get(position);
        // Inflated against the container to get its layout params but not attached, because the
        // view is added explicitly just before returning.
        ViewGroup layout = (ViewGroup) LayoutInflater.from(container.getContext())
                .inflate(R.layout.list_item_in_app, container, false);

        TextView currentText = (TextView) layout.findViewById(R.id.tvTitle);
        TextView tvFooter = (TextView) layout.findViewById(R.id.tvFooter);
        ImageView img = (ImageView) layout.findViewById(R.id.imgInApp);
        // The image source and a placeholder drawable are both handed to the shared loader for
        // this page's ImageView.
        ImageLoader.getInstance().load(inAppModel.getImage(), R.drawable.ic_placeholder_image, img);
        currentText.setText(inAppModel.getTitle());
        tvFooter.setText(inAppModel.getFooter());
        container.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
