package telderia.com.hzqx.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/** A horizontal download bar with a state label (0 not started, 2 downloading, 3 failed, 4 done); a click begins unless downloading. */
public class LinearPrograssView extends View {
	private static final int STATE_IDLE = 0;
	private static final int STATE_DOWNLOADING = 2;
	private static final int STATE_FAILED = 3;
	private static final int STATE_DONE = 4;
	private static final int COLOR_TRACK = Color.parseColor("#e0e0e0");
	private static final int COLOR_BAR = Color.parseColor("#1e82d2");
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private int max = 100;
	private int progress;
	private int state = STATE_IDLE;
	private OnClickListener beginClickListener;

	public LinearPrograssView(Context context) {
		this(context, null);
	}

	public LinearPrograssView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
		super.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (beginClickListener != null && canDownload()) {
					beginClickListener.onClick(v);
				}
			}
		});
	}

	public void setMax(int max) {
		this.max = max > 0 ? max : 1;
		if (progress > this.max) {
			progress = this.max;
		}
		invalidate();
	}

	public int getMax() {
		return max;
	}

	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(progress, max));
		invalidate();
	}

	/** 0 not started, 2 downloading, 3 failed, 4 done (the bar fills). */
	public void setState(int state) {
		this.state = state;
		if (state == STATE_DONE) {
			progress = max;
		}
		invalidate();
	}

	/** True unless a download is already running. */
	public boolean canDownload() {
		return state != STATE_DOWNLOADING;
	}

	/** Called on a click on the bar while no download is running. */
	public void setBeginClickListener(OnClickListener listener) {
		this.beginClickListener = listener;
	}

	private String label() {
		switch (state) {
		case STATE_FAILED:
			return "下载失败,点击重试";
		case STATE_DONE:
			return "下载完成,点击打开";
		case STATE_DOWNLOADING:
			return progress * 100 / max + "%";
		default:
			return beginClickListener != null && progress == 0 ? "点击下载" : progress * 100 / max + "%";
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (200 * density), widthMeasureSpec),
				resolveSize((int) (32 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float left = getPaddingLeft(), top = getPaddingTop();
		float w = getWidth() - left - getPaddingRight(), h = getHeight() - top - getPaddingBottom();
		if (w <= 0 || h <= 0) {
			return;
		}
		float r = h / 2;
		paint.setColor(COLOR_TRACK);
		rect.set(left, top, left + w, top + h);
		canvas.drawRoundRect(rect, r, r, paint);
		if (progress > 0) {
			paint.setColor(state == STATE_FAILED ? Color.parseColor("#f93f25") : COLOR_BAR);
			rect.set(left, top, left + Math.max(h, w * progress / max), top + h);
			canvas.drawRoundRect(rect, r, r, paint);
		}
		paint.setColor(progress * 2 > max ? Color.WHITE : Color.DKGRAY);
		canvas.drawText(label(), left + w / 2, top + h / 2 - (paint.descent() + paint.ascent()) / 2, paint);
	}
}
