/*
 * Grid divider decoration that reads the theme's listDivider drawable once. getItemOffsets
 * reserves room on the right and bottom of each item, and onDraw paints the drawable below and to
 * the right of every attached child. The offsets depend on whether an item falls in the last row
 * or last column, worked out from the span count of a GridLayoutManager or
 * StaggeredGridLayoutManager. With any other layout manager every item gets both offsets.
 */
package app.media2;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public final class DividerItemDecoration extends RecyclerView.ItemDecoration {
   public static final int[] ATTRS = new int[] { android.R.attr.listDivider };
   public final Drawable divider;

   public DividerItemDecoration(Context context) {
      TypedArray attributes = context.obtainStyledAttributes(ATTRS);
      this.divider = attributes.getDrawable(0);
      attributes.recycle();
   }

   @Override
   public final void getItemOffsets(Rect rect, int position,
                                     RecyclerView parent) {
      final int spanCount;
      RecyclerView.LayoutManager mLayoutManager = parent.getLayoutManager();
      if (mLayoutManager instanceof GridLayoutManager){
         spanCount = ((GridLayoutManager) mLayoutManager).getSpanCount();
      }else if (mLayoutManager instanceof StaggeredGridLayoutManager){
         spanCount = ((StaggeredGridLayoutManager) mLayoutManager).getSpanCount();
      }else{
         // Only reached for non-grid managers, where both the row and column tests below are
         // skipped, so -1 never enters a modulo.
         spanCount = -1; // Not a valid span count
      }


      int itemCount = parent.getAdapter().getItemCount();

      boolean lastRow = false;
      RecyclerView.LayoutManager rowLayoutManager = parent.getLayoutManager();
      if (rowLayoutManager instanceof GridLayoutManager) {
         // The last row is taken to start at itemCount minus the remainder. With 10 items over 3
         // spans that is 10 - 1 = 9, so only position 9 counts. With 9 items the remainder is 0,
         // and no position qualifies.
         lastRow = (position >= itemCount - itemCount % spanCount);
      } else if (rowLayoutManager instanceof StaggeredGridLayoutManager) {
         StaggeredGridLayoutManager lm = (StaggeredGridLayoutManager) rowLayoutManager;
         int orientation = lm.getOrientation();
         if (orientation == StaggeredGridLayoutManager.VERTICAL) {
            lastRow = (position >= itemCount - itemCount % spanCount);
         } else {
            // In a horizontal staggered grid, rows and columns swap roles, so this row test uses
            // the column formula and the column test below uses the row formula.
            lastRow = (position + 1) % spanCount == 0;
         }
      }

      RecyclerView.LayoutManager colLayoutManager;
      if (lastRow) {
         // Last-row items keep only a right gap of one divider width and no bottom gap.
         rect.set(0, 0, this.divider.getIntrinsicWidth(), 0);
      } else {
         colLayoutManager = parent.getLayoutManager();
         boolean lastCol = false;
         if (colLayoutManager instanceof GridLayoutManager) {
            // (position+1) % spanCount == 0
            lastCol = (position + 1) % spanCount == 0;
         } else if (colLayoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager lm = (StaggeredGridLayoutManager) colLayoutManager;
            int i = lm.getOrientation();
            // 1 is StaggeredGridLayoutManager.VERTICAL, the same case as the orientation check
            // above.
            if (i == 1) {
               lastCol = (position + 1) % spanCount == 0;
            } else {
               lastCol = position >= itemCount - itemCount % spanCount;
            }
         }

         if (lastCol) {
            // Last-column items get only a bottom gap; all others get both right and bottom gaps.
            rect.set(0, 0, 0, this.divider.getIntrinsicHeight());
         } else {
            rect.set(0, 0, this.divider.getIntrinsicWidth(), this.divider.getIntrinsicHeight());
         }
      }

   }

   @Override
   public final void onDraw(Canvas canvas, RecyclerView parent) {
      int childCount = parent.getChildCount();

      int i;
      View child;
      RecyclerView.LayoutParams params;
      // Divider below each child
      for(i = 0; i < childCount; ++i) {
         child = parent.getChildAt(i);
         params = (RecyclerView.LayoutParams) child.getLayoutParams();
         int left = child.getLeft() - params.leftMargin;
         int right = child.getRight() + params.rightMargin;
         // Extending the strip one divider width past the right edge fills the corner where it
         // meets the vertical strip drawn in the second loop.
         int dividerRight = this.divider.getIntrinsicWidth() + right;
         int top = child.getBottom() + params.bottomMargin;
         int bottom = this.divider.getIntrinsicHeight() + top;
         this.divider.setBounds(left, top, dividerRight, bottom);
         this.divider.draw(canvas);
      }

      childCount = parent.getChildCount();

      // Divider to the right of each child
      for(i = 0; i < childCount; ++i) {
         child = parent.getChildAt(i);
         params = (RecyclerView.LayoutParams) child.getLayoutParams();
         int top = child.getTop() - params.topMargin;
         int bottom = child.getBottom() + params.bottomMargin;
         int childRight = child.getRight();
         int rightMargin = params.rightMargin;
         int dividerWidth = this.divider.getIntrinsicWidth();
         // The vertical strip starts at the right margin edge and spans the child's margin box
         // from top to bottom.
         this.divider.setBounds(childRight + rightMargin, top, childRight + rightMargin + dividerWidth, bottom);
         this.divider.draw(canvas);
      }

   }
}
