// Stand-in for FlexboxLayout of Google's flexbox library (com.google.android:flexbox), which is not
// served here. It is a plain wrapping row: children go left to right and move to a new line when
// the width is used up; lines stack from the top and children sit at the top of their line (row
// direction, flex-start alignment, which is what the app asks for). Dividers shown in the middle
// add space equal to their drawable's intrinsic size. XML attributes other than the ViewGroup's
// own are not read.
package com.google.android.flexbox;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class FlexboxLayout extends ViewGroup {

    public static final int SHOW_DIVIDER_MIDDLE = 2;

    /**
     * The stored direction and both alignments are never read by onMeasure or onLayout, which
     * always place a top-aligned left-to-right row, while the library honours them.
     */
    protected int flexDirection = FlexDirection.ROW;
    /**
     * Wrapping is on by default here, whereas the library defaults to no wrap.
     */
    protected int flexWrap = FlexWrap.WRAP;
    protected int alignItems = AlignItems.FLEX_START;
    protected int alignContent = AlignContent.FLEX_START;
    protected int showDivider;
    // The vertical divider separates children within a line, the horizontal one separates lines.
    protected Drawable dividerDrawableVertical;
    protected Drawable dividerDrawableHorizontal;

    public FlexboxLayout(Context context) {
        super(context);
    }

    public FlexboxLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFlexDirection(int flexDirection) {
        this.flexDirection = flexDirection;
        requestLayout();
    }

    public void setFlexWrap(int flexWrap) {
        this.flexWrap = flexWrap;
        requestLayout();
    }

    public void setAlignItems(int alignItems) {
        this.alignItems = alignItems;
        requestLayout();
    }

    public void setAlignContent(int alignContent) {
        this.alignContent = alignContent;
        requestLayout();
    }

    public void setShowDivider(int showDivider) {
        this.showDivider = showDivider;
        requestLayout();
    }

    /**
     * Dividers only reserve space in this stub, which never paints them, unlike the library, which
     * draws them.
     */
    public void setDividerDrawable(Drawable divider) {
        this.dividerDrawableVertical = divider;
        this.dividerDrawableHorizontal = divider;
        requestLayout();
    }

    public void setDividerDrawableHorizontal(Drawable divider) {
        this.dividerDrawableHorizontal = divider;
        requestLayout();
    }

    public void setDividerDrawableVertical(Drawable divider) {
        this.dividerDrawableVertical = divider;
        requestLayout();
    }

    /**
     * Only the middle bit is checked, so beginning and end dividers add no space here, unlike the
     * library.
     */
    protected int itemSpacing() {
        if ((showDivider & SHOW_DIVIDER_MIDDLE) == 0 || dividerDrawableVertical == null) { return 0; }
        return Math.max(0, dividerDrawableVertical.getIntrinsicWidth());
    }

    protected int lineSpacing() {
        if ((showDivider & SHOW_DIVIDER_MIDDLE) == 0 || dividerDrawableHorizontal == null) { return 0; }
        return Math.max(0, dividerDrawableHorizontal.getIntrinsicHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int available = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int itemSpacing = itemSpacing();
        int lineSpacing = lineSpacing();
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int usedHeight = 0;
        boolean lineStarted = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) { continue; }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (lineStarted && flexWrap == FlexWrap.WRAP && lineWidth + itemSpacing + childWidth > available) {
                usedWidth = Math.max(usedWidth, lineWidth);
                usedHeight += lineHeight + lineSpacing;
                lineWidth = childWidth;
                lineHeight = childHeight;
            } else {
                lineWidth += (lineStarted ? itemSpacing : 0) + childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }
            lineStarted = true;
        }
        usedWidth = Math.max(usedWidth, lineWidth);
        usedHeight += lineHeight;
        setMeasuredDimension(
                resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(usedHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int available = right - left - getPaddingLeft() - getPaddingRight();
        int itemSpacing = itemSpacing();
        int lineSpacing = lineSpacing();
        int x = 0;
        int y = getPaddingTop();
        int lineHeight = 0;
        boolean lineStarted = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) { continue; }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (lineStarted && flexWrap == FlexWrap.WRAP && x + itemSpacing + childWidth > available) {
                x = 0;
                y += lineHeight + lineSpacing;
                lineHeight = 0;
            } else if (lineStarted) {
                x += itemSpacing;
            }
            int childLeft = getPaddingLeft() + x + lp.leftMargin;
            int childTop = y + lp.topMargin;
            child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
            x += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
            lineStarted = true;
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Plain margin params mean per-child flex attributes such as layout_flexGrow are not read,
     * unlike the library's own LayoutParams.
     */
    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }
}
