package telderia.com.hzqx.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;

import telderia.com.hzqx.adapter.HomeDragAdapter;

/** The full-height grid of the user's channels; a long press lifts an item and dragging it reorders through HomeDragAdapter.exchange. */
public class DragGrid2 extends GridView {
	private final int touchSlop;
	private final Paint dragPaint = new Paint();
	private float downX, downY, touchX, touchY;
	private int pressPosition = INVALID_POSITION;
	private int dragPosition = INVALID_POSITION;
	private Bitmap dragBitmap;
	private float offsetX, offsetY;
	private final Runnable startDrag = new Runnable() {
		@Override
		public void run() {
			startDrag();
		}
	};

	public DragGrid2(Context context) {
		this(context, null);
	}

	public DragGrid2(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		dragPaint.setAlpha(200);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}

	private HomeDragAdapter dragAdapter() {
		return getAdapter() instanceof HomeDragAdapter ? (HomeDragAdapter) getAdapter() : null;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		touchX = ev.getX();
		touchY = ev.getY();
		if (dragPosition != INVALID_POSITION) {
			int action = ev.getActionMasked();
			if (action == MotionEvent.ACTION_MOVE) {
				moveDrag();
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				stopDrag();
			}
			return true;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = touchX;
			downY = touchY;
			pressPosition = pointToPosition((int) downX, (int) downY);
			HomeDragAdapter adapter = dragAdapter();
			// No drag while the adapter hides an item for a move animation between the grids.
			if (pressPosition != INVALID_POSITION && adapter != null && adapter.isVisible()) {
				postDelayed(startDrag, ViewConfiguration.getLongPressTimeout());
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(touchX - downX) > touchSlop || Math.abs(touchY - downY) > touchSlop) {
				removeCallbacks(startDrag);
			}
			break;
		default:
			removeCallbacks(startDrag);
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void startDrag() {
		View item = getChildAt(pressPosition - getFirstVisiblePosition());
		HomeDragAdapter adapter = dragAdapter();
		if (item == null || adapter == null || item.getWidth() == 0 || item.getHeight() == 0) {
			return;
		}
		dragBitmap = Bitmap.createBitmap(item.getWidth(), item.getHeight(), Bitmap.Config.ARGB_8888);
		item.draw(new Canvas(dragBitmap));
		offsetX = downX - item.getLeft();
		offsetY = downY - item.getTop();
		dragPosition = pressPosition;
		item.setVisibility(View.INVISIBLE);
		// The dropped slot is drawn empty while the item is held.
		adapter.setShowDropItem(false);
		performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// Ends the grid's own press, so releasing does not click the item.
		long now = SystemClock.uptimeMillis();
		MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, downX, downY, 0);
		super.dispatchTouchEvent(cancel);
		cancel.recycle();
		invalidate();
	}

	private void moveDrag() {
		int position = pointToPosition((int) touchX, (int) touchY);
		HomeDragAdapter adapter = dragAdapter();
		if (adapter != null && position != INVALID_POSITION && position != dragPosition) {
			adapter.exchange(dragPosition, position);
			dragPosition = position;
		}
		invalidate();
	}

	private void stopDrag() {
		dragPosition = INVALID_POSITION;
		HomeDragAdapter adapter = dragAdapter();
		if (adapter != null) {
			adapter.setShowDropItem(true);
			adapter.notifyDataSetChanged();
		}
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(View.VISIBLE);
		}
		if (dragBitmap != null) {
			dragBitmap.recycle();
			dragBitmap = null;
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (dragBitmap != null) {
			canvas.drawBitmap(dragBitmap, touchX - offsetX, touchY - offsetY, dragPaint);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(startDrag);
		super.onDetachedFromWindow();
	}
}
