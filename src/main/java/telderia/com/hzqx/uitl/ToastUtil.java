/*
 * Shows toasts either as the platform's standard text toast or as a white, centred TextView on a
 * given background. Most entry points skip null or empty messages and a null context;
 * showCustomToast does the building and is also reached through the short and long custom
 * wrappers.
 */
package telderia.com.hzqx.uitl;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtil
{
    /** 显示长Toast */
    public static void showLongToast(Context context, String msg)
    {
        // A null context or a null or empty message shows nothing instead of an empty toast.
        if (context != null && msg != null && msg.length() > 0)
        {
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        }
    }

    /** 显示短Toast */
    public static void showShortToast(Context context, String msg)
    {
        if (context != null && msg != null && msg.length() > 0)
        {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 显示自定义Toast
     * @param context
     * @param msg        显示内容字符串
     * @param bgResId    Toast文本背景图片资源
     * @param duration   Toast显示时长（Toast.LENGTH_SHORT | Toast.LENGTH_LONG）
     */
    public static void showCustomToast(Context context, String msg,
            int bgResId, int duration)
    {
        // 创建一个文本Toast
        TextView toastText = new TextView(context);
        // 设置文本内容
        toastText.setText(msg);
        // 设置Toast文本背景图片
        toastText.setBackgroundResource(bgResId);
        // 设置文本颜色
        toastText.setTextColor(context.getResources().getColor(android.R.color.white));
        // 设置文本对齐样式(相对于Toast)
        toastText.setGravity(Gravity.CENTER);// 居中
        // 10 dp of padding on every side, converted to pixels for this device's density.
        toastText.setPadding(CommonUtils.dip2px(context, 10), CommonUtils.dip2px(context, 10), CommonUtils.dip2px(context, 10), CommonUtils.dip2px(context, 10));
        // 显示Toast
        Toast toast = new Toast(context);
        // Expected to be Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
        toast.setDuration(duration);
        toast.setView(toastText);
        toast.show();
    }

    /**
     * 显示短Toast（自定义Toast）
     * @param context
     * @param msg     显示内容字符串
     * @param bgResId Toast文本背景图片资源
     */
    public static void showShortCustomToast(Context context, String msg,
            int bgResId)
    {
        // Applies the same null and empty checks as the plain toasts, since showCustomToast itself
        // does not check its arguments.
        if (context != null && msg != null && msg.length() > 0)
        {
            showCustomToast(context, msg, bgResId, Toast.LENGTH_SHORT);
        }
    }

    /**
     * 显示长Toast（自定义Toast）
     * @param context
     * @param msg     显示内容字符串
     * @param bgResId Toast文本背景图片资源
     */
    public static void showLongCustomToast(Context context, String msg,
            int bgResId)
    {
        if (context != null && msg != null && msg.length() > 0)
        {
            showCustomToast(context, msg, bgResId, Toast.LENGTH_LONG);
        }
    }
}
