/*
 * Full-screen browser for ad pages: a vertical layout with an AdWebView filling the space above a
 * bar of back, forward, refresh and close buttons. It listens for page loads and draws the back
 * and forward buttons at half opacity when there is no history that way. A static back-press count
 * makes the user press back twice to leave; loadUrl and AdWebViewClient reset it on every page
 * start. NavButtonListener and LoadUrlTask reach the web view and activity through its
 * package-private fields.
 */
package com.netease.ad.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.Toast;

import com.netease.ad.core.AdSizeConfig;
import com.netease.ad.core.IconBitmaps;
import com.netease.ad.util.Utils;
import com.netease.ad.webview.AdWebView;
import com.netease.ad.webview.PageLoadListener;

/**
 * 广告容器View
 */
public class AdContainerView extends LinearLayout implements PageLoadListener {

    /**
     * Holds the four button icons; createIcons must run before the getters are used, which
     * initButtons does.
     */
    IconBitmaps buttonBitmaps = new IconBitmaps();
    AdWebView webView;
    Activity activity;
    TableLayout buttonTable;
    private View backButton;
    private View forwardButton;
    private View refreshButton;
    private View closeButton;
    /**
     * Static, so every container and AdWebViewClient share it; AdWebViewClient clears it on each
     * page start.
     */
    static int backPressCount = 0;

    public AdContainerView(Activity activity) {
        super(activity);

        this.activity = activity;

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        setLayoutParams(layoutParams);
        setBackgroundColor(Color.LTGRAY);
        setOrientation(VERTICAL);

        LinearLayout webLayout = new LinearLayout(this.activity);
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Weight 1 lets the web area take all the height left after the wrap-content button bar.
        layoutParams.weight = 1;
        webLayout.setLayoutParams(layoutParams);

        // Passing this as the page listener makes onLoadFinished run after every page load.
        webView = new AdWebView(activity, this);
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        webView.setLayoutParams(layoutParams);
        webLayout.addView(webView);

        buttonTable = new TableLayout(this.activity);
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonTable.setLayoutParams(layoutParams);

        // initButtons must run first, because layoutButtons adds the views it creates and would
        // find null fields otherwise.
        initButtons();
        layoutButtons();

        // The order of adding puts the web area on top and the button bar below.
        addView(webLayout);
        addView(buttonTable);

        // Sets the first opacity from the web view's history right after creation; onLoadFinished
        // updates it after each load.
        if (webView.canGoBack()) {
            backButton.getBackground().setAlpha(0x00);
        } else {
            backButton.getBackground().setAlpha(0x80);
        }

        if (webView.canGoForward()) {
            forwardButton.getBackground().setAlpha(0x00);
        } else {
            forwardButton.getBackground().setAlpha(0x80);
        }

    }

    /**
     * Called by AdWebViewClient.onPageStarted so that a new page again needs two back presses.
     */
    public static void resetBackPressCount() {
        backPressCount = 0;
    }

    /**
     * 初始化按钮
     * 
     */
    @SuppressWarnings("deprecation")
    private void initButtons() {
        NavButtonListener navButtonListener = new NavButtonListener(this);
        // Buttons are 0.6 of AdSizeConfig.adHeight and icons are 4/5 of that; adHeight 100 gives
        // cells of 60 and icons of 48.
        int width = (int) (AdSizeConfig.adHeight * 0.6);
        buttonBitmaps.createIcons(width * 4 / 5); // 这里传一下icon的尺寸

        backButton = new View(activity.getApplicationContext());
        // These ids match NavButtonListener's constants, which is how one shared listener tells
        // the buttons apart.
        backButton.setId(NavButtonListener.BUTTON_BACK);
        backButton.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        backButton.setOnClickListener(navButtonListener);
        BitmapDrawable buttonDrawable = new BitmapDrawable(buttonBitmaps.getPrevIcon());
        backButton.setBackgroundDrawable(buttonDrawable);

        forwardButton = new View(activity.getApplicationContext());
        forwardButton.setId(NavButtonListener.BUTTON_FORWARD);
        forwardButton.setOnClickListener(navButtonListener);
        forwardButton.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        buttonDrawable = new BitmapDrawable(buttonBitmaps.getNextIcon());
        forwardButton.setBackgroundDrawable(buttonDrawable);

        refreshButton = new View(activity.getApplicationContext());
        refreshButton.setId(NavButtonListener.BUTTON_REFRESH);
        refreshButton.setOnClickListener(navButtonListener);
        refreshButton.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        buttonDrawable = new BitmapDrawable(buttonBitmaps.getRefreshIcon());
        refreshButton.setBackgroundDrawable(buttonDrawable);

        closeButton = new View(activity.getApplicationContext());
        closeButton.setId(NavButtonListener.BUTTON_CLOSE);
        closeButton.setOnClickListener(navButtonListener);
        closeButton.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        buttonDrawable = new BitmapDrawable(buttonBitmaps.getCloseIcon());
        closeButton.setBackgroundDrawable(buttonDrawable);
    }

    /**
     * 布局按钮
     * 
     */
    @SuppressWarnings("deprecation")
    private void layoutButtons() {
        // Uses the same formula as initButtons, so each cell matches the icon size computed there.
        int width = (int) (AdSizeConfig.adHeight * 0.6);

        RectShape shape = new RectShape();
        ShapeDrawable shapeDrawable = new ShapeDrawable(shape);
        // A vertical gradient from dark gray at the top to black at y equal to the button width;
        // CLAMP keeps it black below that point.
        LinearGradient linearGradient = new LinearGradient(0, 0, 0, width,
                0xff444444, 0xff000000, Shader.TileMode.CLAMP);
        shapeDrawable.getPaint().setShader(linearGradient);
        buttonTable.setBackgroundDrawable(shapeDrawable);

        // 10 dp is turned into device pixels and used as the margin on all four sides of every
        // button cell.
        int padding = Utils.dpToPx(activity, 10);
        // Stretching all columns spreads the four cells evenly across the width of the bar.
        buttonTable.setStretchAllColumns(true);
        TableRow.LayoutParams backButtonLayout = new TableRow.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
        backButtonLayout.column = 0;
        TableRow.LayoutParams forwardButtonLayout = new TableRow.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
        forwardButtonLayout.column = 0;
        TableRow.LayoutParams refreshButtonLayout = new TableRow.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
        refreshButtonLayout.column = 0;
        TableRow.LayoutParams closeButtonLayout = new TableRow.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
        closeButtonLayout.column = 0;

        backButtonLayout.setMargins(padding, padding, padding, padding);
        forwardButtonLayout.setMargins(padding, padding, padding, padding);
        refreshButtonLayout.setMargins(padding, padding, padding, padding);
        closeButtonLayout.setMargins(padding, padding, padding, padding);
        
        TableRow buttonRow = new TableRow(activity);

        // Each button is centered in its own square RelativeLayout of the computed width, so the
        // icon keeps its size while the cell stretches.
        RelativeLayout relativeLayout = new RelativeLayout(activity);
        RelativeLayout.LayoutParams layLayoutParams = new RelativeLayout.LayoutParams(width, width);
        layLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        relativeLayout.addView(backButton, layLayoutParams);
        buttonRow.addView(relativeLayout, backButtonLayout);

        relativeLayout = new RelativeLayout(activity);
        layLayoutParams = new RelativeLayout.LayoutParams(width, width);
        layLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        relativeLayout.addView(forwardButton, layLayoutParams);
        buttonRow.addView(relativeLayout, forwardButtonLayout);

        relativeLayout = new RelativeLayout(activity);
        layLayoutParams = new RelativeLayout.LayoutParams(width, width);
        layLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        relativeLayout.addView(refreshButton, layLayoutParams);
        buttonRow.addView(relativeLayout, refreshButtonLayout);

        relativeLayout = new RelativeLayout(activity);
        layLayoutParams = new RelativeLayout.LayoutParams(width, width);
        layLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        relativeLayout.addView(closeButton, layLayoutParams);
        buttonRow.addView(relativeLayout, closeButtonLayout);

        layLayoutParams = new RelativeLayout.LayoutParams(width, width);
        layLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        TableLayout.LayoutParams rowParams = new TableLayout.LayoutParams(
                TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
        // The row is centered in the table and fills its width.
        rowParams.gravity = Gravity.CENTER;
        buttonTable.addView(buttonRow, rowParams);
    }

    /**
     * WebView加载完成的回调
     */
    @Override
    public void onLoadFinished() {
        // Full opacity shows that a direction is available and 0x80 that it is not; invalidate
        // then redraws the bar.
        if (webView.canGoBack()) {
            backButton.getBackground().setAlpha(0xFF);
        } else {
            backButton.getBackground().setAlpha(0x80);
        }

        if (webView.canGoForward()) {
            forwardButton.getBackground().setAlpha(0xFF);
        } else {
            forwardButton.getBackground().setAlpha(0x80);
        }

        buttonTable.invalidate();
    }

    /**
     * 处理要加载的URL
     * 
     * @param url
     */
    public void loadUrl(String url) {
        // Clears the back-press count for the new page, then posts the load so it runs on the web
        // view's thread after its current work.
        backPressCount = 0;
        webView.post(new LoadUrlTask(this, url));
    }

    /**
     * 得到广告容器的View
     * 
     * @return 广告容器自身
     */
    public View getView() {
        return this;
    }

    /**
     * 按下Back后的处理方式
     * 
     * @return 返回false时表示可以关闭页面
     */
    public boolean onBackPressed() {
        // Trace with no history: count is 0, so a toast shows, the count becomes 1 and true is
        // returned. On the next press the count is reset to 0 and false is returned. When there is
        // history, it goes back and returns true.
        boolean canCloseWebView = true;
        if (webView.canGoBack()) {
            webView.goBack();
        } else if (backPressCount++ == 0) { // 当前页面无法按返回之后，第一次按返回则给出返回提示
          Toast.makeText(activity, "再次按键返回", 600).show();
            canCloseWebView = true;
        } else {
            backPressCount = 0;
            canCloseWebView = false;
        }
        return canCloseWebView;
    }
}
