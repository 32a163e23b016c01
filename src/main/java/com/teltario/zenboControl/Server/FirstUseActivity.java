/*
 * Runs the first-launch tutorial: four inflated pages in a ViewPager, each matched by index to a
 * dot icon. Selecting a page highlights its dot and shows the start button only on the last page.
 * Pressing start calls BaseMethod.setBeUsed, opens ControllerActivity and finishes this activity,
 * so Back does not return to the tutorial.
 */
package com.teltario.zenboControl.Server;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltario.zenboControl.BaseMethod;
import com.teltario.zenboControl.R;

import java.util.ArrayList;
import java.util.List;

public class FirstUseActivity extends Activity {

    // 页面列表
    ArrayList<View> viewList;
    /**
     * Dots in page order; dot i belongs to page i.
     */
    ArrayList<ImageView> pageIconList;
    ViewPager mViewPager;
    /**
     * Its visibility changes only when a page is selected; before that it has its layout value.
     */
    TextView startButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_use);

        mViewPager = (ViewPager) findViewById(R.id.mViewPager);
        startButton = (TextView) findViewById(R.id.btn_start);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs setBeUsed before leaving, then finish() removes this activity from the back
                // stack.
                BaseMethod.setBeUsed(FirstUseActivity.this);
                Intent intent = new Intent(FirstUseActivity.this, ControllerActivity.class);
                startActivity(intent);
                finish();
            }
        });

        ImageView pageIcon1 = (ImageView) findViewById(R.id.page_icon_1);
        ImageView pageIcon2 = (ImageView) findViewById(R.id.page_icon_2);
        ImageView pageIcon3 = (ImageView) findViewById(R.id.page_icon_3);
        ImageView pageIcon4 = (ImageView) findViewById(R.id.page_icon_4);

        pageIconList = new ArrayList<>();
        pageIconList.add(pageIcon1);
        pageIconList.add(pageIcon2);
        pageIconList.add(pageIcon3);
        pageIconList.add(pageIcon4);

        getLayoutInflater();
        LayoutInflater inflater = LayoutInflater.from(this);
        View view1 = inflater.inflate(R.layout.first_use_page_1, null);
        View view2 = inflater.inflate(R.layout.first_use_page_2, null);
        View view3 = inflater.inflate(R.layout.first_use_page_3, null);
        View view4 = inflater.inflate(R.layout.first_use_page_4, null);

        viewList = new ArrayList<>();
        viewList.add(view1);
        viewList.add(view2);
        viewList.add(view3);
        viewList.add(view4);
        mViewPager.setAdapter(new MyViewPagerAdapter(viewList, pageIconList));
        // Set before the listener is attached, so onPageSelected does not run for page 0; the
        // initial dots and button come from the layout.
        mViewPager.setCurrentItem(0);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < pageIconList.size(); i++) {
                    ImageView imageView = pageIconList.get(i);
                    if (i == position) {
                        imageView.setImageResource(R.drawable.zenbo_tutorial_progressdot_nowpage);
                    } else {
                        imageView.setImageResource(R.drawable.zenbo_tutorial_progressdot_otherpage);
                    }
                }
                // Index 3 is the last of the four pages, so the start button appears only there.
                if (position == 3) {
                    startButton.setVisibility(View.VISIBLE);
                } else {
                    startButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Serves pre-inflated views. instantiateItem adds the view for the position and returns it as
     * the page key, isViewFromObject matches by identity, and destroyItem removes it so the same
     * view can be added again later.
     */
    public class MyViewPagerAdapter extends PagerAdapter {

        private List<View> mListViews;
        private List<ImageView> mListIcons;

        public MyViewPagerAdapter(List<View> mListViews, List<ImageView> mListIcons) {
            this.mListViews = mListViews;
            this.mListIcons = mListIcons;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);// 删除页卡
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) { // 这个方法用来实例化页卡
            // No view is inflated here; the stored view for the position is reused.
            View view = mListViews.get(position);
            container.addView(view);// 添加页卡
            return view;
        }

        @Override
        public int getCount() {
            return mListViews.size();// 返回页卡的数量
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
