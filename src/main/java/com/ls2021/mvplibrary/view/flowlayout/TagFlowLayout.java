/*
 * A ViewGroup whose children are tag views that a TagAdapter makes. setAdapter replaces all
 * children and wires each child's click to the layout's listener, with the child's position.
 * onMeasure and onLayout walk the children in the same order with the same rule: a child that
 * would pass the right padding edge starts a new row. onMeasure tests against the width it is
 * given and onLayout against the width the view received. Both passes read each child's
 * MarginLayoutParams for spacing, and the layout-params overrides give every child that type.
 */
package com.ls2021.mvplibrary.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/** Lays tags out left to right, starting a new row where one is full; a tapped tag is reported. */
public class TagFlowLayout extends ViewGroup {

    /**
     * The listener is read at click time, not when setAdapter runs, so a listener set after the
     * adapter still gets the taps; while it is null, taps are ignored.
     */
    private OnTagClickListener onTagClickListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, TagFlowLayout parent);
    }

    /** Makes the view of each tag of a list. */
    public abstract static class TagAdapter<T> {
        /**
         * The list is kept by reference, but its count and items are read only while setAdapter
         * runs, so a later change to the list shows nothing until setAdapter is called again.
         */
        private final List<T> data;

        public TagAdapter(List<T> data) {
            this.data = data;
        }

        public abstract View getView(TagFlowLayout parent, int position, T t);

        public int getCount() {
            return data.size();
        }

        public T getItem(int position) {
            return data.get(position);
        }
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    /** Shows the adapter's tags in place of the ones shown before. */
    public <T> void setAdapter(final TagAdapter<T> adapter) {
        // Removing the old tags first keeps a second setAdapter call from adding its tags after
        // the first list's tags.
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A final copy of i for the click listener to capture, so each tag reports its own
            // position rather than the loop's end value.
            final int position = i;
            View tag = adapter.getView(this, i, adapter.getItem(i));
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The boolean that onTagClick returns is not used here.
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagClick(v, position, TagFlowLayout.this);
                    }
                }
            });
            addView(tag);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The room a row has inside the padding: for example, a spec size of 300 with 10 of
        // padding on each side leaves 280.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // Under UNSPECIFIED the spec size sets no limit, so no row wraps and every tag is measured
        // into one row.
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int lineWidth = 0, lineHeight = 0, width = 0, height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // lineWidth > 0 keeps the first tag of a row in that row even when it alone is wider
            // than maxWidth, so no empty row is counted. Example with maxWidth 280 and tags 100,
            // 120 and 90 wide with margins: 100 + 120 = 220 fits, 220 + 90 = 310 > 280, so the
            // third tag starts row two.
            if (bounded && lineWidth > 0 && lineWidth + childWidth > maxWidth) {
                width = Math.max(width, lineWidth);
                height += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
        // The last row never reaches the wrap branch, so it is folded in here, and the padding is
        // added once around all rows.
        width = Math.max(width, lineWidth) + getPaddingLeft() + getPaddingRight();
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        // resolveSize takes the content size under AT_MOST unless it passes the limit, and takes
        // the spec size under EXACTLY.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The right edge is in this view's own coordinates, because children are placed relative
        // to this view and not by the parent's l and t.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            // This is the same test as in onMeasure. x > getPaddingLeft() means the row already
            // holds a tag, and the width tested is the one the view received.
            if (x > getPaddingLeft() && x + childWidth > maxRight) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            // The child's box starts after its left and top margins, and its size is the one
            // onMeasure measured, so a measure pass must come before layout, as the view system
            // arranges.
            child.layout(x + lp.leftMargin, y + lp.topMargin,
                    x + lp.leftMargin + child.getMeasuredWidth(), y + lp.topMargin + child.getMeasuredHeight());
            x += childWidth;
            // The row height includes the vertical margins, matching the heights summed in
            // onMeasure.
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // These overrides give every child MarginLayoutParams, so the casts in onMeasure and
        // onLayout hold, and a child inflated from XML takes its margins from its layout_margin
        // attributes.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // A tag added with no params gets wrap_content in both directions and zero margins.
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        // Params of another type are converted: the width and height are kept and the margins
        // start at zero.
        return new MarginLayoutParams(p);
    }
}
