/*
 * Draws a TextView on a filled rounded rectangle with a triangular arrow pointing out from its
 * left side. Radius, arrow sizes and colour come from XML attributes or from setters; each setter
 * stores the value and calls invalidate so onDraw repaints. onDraw paints the rectangle and arrow
 * first and then lets TextView draw the text on top.
 */
package com.alvonia.chatui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.alvonia.chatui.R;

public class ArrowTextView extends TextView {

    private float radius;//圆角
    private float arrowWidth;//箭头的宽度
    private float arrowInHeight  ;//箭头在TextView中的高度

    private int color;//背景色

//初始化操作
    private void ini(Context context, AttributeSet attrs ){
     // Missing attributes default to 0 for sizes and red for colour; a size of 0 is replaced by a
     // dip default when drawing. recycle must come after all the reads.
     TypedArray  t =  context.obtainStyledAttributes(attrs, R.styleable.ArrowTextView);
        radius = t.getDimension(R.styleable.ArrowTextView_radius,0 );
        arrowWidth = t.getDimension(R.styleable.ArrowTextView_arrowWidth,0);
        arrowInHeight = t.getDimension(R.styleable.ArrowTextView_arrowInHeight,0);
        color = t.getColor(R.styleable.ArrowTextView_bgColor,Color.RED);
        t.recycle();
    }

    public ArrowTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ini(context, attrs);
    }


    public ArrowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ini(context, attrs);
    }

    /**
     * Built without attributes, so ini is skipped and every size stays 0 and colour 0 until onDraw
     * fills in defaults.
     */
    public ArrowTextView(Context context) {
        super(context);
    }

    //setters
    public void setArrowWidth(float arrowWidth){
        this.arrowWidth = arrowWidth;
        invalidate();
    }

    public void setArrowInHeight(float arrowInHeight){
        this.arrowInHeight = arrowInHeight;
        invalidate();
    }

    public void setRadius(float radius){
        this.radius = radius;
        invalidate();
    }

    public void setBgColor(int color){
        this.color = color;
        invalidate();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        Paint mpanit = new Paint();
        // A colour of 0, which is fully transparent, is treated as unset and drawn red.
        mpanit.setColor(color == 0 ? Color.RED : color);
        mpanit.setAntiAlias(true);

        // Defaults are written back into the fields, so 0 always means the dip default: 5dp at
        // density 2 gives a radius of 10px.
        if (radius == 0){
            radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,getResources().getDisplayMetrics());
        }

        if (arrowWidth ==0){
            arrowWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,10,getResources().getDisplayMetrics());
        }

//绘制圆角矩形
        int left = (int) (getPaddingLeft() - arrowWidth);
        // left is the left padding minus the arrow width, for example 30px minus 20px gives 10px;
        // the rectangle starts there and the arrow fills x from 0 to left, and a padding narrower
        // than the arrow makes left negative.
        int height = getHeight();
        //绘制矩形
        RectF rect = new RectF(left,0,getWidth(),height);
        canvas.drawRoundRect(rect, radius,radius,mpanit);


        //绘制箭头
        if (arrowInHeight == 0){
            arrowInHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,50,getResources().getDisplayMetrics());
        }
        // The arrow is centred within the top arrowInHeight pixels, or within the whole view if it
        // is shorter: a 300px view with the 50dp default at density 2 (100px) gets its tip at y
        // 50.
        height = (int) (height > arrowInHeight ? arrowInHeight : height);
        //绘制箭头
        Path path1 = new Path();
        path1.setFillType(Path.FillType.EVEN_ODD);
        // height/2 is integer division before the float conversion, so odd heights round down;
        // arrowWidth here is the vertical length of the arrow's base.
        float y = height /2;
        float y1= y-arrowWidth/2;
        float y2 = y+arrowWidth/2;
        path1.moveTo(0,y);
        path1.lineTo(left,y1);
        path1.lineTo(left,y2);
        path1.lineTo(0,y);
        path1.close();

        canvas.drawPath(path1,mpanit);

        /**
         * 这个在最后调用,绘制文字；如果放在前面那么文字会被背景色覆盖
         */
       super.onDraw(canvas);
    }
}
