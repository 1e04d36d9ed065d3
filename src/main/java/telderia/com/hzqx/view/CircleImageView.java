/*
 * Clips the image by compositing: onDraw renders the ImageView content into a saved layer, fills
 * the inverse of a centred circle path with a DST_OUT paint, and restoring the layer puts the
 * result on screen. The Paint and Path fields are reused on every draw, and the path is rebuilt
 * each time so that size changes are picked up.
 */
package telderia.com.hzqx.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView whose image is clipped to the largest circle centred in the view (used for avatars). */
public class CircleImageView extends ImageView {
	private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path maskPath = new Path();

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		maskPath.setFillType(Path.FillType.INVERSE_WINDING);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		// A view with no size has nothing to draw, and it would give an empty layer.
		if (w == 0 || h == 0) {
			return;
		}
		// Draws the image into a layer, then clears everything outside the circle.
		int count = canvas.saveLayer(0, 0, w, h, null);
		super.onDraw(canvas);
		maskPath.reset();
		// The radius is half the shorter side, e.g. a 200x120 view gets a circle of radius 60
		// centred at (100, 60).
		maskPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
		canvas.drawPath(maskPath, maskPaint);
		canvas.restoreToCount(count);
	}
}
