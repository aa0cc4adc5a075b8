/*
 * Test screen for the grid view: one button appends a coloured ImageView to mirrorView and the
 * other removes the most recently added one. The colours cycle through a fixed list of five,
 * picked by the running count of added views.
 */
package com.belvetro.main.tv;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.pelnemex.baselib.tv.BaseLandActivity;
import com.belvetro.main.tv.databinding.MirrorControlBinding;

import java.util.ArrayList;
import java.util.List;

import me.goldze.mvvmhabit.base.BaseViewModel;

@Route(path = "/main/testPage")
public class TestActivity extends BaseLandActivity<MirrorControlBinding, BaseViewModel> {

    private List<Integer> colors = new ArrayList<>();


    @Override
    public int initContentView(Bundle savedInstanceState) {
        return LayoutRes.activity_test;
    }

    @Override
    public int initVariableId() {
        return 0;
    }


    @Override
    public void initData() {
        super.initData();

        colors.add(Color.BLUE);
        colors.add(Color.RED);
        colors.add(Color.GRAY);
        colors.add(Color.DKGRAY);
        colors.add(Color.GREEN);


        binding.btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The count picks the colour in turn, so the sixth add (count 5) gets index 0,
                // blue, and the seventh gets red.
                int index=clickCount%(colors.size());
                ImageView imageView=new ImageView(TestActivity.this);
                imageView.setBackgroundColor(colors.get(index));
                binding.mirrorView.addView(imageView);
                // The params read here are the ones addView assigned to the child, so the margins
                // must be set after adding it.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
                layoutParams.setMargins(10,10,10,10);
                clickCount++;

                me.goldze.mvvmhabit.utils.a.b("size",""+clickCount);
            }
        });

        binding.btnCut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if(clickCount>0){

                    // The index assumes that mirrorView holds only the views added here, so
                    // clickCount - 1 is always the last child.
                    binding.mirrorView.removeViewAt(clickCount-1);

                    clickCount--;
                }


            }
        });

    }

    /**
     * Goes up on each add and down on each cut, so it counts the views shown; after a cut, the
     * next add reuses the removed view's colour.
     */
    private int clickCount;
}
