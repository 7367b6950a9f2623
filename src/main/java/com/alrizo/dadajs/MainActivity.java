/*
 * Main screen that hosts four fragments under a bottom radio-button bar. onCreate builds the
 * fragments in tab order and passes them, the RadioGroup, the container id and a start index taken
 * from the shared static BaseConstants.index to FragmentTabMianAdapter. onResume reads that same
 * static again and checks the matching button, so other screens can pick the tab shown on return.
 * The back key exits only on a second press within two seconds.
 */
package com.alrizo.dadajs;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.belrimex.adapter.FragmentTabMianAdapter;
import com.belrimex.constant.BaseConstants;
import com.belrimex.fragment.HomeFragment;
import com.belrimex.fragment.JiFenFragment;
import com.belrimex.fragment.MySetFragment;
import com.belrimex.fragment.TechnicianFragment;
import com.belrimex.sys.BaseApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页面
 */
public class MainActivity extends BaseActivity {


    private RadioGroup mTabRg;// 导航栏
    RadioButton tab_rb_1;
    RadioButton tab_rb_2;
    RadioButton tab_rb_3;
    RadioButton tab_rb_4;
    RadioButton tab_rb_5;
    int index = 0;
    /**
     * Time of the last back press that showed the exit hint; it starts at 0, so the first press
     * always differs by more than 2000 ms.
     */
    private long firstTime = 0;
    /**
     * Each fragment's position here must match the index values 0–3 that onResume maps to
     * tab_rb_1..tab_rb_4.
     */
    public List<Fragment> fragments = new ArrayList<Fragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tab_rb_1 = (RadioButton) findViewById(R.id.tab_rb_1);
        tab_rb_2 = (RadioButton) findViewById(R.id.tab_rb_2);
        tab_rb_3 = (RadioButton) findViewById(R.id.tab_rb_3);
        tab_rb_4 = (RadioButton) findViewById(R.id.tab_rb_4);

        fragments.add(new HomeFragment());
        fragments.add(new TechnicianFragment());
        fragments.add(new JiFenFragment());
        fragments.add(new MySetFragment());

        mTabRg = (RadioGroup) findViewById(R.id.tab_rg_menu);
        index = BaseConstants.index;
        // The adapter is created only for its side effects, since no reference to it is kept.
        new FragmentTabMianAdapter(MainActivity.this, fragments, R.id.realtabcontent, mTabRg, index);
    }

    @Override
    protected void onResume() {
        // A value outside 0–3 checks no button and leaves the current selection as it was.
        index = BaseConstants.index;
        if (index == 0) {
            tab_rb_1.setChecked(true);
        }
        if (index == 1) {
            tab_rb_2.setChecked(true);
        }
        if (index == 2) {
            tab_rb_3.setChecked(true);
        }
        if (index == 3) {
            tab_rb_4.setChecked(true);
        }
        super.onResume();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            long secondTime = System.currentTimeMillis();
            // Example: a press at 10000 ms shows the toast and stores 10000; a press at 11500
            // gives 1500, which is not over 2000, so the app exits; a press at 12500 only shows
            // the toast again.
            if (secondTime - firstTime > 2000) {// 如果两次按键时间间隔大于2秒，则不退出
                Toast.makeText(MainActivity.this, "再按一次就退出系统", Toast.LENGTH_SHORT).show();
                firstTime = secondTime;// 更新firstTime
                return true;
            } else {
                // 两次按键小于2秒时，退出应用
                BaseApplication.getInstance().exit();
                // On the exit path the method does not return early and still falls through to
                // super.onKeyUp.
                super.finish();
            }
        }
        return super.onKeyUp(keyCode, event);
    }
}
