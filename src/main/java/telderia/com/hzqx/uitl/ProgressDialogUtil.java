/*
 * Keeps one dialog from this class on screen at a time through the static currentDialog. Each show
 * method first calls dismiss() to close and forget the previous dialog, builds a MyDialog from a
 * layout, sizes its window from the shorter screen side, wires the buttons, then shows it.
 * setMessage and setProgress act on whichever dialog is current at call time, so they only have an
 * effect after a show method and before dismiss() clears the field. A button click closes its
 * dialog before the caller's listener runs.
 */
package telderia.com.hzqx.uitl;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import telderia.com.hzqx.R;
import telderia.com.hzqx.view.LinearPrograssView;
import telderia.com.hzqx.view.MyDialog;

public class ProgressDialogUtil
{
    /**
     * The dialog built by the most recent show call, or null after dismiss(). Every method here
     * reads and replaces it with no synchronization.
     */
    private static Dialog currentDialog;

    /**
     * 显示进度对话框
     * 
     * @param context
     * @param message
     *            消息内容
     * @param cancelable
     *            是否可以取消
     * @return
     */
    public static Dialog show(Context context, String message,
            boolean cancelable)
    {
        // Closes any dialog still showing before the field is overwritten; without it, the old
        // dialog would stay on screen with nothing left to close it through this class.
        dismiss();

        currentDialog = new MyDialog(context, R.style.dialog);
        currentDialog.setContentView(R.layout.dialog_layout);
        // 设置Window的属性
        WindowManager.LayoutParams attributes = currentDialog.getWindow()
                .getAttributes();
        int screenW = DeviceUtil.getWindowW(context);
        int screenH = DeviceUtil.getWindowH(context);

        // Takes the shorter screen side so the width does not change with orientation; e.g. a
        // 1080×1920 screen gives ww = 1080 and a width of (int)(1080 × 0.6) = 648.
        int ww = screenW < screenH ? screenW : screenH;

        attributes.width = (int) (ww * .6);
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // Must come after the assignment and setContentView above, because setMessage looks the
        // text view up on currentDialog.
        setMessage(message);

        currentDialog.setCancelable(cancelable);

        // Cancelling and dismissing both go back through dismiss(), so the static reference is
        // cleared when the user closes the dialog. The listeners run later, posted, so a dialog
        // already replaced leaves its successor alone.
        currentDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            public void onCancel(DialogInterface dialog)
            {
                if (dialog == currentDialog)
                {
                    dismiss();
                }
            }
        });

        currentDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            public void onDismiss(DialogInterface dialog)
            {
                if (dialog == currentDialog)
                {
                    dismiss();
                }
            }
        });

        currentDialog.show();
        return currentDialog;
    }

    /**
     * Writes message into the current dialog's tvLoad view. A null or empty message leaves the
     * layout's own text. Each call also registers a global layout listener, and that listener runs
     * on every layout pass, re-splitting whatever text the view then holds.
     */
    public static void setMessage(String message)
    {
        if (currentDialog != null && currentDialog instanceof MyDialog)
        {
            final TextView titleTxtv = (TextView) currentDialog.findViewById(R.id.tvLoad);

            if (!TextUtils.isEmpty(message) && titleTxtv != null)
            {
                titleTxtv.setText(message);
            }
            titleTxtv.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener()
                    {

                        @Override
                        public void onGlobalLayout()
                        {
                            // Runs after layout, so the text view has its measured size when the
                            // split is computed.
                            String spliteText = Tool.autoSplitText(titleTxtv);
                            titleTxtv.setText(spliteText);
                        }
                    });
        }
    }

    /**
     * A default maximum of 100 lets setProgress values read as percentages.
     */
    public static void showPrograssDialog(Context context, boolean cancelable)
    {
        showPrograssDialog(context, cancelable, 100);
    }

    public static void showPrograssDialog(Context context, boolean cancelable,
            int max)
    {
        dismiss();

        currentDialog = new MyDialog(context, R.style.dialog);
        currentDialog.setContentView(R.layout.dialog_prograss_layout);
        // The maximum is set before show(); setProgress later finds the same view by the same id.
        LinearPrograssView prograss = (LinearPrograssView) currentDialog.findViewById(R.id.dialog_prograss);
        prograss.setMax(max);
        // 设置Window的属性
        WindowManager.LayoutParams attributes = currentDialog.getWindow()
                .getAttributes();
        int screenW = DeviceUtil.getWindowW(context);
        int screenH = DeviceUtil.getWindowH(context);

        int ww = screenW < screenH ? screenW : screenH;

        attributes.width = (int) (ww * .6);
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // Passing null leaves the layout's own text in tvLoad.
        setMessage(null);

        currentDialog.setCancelable(cancelable);

        // Uses the same cancel and dismiss handling as show(), so once the progress dialog closes,
        // currentDialog is cleared and later setProgress calls do nothing.
        currentDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            public void onCancel(DialogInterface dialog)
            {
                if (dialog == currentDialog)
                {
                    dismiss();
                }
            }
        });

        currentDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            public void onDismiss(DialogInterface dialog)
            {
                if (dialog == currentDialog)
                {
                    dismiss();
                }
            }
        });

        currentDialog.show();
    }

    /**
     * Does nothing when no dialog is current or the current layout has no view with the
     * dialog_prograss id; the value goes to the bar unchanged.
     */
    public static void setProgress(int progress)
    {
        if (currentDialog != null && currentDialog instanceof MyDialog)
        {
            LinearPrograssView prograss = (LinearPrograssView) currentDialog.findViewById(R.id.dialog_prograss);

            if (prograss != null)
                prograss.setProgress(progress);

        }
    }

    /**
     * A button is hidden when its text is null or empty. No cancel or dismiss listener is attached
     * here, so after a button closes the dialog, currentDialog keeps it until the next dismiss()
     * or show call. That dismiss() then finds isShowing() false and only clears the reference.
     */
    public static Dialog showAlertDialog(Context context, String title,
            String message, String leftText, String rightText,
            final View.OnClickListener leftClick,
            final View.OnClickListener rightClick)
    {
        dismiss();

        currentDialog = new MyDialog(context, R.style.update_dialog);
        currentDialog.setContentView(R.layout.dialog_alert_layout);
        // 设置Window的属性
        WindowManager.LayoutParams attributes = currentDialog.getWindow()
                .getAttributes();
        int screenW = DeviceUtil.getWindowW(context);
        int screenH = DeviceUtil.getWindowH(context);

        int ww = screenW < screenH ? screenW : screenH;

        // 75% of the shorter side, e.g. 1080 gives 810, wider than the 60% used by the progress
        // dialogs.
        attributes.width = (int) (ww * .75);
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // The back key can close this alert without either listener being called.
        currentDialog.setCancelable(true);

        // The message goes through setMessage, so this layout's tvLoad view receives it along with
        // the text-splitting listener.
        setMessage(message);

        TextView alertTitle = (TextView) currentDialog.findViewById(R.id.alertdialog_title);
        alertTitle.setText(title);

        final Button leftBtn = (Button) currentDialog.findViewById(R.id.alertdialog_leftbtn);
        final Button rightBtn = (Button) currentDialog.findViewById(R.id.alertdialog_rightbtn);

        if (!TextUtils.isEmpty(leftText))
        {
            leftBtn.setText(leftText);
            leftBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // currentDialog is read at click time and closed before the listener runs. A
                    // listener that opens another dialog from this class therefore meets an
                    // already hidden dialog in dismiss().
                    currentDialog.dismiss();
                    if (leftClick != null)
                    {
                        leftClick.onClick(leftBtn);
                    }

                }
            });
        }
        else
        {
            // GONE takes the button out of the layout as well as out of view.
            leftBtn.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(rightText))
        {
            rightBtn.setText(rightText);
            rightBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    currentDialog.dismiss();
                    if (rightClick != null)
                    {
                        rightClick.onClick(rightBtn);
                    }
                }
            });
        }
        else
        {
            rightBtn.setVisibility(View.GONE);
        }
        currentDialog.show();
        return currentDialog;
    }
    /**
     * Same button handling as showAlertDialog, but the window wraps its content instead of taking
     * a share of the screen. Neither the back key nor an outside touch closes it, so apart from
     * dismiss() only a button does.
     */
    public static Dialog showReciverAlertDialog(Context context, String title,
                                         String message, String leftText, String rightText,
                                         final View.OnClickListener leftClick,
                                         final View.OnClickListener rightClick)
    {
        dismiss();

        currentDialog = new MyDialog(context, R.style.update_dialog);
        currentDialog.setContentView(R.layout.dialog_alert_layout);
        // 设置Window的属性
        WindowManager.LayoutParams attributes = currentDialog.getWindow()
                .getAttributes();

        attributes.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        currentDialog.setCancelable(false);
        currentDialog.setCanceledOnTouchOutside(false);
        setMessage(message);

        TextView alertTitle = (TextView) currentDialog.findViewById(R.id.alertdialog_title);
        alertTitle.setText(title);

        final Button leftBtn = (Button) currentDialog.findViewById(R.id.alertdialog_leftbtn);
        final Button rightBtn = (Button) currentDialog.findViewById(R.id.alertdialog_rightbtn);

        if (!TextUtils.isEmpty(leftText))
        {
            leftBtn.setText(leftText);
            leftBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    currentDialog.dismiss();
                    if (leftClick != null)
                    {
                        leftClick.onClick(leftBtn);
                    }

                }
            });
        }
        else
        {
            leftBtn.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(rightText))
        {
            rightBtn.setText(rightText);
            rightBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    currentDialog.dismiss();
                    if (rightClick != null)
                    {
                        rightClick.onClick(rightBtn);
                    }
                }
            });
        }
        else
        {
            rightBtn.setVisibility(View.GONE);
        }
        // The type is set before show(), when the window is added. TYPE_SYSTEM_ALERT makes it a
        // system-level window, which the platform allows only with the overlay permission.
        currentDialog.getWindow().setType((WindowManager.LayoutParams.TYPE_SYSTEM_ALERT));
        currentDialog.show();
        return currentDialog;
    }

    /**
     * 设置两个按钮
     * @param context
     * @param message
     * @param oneClick
     * @param twoClick
     * @return
     */
    public static Dialog showAlertDialogThree(Context context,
                                              String message,  final View.OnClickListener oneClick,
                                             final View.OnClickListener twoClick)
    {
        dismiss();

        currentDialog = new MyDialog(context, R.style.update_dialog);
        currentDialog.setContentView(R.layout.my_dialog);
        // 设置Window的属性
        WindowManager.LayoutParams attributes = currentDialog.getWindow()
                .getAttributes();
        int screenW = DeviceUtil.getWindowW(context);
        int screenH = DeviceUtil.getWindowH(context);

        int ww = screenW < screenH ? screenW : screenH;

        attributes.width = (int) (ww * .75);
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // Not cancelable, so the dialog closes only through one of its two buttons or through
        // dismiss().
        currentDialog.setCancelable(false);


        // The message is set directly on dialog_result0 rather than through setMessage, so no
        // splitting listener is added; a null or empty message leaves the view blank.
        TextView alertTitle = (TextView) currentDialog.findViewById(R.id.dialog_result0);
        alertTitle.setText(message);

        final Button leftBtn = (Button) currentDialog.findViewById(R.id.dialog_enter);
        final Button cancelBtn = (Button) currentDialog.findViewById(R.id.dialog_cancel);

            // Both buttons are wired unconditionally and have no text parameters, so their labels
            // come from the layout.
            leftBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    currentDialog.dismiss();
                    if (oneClick != null)
                    {
                        oneClick.onClick(leftBtn);
                    }

                }
            });


            cancelBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    currentDialog.dismiss();
                    if (twoClick != null)
                    {
                        twoClick.onClick(leftBtn);
                    }
                }
            });


        currentDialog.show();
        return currentDialog;
    }
    /**
     * 设置一个按钮
     * @param context
     * @param message
     * @param oneClick
     * @return
     */
    public static Dialog showAlertDialogFour(Context context,
                                              String message,  final View.OnClickListener oneClick)
    {
        dismiss();

        currentDialog = new MyDialog(context, R.style.update_dialog);
        // Single-button variant: the prompt_dialog confirm button is the only way out besides
        // dismiss().
        currentDialog.setContentView(R.layout.prompt_dialog);
        // 设置Window的属性
        WindowManager.LayoutParams attributes = currentDialog.getWindow()
                .getAttributes();
        int screenW = DeviceUtil.getWindowW(context);
        int screenH = DeviceUtil.getWindowH(context);

        int ww = screenW < screenH ? screenW : screenH;

        attributes.width = (int) (ww * .75);
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        currentDialog.setCancelable(false);


        TextView alertTitle = (TextView) currentDialog.findViewById(R.id.dialog_result0);
        alertTitle.setText(message);

        final Button leftBtn = (Button) currentDialog.findViewById(R.id.dialog_enter);

        leftBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                currentDialog.dismiss();
                if (oneClick != null)
                {
                    oneClick.onClick(leftBtn);
                }

            }
        });



        currentDialog.show();
        return currentDialog;
    }
    /**
     * 更换手机号
     * @param context
     * @param message
     * @param oneClick
     * @param twoClick
     * @return
     */
    public static Dialog showChangePhone(Context context,
                                              String message,  final View.OnClickListener oneClick,
                                              final View.OnClickListener twoClick)
    {
        dismiss();

        currentDialog = new MyDialog(context, R.style.update_dialog);
        currentDialog.setContentView(R.layout.change_phone_dialog);
        // 设置Window的属性
        WindowManager.LayoutParams attributes = currentDialog.getWindow()
                .getAttributes();
        int screenW = DeviceUtil.getWindowW(context);
        int screenH = DeviceUtil.getWindowH(context);

        int ww = screenW < screenH ? screenW : screenH;

        attributes.width = (int) (ww * .75);
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        currentDialog.setCancelable(false);


        // These fields' text is not passed to either callback. It stays in the views of the
        // returned dialog, which can still be read after a button closes it.
        EditText phone_et = (EditText) currentDialog.findViewById(R.id.phone_et);
        EditText code_et = (EditText) currentDialog.findViewById(R.id.code_et);

        final Button leftBtn = (Button) currentDialog.findViewById(R.id.dialog_enter);
        final Button cancelBtn = (Button) currentDialog.findViewById(R.id.dialog_cancel);

        leftBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                currentDialog.dismiss();
                if (oneClick != null)
                {
                    oneClick.onClick(leftBtn);
                }

            }
        });


        cancelBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                currentDialog.dismiss();
                if (twoClick != null)
                {
                    twoClick.onClick(leftBtn);
                }
            }
        });


        currentDialog.show();
        return currentDialog;
    }
    /**
     * 更换email
     * @param context
     * @param message
     * @param oneClick
     * @param twoClick
     * @return
     */
    public static Dialog showChangeEmail(Context context,
                                         String message,  final View.OnClickListener oneClick,
                                         final View.OnClickListener twoClick)
    {
        dismiss();

        currentDialog = new MyDialog(context, R.style.update_dialog);
        currentDialog.setContentView(R.layout.change_email_dialog);
        // 设置Window的属性
        WindowManager.LayoutParams attributes = currentDialog.getWindow()
                .getAttributes();
        int screenW = DeviceUtil.getWindowW(context);
        int screenH = DeviceUtil.getWindowH(context);

        int ww = screenW < screenH ? screenW : screenH;

        attributes.width = (int) (ww * .75);
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        currentDialog.setCancelable(false);


        // As in showChangePhone, the typed values stay in the returned dialog's views rather than
        // going to the callbacks.
        EditText email_et = (EditText) currentDialog.findViewById(R.id.email_et);
        EditText code_et = (EditText) currentDialog.findViewById(R.id.code_et);

        final Button leftBtn = (Button) currentDialog.findViewById(R.id.dialog_enter);
        final Button cancelBtn = (Button) currentDialog.findViewById(R.id.dialog_cancel);

        leftBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                currentDialog.dismiss();
                if (oneClick != null)
                {
                    oneClick.onClick(leftBtn);
                }

            }
        });


        cancelBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                currentDialog.dismiss();
                if (twoClick != null)
                {
                    twoClick.onClick(leftBtn);
                }
            }
        });


        currentDialog.show();
        return currentDialog;
    }
    /**
     * 修改别名
     * @param context
     * @param message
     * @param oneClick
     * @param twoClick
     * @return
     */
    public static Dialog showChangeNamec(Context context,
                                         String message,  final View.OnClickListener oneClick,
                                         final View.OnClickListener twoClick)
    {
        dismiss();

        currentDialog = new MyDialog(context, R.style.update_dialog);
        currentDialog.setContentView(R.layout.change_namec_dialog);
        // 设置Window的属性
        WindowManager.LayoutParams attributes = currentDialog.getWindow()
                .getAttributes();
        int screenW = DeviceUtil.getWindowW(context);
        int screenH = DeviceUtil.getWindowH(context);

        int ww = screenW < screenH ? screenW : screenH;

        attributes.width = (int) (ww * .75);
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        currentDialog.setCancelable(false);


        // The typed name stays in the returned dialog's view; the callbacks receive only a button.
        EditText name_et = (EditText) currentDialog.findViewById(R.id.name_et);

        final Button leftBtn = (Button) currentDialog.findViewById(R.id.dialog_enter);
        final Button cancelBtn = (Button) currentDialog.findViewById(R.id.dialog_cancel);

        leftBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                currentDialog.dismiss();
                if (oneClick != null)
                {
                    oneClick.onClick(leftBtn);
                }

            }
        });


        cancelBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                currentDialog.dismiss();
                if (twoClick != null)
                {
                    twoClick.onClick(leftBtn);
                }
            }
        });


        currentDialog.show();
        return currentDialog;
    }
    /**
     * Does nothing when no dialog is current. A dialog that is no longer showing is not dismissed
     * again, only forgotten.
     */
    public static void dismiss()
    {
        if (currentDialog != null)
        {
            if (currentDialog.isShowing())
            {
                // Any exception from dismissing is swallowed so that the reference below is still
                // cleared.
                try
                {
                    currentDialog.dismiss();
                }
                catch (Exception e)
                {
                }
            }
            // Cleared before this dialog's posted dismiss listener runs, so the listener's
            // identity check fails and dismiss() is not entered a second time.
            currentDialog = null;
        }
    }
}
