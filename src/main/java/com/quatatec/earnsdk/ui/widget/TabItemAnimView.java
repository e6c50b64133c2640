/*
 * Builds one bottom tab view per tab config for the indicator. It inflates the tab layout and
 * picks the icon by iconId: ids 1 and 2 show fixed drawables with the remark hidden, and ids 3 and
 * 4 play a Lottie animation from their asset folders. The selection and scroll callbacks do
 * nothing, so a tab looks the same whether it is selected or not.
 */
package com.quatatec.earnsdk.ui.widget;

import android.content.Context;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.quatatec.commoncore.imageloader.ImageLoader;
import com.quatatec.commoncore.widget.smartindicator.tabview.ITabView;
import com.quatatec.earnsdk.R;
import com.quatatec.earnsdk.entity.BottomTabInfo;

public class TabItemAnimView implements ITabView {

    private BottomTabInfo mTabInfo;
    /**
     * Set by createTabView. showImage reads it, so showImage must run after a tab view exists, and
     * a second createTabView points both fields at the new view.
     */
    private LottieAnimationView mIvTabIcon;
    private LottieAnimationView mIvTabRemark;

    public TabItemAnimView(BottomTabInfo mTabInfo) {
        this.mTabInfo = mTabInfo;
    }

    @Override
    public View createTabView(Context context, int position, LinearLayout container) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_bottom_tab_anim, null);
        mIvTabIcon = view.findViewById(R.id.ivTabIcon);
        mIvTabRemark = view.findViewById(R.id.ivTabRemark);

        // Any other iconId keeps the layout's default icon and remark visibility.
        if (mTabInfo.iconId.equals("1")) {//任务中心
            mIvTabRemark.setVisibility(View.INVISIBLE);
            mIvTabIcon.setImageResource(R.drawable.icon_task_center);
        } else if (mTabInfo.iconId.equals("2")) {
            mIvTabRemark.setVisibility(View.INVISIBLE);
            mIvTabIcon.setImageResource(R.drawable.icon_task_sign);
        } else if (mTabInfo.iconId.equals("3")) {
            // Lottie reads the animation JSON and its images from the asset folders named here,
            // and playback starts at once.
            mIvTabIcon.setAnimation("tab_pan/data.json");
            mIvTabIcon.setImageAssetsFolder("tab_pan/images");
            mIvTabIcon.playAnimation();
        } else if (mTabInfo.iconId.equals("4")) {
            mIvTabIcon.setAnimation("tab_jiang/data.json");
            mIvTabIcon.setImageAssetsFolder("tab_jiang/images");
            mIvTabIcon.playAnimation();
        }
        return view;
    }


    @Override
    public void onSelected(View tab, int position, RectF rect) {
    }

    @Override
    public void onDeselected(View tab, int position) {
    }

    @Override
    public void onScroll(View tab, int position, float fraction, RectF rect) {
    }


    /**
     * Loads the image at the URL into the tab icon and passes imageId on to the loader along with
     * it.
     */
    public void showImage(String icoMarkUrl, int imageId) {
        ImageLoader.displayImage(icoMarkUrl, mIvTabIcon, imageId);
    }
}
