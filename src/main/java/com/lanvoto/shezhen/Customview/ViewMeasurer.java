/*
 * Sizes and places a view as fractions of the screen. The constructor reads the display's pixel
 * size and six integer attributes from the view's XML, dividing each by the standardScale
 * attribute. customMeasure later writes width, height and four margins into the view's
 * RelativeLayout params. Widths and left and right margins scale by screen width; heights and top
 * and bottom margins scale by screen height.
 */
package com.lanvoto.shezhen.Customview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 定义视图缩放器。
 */
public class ViewMeasurer {
    private int width;
    private int height;
    private float widthScale;
    private float heightScale;
    private float topMarginScale;
    private float rightMarginScale;
    private float bottomMarginScale;
    private float leftMarginScale;

    public ViewMeasurer(Context context, AttributeSet attributeSet) {
        // The context must be an Activity, since the window manager is reached through it; any
        // other context fails this cast.
        Activity activity=(Activity)context;

        DisplayMetrics dm=new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        width=dm.widthPixels;
        height=dm.heightPixels;

        float standardScale=attributeSet.getAttributeFloatValue("http://com.lanvoto.shezhen","standardScale",1f);
        // Dividing an int by the float standardScale keeps the fraction, so widthScale 540 with
        // standardScale 1080 gives 0.5. Missing attributes default to 0, which later yields a zero
        // size or margin.
        widthScale=attributeSet.getAttributeIntValue("http://com.lanvoto.shezhen","widthScale",0)/standardScale;
        heightScale=attributeSet.getAttributeIntValue("http://com.lanvoto.shezhen","heightScale",0)/standardScale;
        topMarginScale=attributeSet.getAttributeIntValue("http://com.lanvoto.shezhen","topMarginScale",0)/standardScale;
        rightMarginScale=attributeSet.getAttributeIntValue("http://com.lanvoto.shezhen","rightMarginScale",0)/standardScale;
        bottomMarginScale=attributeSet.getAttributeIntValue("http://com.lanvoto.shezhen","bottomMarginScale",0)/standardScale;
        leftMarginScale=attributeSet.getAttributeIntValue("http://com.lanvoto.shezhen","leftMarginScale",0)/standardScale;
    }

    public void customMeasure(View customView) {
        // The view must sit in a RelativeLayout, otherwise this cast throws ClassCastException.
        RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) customView.getLayoutParams();
        params.width=measureWidth(width,widthScale);
        params.height=measureHeight(height, heightScale);
        params.topMargin= measureMarginTop(height,topMarginScale);
        params.rightMargin=measureMarginRight(width,rightMarginScale);
        params.bottomMargin=measureMarginBottom(height,bottomMarginScale);
        params.leftMargin=measureMarginLeft(width,leftMarginScale);
        customView.setLayoutParams(params);
    }

    protected int measureWidth(int width,double widthScale) {
        // The int cast truncates toward zero: on a 720 px screen, scale 0.5 returns 360 and scale
        // 0.333 returns 239.
        return (int) (width*widthScale);
    }

    protected int measureHeight(int height,double heightScale) {
        return (int) (height*heightScale);
    }

    protected int measureMarginTop(int height,double topMarginScale) {
        return (int) (height*topMarginScale);
    }

    protected int measureMarginRight(int width,double rightMarginScale) {
        return (int) (width*rightMarginScale);
    }

    protected int measureMarginBottom(int height,double bottomMarginScale) {
        return (int) (height*bottomMarginScale);
    }

    protected int measureMarginLeft(int width,double leftMarginScale) {
        return (int) (width* leftMarginScale);
    }
}
