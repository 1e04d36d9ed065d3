package telderia.com.hzqx.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** An on/off switch: a rounded track with a round knob, green with the knob right when on; a tap toggles it. */
public class SwitchView extends View {
	private static final int COLOR_ON = Color.parseColor("#4cd964");
	private static final int COLOR_OFF = Color.parseColor("#e5e5e5");
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private boolean switchOn;
	private SwitchButonChangeListener listener;

	public SwitchView(Context context) {
		this(context, null);
	}

	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	/** Sets the state without notifying the listener. */
	public void setSwitchState(boolean on) {
		if (switchOn != on) {
			switchOn = on;
			invalidate();
		}
	}

	public void setOnSwitchButtonChangeListener(SwitchButonChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean performClick() {
		switchOn = !switchOn;
		invalidate();
		if (listener != null) {
			listener.onSwitchButtonChange(switchOn);
		}
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth() - getPaddingLeft() - getPaddingRight();
		float h = getHeight() - getPaddingTop() - getPaddingBottom();
		if (w <= 0 || h <= 0) {
			return;
		}
		float left = getPaddingLeft(), top = getPaddingTop(), r = h / 2;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(switchOn ? COLOR_ON : COLOR_OFF);
		rect.set(left, top, left + w, top + h);
		canvas.drawRoundRect(rect, r, r, paint);
		float cx = switchOn ? left + w - r : left + r;
		paint.setColor(Color.WHITE);
		canvas.drawCircle(cx, top + r, r - h / 15, paint);
	}

	public interface SwitchButonChangeListener {
		void onSwitchButtonChange(boolean isChecked);
	}
}
