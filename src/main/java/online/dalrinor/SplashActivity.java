/*
 * Runs a one-time intro of six slides in a ViewPager, then hands over to EnterActivity. onCreate
 * reads IsFirstTimeLaunch from WelcomePrefs and, once the intro has been seen, goes straight to
 * completeIntro. Otherwise it draws the window behind a transparent status bar, sets up the slide
 * adapter and page listener, and draws the dot indicators. The page listener, showDots and the
 * buttons all work from slideLayouts and the current position. completeIntro clears the flag,
 * opens EnterActivity and finishes.
 */
package online.dalrinor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.ui2.WelcomePrefs;

import online.dalrinor.Utils.AppLoader;
import online.dalrinor.Utils.RtlViewPager;

public class SplashActivity extends AppCompatActivity {

    // Importing Views
    public RtlViewPager viewPager;
    public LinearLayout dotsLayout;
    public TextView[] dots;
    public Button skipButton;
    public Button nextButton;

    public SlidePagerAdapter pagerAdapter;

    // Storing pages
    public int[] slideLayouts;

    // Shared Preferences
    public WelcomePrefs prefManager;

    public static final int FIRST_PAGE = 0;


    // Check for state changes
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        // On the last slide the next button becomes the start button and fills the row. Its
        // previous width is saved under WIDTH in the shared network preferences so that selecting
        // an earlier slide can restore it. A stored 0 means nothing was saved yet, and the width
        // is then left unchanged.
        @Override
        public void onPageSelected(int position) {

            showDots(position);

            // change text of button to the last page
            if (position == slideLayouts.length - 1) {

                nextButton.setText(getString(R.string.start_application));
                skipButton.setVisibility(View.GONE);

                AppLoader.networkHelper.preferences.edit().putInt("WIDTH",nextButton.getLayoutParams().width).apply();
                nextButton.getLayoutParams().width=ViewGroup.LayoutParams.MATCH_PARENT;

            } else {

                nextButton.setText(getString(R.string.next));
                skipButton.setVisibility(View.VISIBLE);

                if(AppLoader.networkHelper.preferences.getInt("WIDTH",0)!=0)
                nextButton.getLayoutParams().width=AppLoader.networkHelper.preferences.getInt("WIDTH",0);

            }

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };





    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Checking for first time launch
        prefManager = new WelcomePrefs(this);

        // The flag defaults to true, so the intro is shown until completeIntro writes false.
        if (!prefManager.preferences.getBoolean("IsFirstTimeLaunch", true)) {

            completeIntro();

            finish();
        }

        View decorView = getWindow().getDecorView();
        // Lays the content out behind the status bar, which is made transparent below.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);

        setContentView(R.layout.activity_splash);

        // Initializing With Views
        viewPager = findViewById(R.id.view_pager);
        dotsLayout = findViewById(R.id.layoutDots);
        skipButton = findViewById(R.id.btn_skip);
        nextButton = findViewById(R.id.btn_next);

        // The order of these layouts is the slide order, and the dot colour arrays are indexed by
        // the same positions.
        slideLayouts = new int[]
                {
                        R.layout.slide1,
                        R.layout.slide2,
                        R.layout.slide3,
                        R.layout.slide4,
                        R.layout.slide5,
                        R.layout.slide6
                };

        // Add DotIndicators To viewPager
        showDots(FIRST_PAGE);

        //Status Bar Color
        Window window = getWindow();

        // Drawing system bar backgrounds must be enabled for setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);

        // Initializing ViewPagerAdapter
        pagerAdapter = new SlidePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        // Register the page change listener on the pager's listener list
        viewPager.addOnPageChangeListener(pageChangeListener);

        // Skip button
        skipButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                completeIntro();

            }
        });

        // NextButton
        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // currentPage is the index of the next slide. From slide 4 it is 5 and the pager
                // moves on. From the last slide, 5, it becomes 6, which equals the slide count, so
                // the intro ends.
                int currentPage = viewPager.getCurrentItem() + 1;

                if (currentPage < slideLayouts.length) {

                    viewPager.setCurrentItem(currentPage);

                } else {

                    completeIntro();

                }

            }

        });
    }

    // Add Dots To Pages
    public final void showDots(int position) {

        // Rebuilds every dot on each call, and removeAllViews keeps older dots from piling up.
        // Both colour arrays are indexed by the selected position, so each needs at least as many
        // entries as there are slides. For position 2, all six dots take colorsInactive[2] and dot
        // 2 then takes colorsActive[2].
        dots = new TextView[slideLayouts.length];

        int[] colorsActive = getResources().getIntArray(R.array.array_dot_active);
        int[] colorsInactive = getResources().getIntArray(R.array.array_dot_inactive);

        dotsLayout.removeAllViews();

        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            dots[i].setText("⬤");
            dots[i].setTextSize(16);
            dots[i].setTextColor(colorsInactive[position]);
            dotsLayout.addView(dots[i]);
        }

        if (dots.length > 0)
            dots[position].setTextColor(colorsActive[position]);

    }

    // Marks the intro as seen and opens the enter screen
    public final void completeIntro() {

        // commit writes synchronously, so the flag is stored before EnterActivity starts.
        prefManager.editor.putBoolean("IsFirstTimeLaunch", false);
        prefManager.editor.commit();

        startActivity(new Intent(SplashActivity.this, EnterActivity.class));

        finish();

    }

    /*
     * SlidePagerAdapter
     */
    public class SlidePagerAdapter extends PagerAdapter {

        public LayoutInflater inflater;

        public int getCount() {

            return slideLayouts.length;

        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Each slide is inflated without attaching, then added to the container by hand, and
            // the view itself is returned as the page key.
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(slideLayouts[position], container, false);
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Pages are matched by identity against the view returned from instantiateItem.
            return view == object;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the view that instantiateItem added for this page.
            container.removeView((View) object);
        }

    }

}
