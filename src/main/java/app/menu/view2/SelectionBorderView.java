/*
 * Draws a vertical stroke along the right side of a narrow view, with a left-pointing notch at
 * mid-height when selected. setSelectedBorder only stores the flag, so callers must invalidate the
 * view to redraw it.
 */
package app.menu.view2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;
import android.widget.LinearLayout;

import app.common.ThemeColors;
import app.model.AppUtils;

/**
 * The SelectionBorderView is a small vertical line that indicates which element is selected
 */
public class SelectionBorderView extends View {
   private static final float arrowWidth = AppUtils.dpToPixels(6);
   private static final float arrowHeight = AppUtils.dpToPixels(16);
   private static final int borderWidth = AppUtils.dpToPixels(2);
   /**
    * The view width leaves room for the arrow plus the stroke, so the stroke can sit at the right
    * edge.
    */
   private static final int borderX = (int) arrowWidth + borderWidth;
   Paint paint;
   boolean selected;

   public SelectionBorderView(Context context, boolean selected) {
      super(context);
      this.selected = selected;
      init(context);
   }

   protected void drawArrow(Path path) {
      // Moves are relative to the top of the line. With a height of 100 and an arrow height of 16
      // pixels, the path goes down to 42, left by the arrow width to a point at 50, back right at
      // 58, and onDraw then continues to 100.
      float y = getHeight() / 2.0F;
      path.rLineTo(0, y - arrowHeight / 2);
      path.rLineTo(-arrowWidth, arrowHeight / 2);
      path.rLineTo(arrowWidth, arrowHeight / 2);
   }

   public void init(Context context) {
      paint = new Paint();
      paint.setAntiAlias(true);

      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(borderX, LinearLayout.LayoutParams.MATCH_PARENT);
      setLayoutParams(params);
   }

   @Override
   protected void onDraw(Canvas canvas) {
      super.onDraw(canvas);

      paint.setStyle(Paint.Style.STROKE);
      paint.setStrokeWidth(borderWidth);
      paint.setColor(ThemeColors.pressedColor);

      Path path = new Path();
      // Centring the stroke half its width inside borderX keeps the whole stroke within the view.
      path.moveTo(borderX - borderWidth / 2.0F, 0);

      if (selected) {
         drawArrow(path);
      }

      path.lineTo(borderX - borderWidth / 2.0F, getHeight());
      canvas.drawPath(path, paint);
   }

   public void setSelectedBorder(boolean selected) {
      this.selected = selected;
   }
}
