/*
 * Arranges children in a grid of lineChild equal-width columns, with optional row and column gaps
 * and an optional cap on each child's laid-out height. onMeasure measures the children at the
 * column width, then compute fills viewRects with one rectangle per child and totals the rows into
 * allChildHeight, which drives this view's own height. onLayout only copies those rectangles onto
 * the children, so it relies on a measure pass having run first. The add helpers pick plain,
 * square (isAuto) or QQ-style (isQQ) sizing by setting flags and the column count.
 */
package com.taltatia.cicloud.common.custom.view.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.taltatia.cicloud.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 网格布局，按 lineChild 每行摆放子视图
 */
public class GridView extends ViewGroup {
    private int lineChild = 1; //一行几列,默认一个
    private boolean isQQ = false; //手动设置 qq 风格
    private boolean isAuto = false; //子视图高度等于宽度
    private int allChildHeight = 0; //(根据view位置算出)
    private int childWidth = 0; //每个孩子的宽 （根据view位置算出）
    private int maxChildHeight; //每个孩子的高最大用于截断 超出属性
    private BaseAdapter adapter; //适配器

    private int rowSpace = 0; //行间距
    private float qqPercentWidth = 0.6f; //QQ风格某个元素比例
    private int columnSpace = 0; //列间距
    protected List<Rect> viewRects;

    public GridView(Context context) {
        super(context);
    }

    /**
     * A missing gv_max_height leaves 0, which means no height cap.
     */
    public GridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs == null){
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.GridView);
        lineChild = typedArray.getInteger(R.styleable.GridView_gv_child_num,1);
        rowSpace = (int) typedArray.getDimension(R.styleable.GridView_gv_row_space,0);
        qqPercentWidth = typedArray.getFloat(R.styleable.GridView_gv_qq_percent,0.6f);
        columnSpace = (int) typedArray.getDimension(R.styleable.GridView_gv_column_space,0);
        maxChildHeight = (int) typedArray.getDimension(R.styleable.GridView_gv_max_height,0);
        typedArray.recycle();
    }

    /**
     * Reads no styled attributes, so every field keeps its default.
     */
    public GridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must be at least 1, since onMeasure divides the available width by it.
     */
    public void setLineChild(int lineChild) {
        this.lineChild = lineChild;
        requestLayout();
    }

    /**
     * Columns are capped at the number of views: with lineChild 3, two views give 2 columns and
     * five views give 3. isAuto makes cells square once there is more than one column; a lone view
     * keeps default wrap-content params.
     */
    public void addChildMoreViews(int lineChild , View... view) {
        if (view == null || view.length < 1){
            return;
        }
        if (view.length < lineChild){
            this.lineChild = view.length;
        }else {
            this.lineChild = lineChild;
        }
        isAuto = true;
        for (int i = 0; i < view.length; i++) {
            if (view.length == 1){
                addView(view[i]);
            }else {
                addView(view[i],LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
            }
        }
    }
    public void addChildQQView( View... view){
        if (view == null || view.length < 1){
            return;
        }
        // Up to three columns; with more than one, each child is measured at a height equal to the
        // column width.
        if (view.length < 3){
            this.lineChild = view.length;
        }else {
            this.lineChild = 3;
        }
        isQQ = true;
        for (int i = 0; i < view.length; i++) {
            addView(view[i],LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * One column, whose width is qqPercentWidth of this view, e.g. 0.6 of 1000px gives 600px.
     */
    public void addChildQQView(View view){
        if (view == null){
            return;
        }
        isQQ = true;
        this.lineChild = 1;
        addView(view,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
    }

    /**
     * 设置主视图所占比例，
     * 只用于 qq风格且一行一个时
     */
    public void setQqPercentWidth(float qqPercentWidth) {
        this.qqPercentWidth = qqPercentWidth;
        requestLayout();
    }

    /**
     * Replaces every child with the adapter's items, built with no recycled view. The adapter is
     * not observed, so data changes need another call. Flags and lineChild stay as they were.
     */
    public void setAdapter(BaseAdapter adapter){
        if (adapter == null){
            return;
        }
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View view = adapter.getView(i,null,this);
            addView(view,i);
        }
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Rectangles match children by index, which is why compute stores an empty one for gone
        // views. The loop stops at the first index with no child.
        for (int i = 0; i < viewRects.size(); i++) {
            View child = getChildAt(i);
            if (child == null){
                return;
            }
            Rect rect = viewRects.get(i);
            child.layout(rect.left,rect.top,rect.right,rect.bottom);
        }

    }



    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        /**
         * 初始化视图
         */
        viewRects = new ArrayList<>();

        int selfWidth = MeasureSpec.getSize(widthMeasureSpec);
        int selfWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        int selfHeight = MeasureSpec.getSize(heightMeasureSpec);
        int selfHeightMode = MeasureSpec.getMode(heightMeasureSpec);

        //所有子孩子的宽高模型
        int childWidthSize = (selfWidth - (lineChild -1) * columnSpace) / lineChild;
        if (isQQ && lineChild > 1){
            // Only the spec handed to children changes. selfHeightMode was read above, so this
            // view's own height rule is unaffected.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize,MeasureSpec.EXACTLY);
        }


        if (isQQ && lineChild == 1){ //qq 风格，主用于 一个的 情况
            childWidth = (int) (selfWidth * qqPercentWidth);
        }else {
            childWidth = childWidthSize;
        }
        /**
         * 测量孩子
         */
        int widthSpec = MeasureSpec.makeMeasureSpec(childWidth,selfWidthMode);
        int heightSpec = heightMeasureSpec;
        if (isAuto && lineChild >1){
            heightSpec = MeasureSpec.makeMeasureSpec(childWidth,MeasureSpec.EXACTLY);
        }
        measureChildren(widthSpec,heightSpec);

        /**
         * 计算子孩子摆放,为Layout做准备
         */
        compute();

        /**
         * 设置自己的宽高
         */
        setMeasuredDimension(selfWidth,selfHeightMode == MeasureSpec.EXACTLY ? selfHeight:
                selfHeightMode == MeasureSpec.AT_MOST ? Math.min(selfHeight,allChildHeight):allChildHeight);
    }


    /**
     * Visible children fill columns left to right by their own count, so gone views leave no
     * holes. Padding and child margins are not used.
     */
    private void compute(){
        int pointTop = 0;
        int rowMaxHeight = 0;
        int index = 0; //可见孩子的序号
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE){
                viewRects.add(new Rect(0,0,0,0));
                continue;
            }
            int column = index % lineChild;
            if (column == 0){
                // A new row starts below the previous row's tallest child, plus rowSpace from the
                // second row on. Rows 100px and 150px tall with rowSpace 10 put row two at 110 and
                // give allChildHeight 260.
                pointTop += rowMaxHeight;
                if (pointTop > 0){ //大于0，就加间距
                    pointTop += rowSpace;
                }
                rowMaxHeight = 0;
            }

            int childHeight = child.getMeasuredHeight();

            if (maxChildHeight > 0){ //有最大高度限制时，取最小高度
                // The cap only shrinks the rectangle; the child keeps its measured height.
                childHeight = Math.min(childHeight,maxChildHeight);
            }
            if (childHeight > rowMaxHeight){
                rowMaxHeight = childHeight;
            }

            // With 320px columns and 20px gaps, column 2 spans 680 to 1000.
            int left = (childWidth + columnSpace) * column;
            int top = pointTop;
            int right = left + childWidth;
            int bottom = top + childHeight;

            viewRects.add(new Rect(left,top,right,bottom));
            index++;
        }

       allChildHeight = pointTop + rowMaxHeight;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(),attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(MarginLayoutParams.WRAP_CONTENT,MarginLayoutParams.WRAP_CONTENT);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
