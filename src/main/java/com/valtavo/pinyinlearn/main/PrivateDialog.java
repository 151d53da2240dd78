/*
 * Builds and shows a shared consent dialog for the privacy terms, with clickable links inside its
 * text and a checkbox that must be ticked before confirming. Use goes through getInstance, the
 * chaining setters for button texts and listener, and then create, which runs showConnectDialog.
 * The links and both buttons report through OnTipItemClickListener. After either button acts, the
 * listener and checkbox reference are cleared, so the instance keeps nothing of the closing
 * screen.
 */
package com.valtavo.pinyinlearn.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.valtavo.pinyinlearn.R;

public class PrivateDialog {
    /**
     * Created lazily by getInstance. Every setter and dialog acts on this one object, so texts and
     * listener persist between shows until replaced.
     */
    private static PrivateDialog myInstance;
    private Dialog tipDialog;
    private String title = "";
    private String message;
    private String sure;
    private String cancel;

    CheckBox kjYes;
    /**
     * Time of the last cancel click in milliseconds since boot; showConnectDialog refuses to open
     * within 500 ms of it.
     */
    private float clickTiem = 0;
    private OnTipItemClickListener listener;

    public static PrivateDialog getInstance() {
        // Double-checked creation: the lock is taken only while no instance exists yet.
        if (null == myInstance) {
            synchronized (PrivateDialog.class) {
                if (null == myInstance) {
                    myInstance = new PrivateDialog();
                }
            }
        }
        return myInstance;
    }

    /**
     * 默认会使用存交互式对话框
     *
     * @param mContext 上下文
     */
    public void showConnectDialog(Context mContext) {
        // Any open dialog is closed first, even when the time guard then returns. For example, a
        // cancel at 10000 ms and a new call at 10300 ms give 300 < 500, so nothing is shown.
        dismiss();
        float now = SystemClock.elapsedRealtime();
        if (now - clickTiem < 500)
            return;
        tipDialog = new AlertDialog.Builder(mContext).create();
        tipDialog.setCanceledOnTouchOutside(false);
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.activity_private_dialog, null, false);
        TextView tvTitle = inflate.findViewById(R.id.tv_sava_dialog_title);
        TextView canel = inflate.findViewById(R.id.tv_sava_dialog_cancel);
        TextView confirm = inflate.findViewById(R.id.tv_sava_dialog_confirg);
        TextView tvMessage = inflate.findViewById(R.id.tv_sava_dialog_message);
        //设置文本内容部分可以点击
        SpannableStringBuilder builder1 = new SpannableStringBuilder(tvMessage.getText().toString());
        //设置可点击文字
        builder1.setSpan(new CliclSpan(mContext, 1), 26, 34, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder1.setSpan(new CliclSpan(mContext, 2), 35, 41, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvMessage.setText(builder1);
        //设置部分文字点击事件
        tvMessage.setMovementMethod(LinkMovementMethod.getInstance());

        TextView tvMessage1 = inflate.findViewById(R.id.tv_sava_dialog_yes);
        //设置文本内容部分可以点击
        SpannableStringBuilder builder2 = new SpannableStringBuilder(tvMessage1.getText().toString());
        //设置可点击文字
        builder2.setSpan(new CliclSpan(mContext, 2), 8, 14, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvMessage1.setText(builder2);
        //设置部分文字点击事件
        tvMessage1.setMovementMethod(LinkMovementMethod.getInstance());

        kjYes  = inflate.findViewById(R.id.radio_private_yes);
        kjYes.setChecked(false);

        // title defaults to the empty string, so the layout's own title is kept unless title() was
        // called.
        if (!title.isEmpty()) {
            tvTitle.setText(title);
        }
        //内容使用布局中的文字
        message.isEmpty();
        // sure and cancel have no default, so sure() and cancel() must be called before showing;
        // an empty string keeps the layout text.
        if (!cancel.isEmpty()) {
            canel.setText(cancel);
        }
        if (!sure.isEmpty()) {
            confirm.setText(sure);
        }

        inflate.findViewById(R.id.tv_sava_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only cancel records the click time used by the 500 ms guard.
                clickTiem = SystemClock.elapsedRealtime();
                dismiss();
                if (null != listener) {
                    listener.cancelClick();
                }
                // The shared instance keeps no view or listener of the closing activity.
                kjYes = null;
                listener = null;
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the confirm button does nothing and the dialog stays open.
                if (null != listener) {
                    //必须要同意
                    if (kjYes.isChecked()) {
                        dismiss();
                        listener.sureClick();
                        kjYes = null;
                        listener = null;
                    }
                    else{
                        Toast.makeText(mContext, R.string.str_privacy_policy_click, Toast.LENGTH_SHORT).show();
                        return;
                    }

                }
            }
        });
        //拦截手机按键
        tipDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Only the search key is swallowed; back still reaches the dialog but does nothing
                // because it is not cancelable.
                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                }
                return false;
            }
        });

        tipDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // AlertDialog sets up its own content when first shown, so the custom view is put on the
        // window afterwards to replace it.
        tipDialog.show();
        tipDialog.setCancelable(false);
        tipDialog.getWindow().setContentView(inflate);
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = tipDialog.getWindow().getAttributes();
        // Width is 80% of the display width, e.g. 1080 px gives 864 px; the int cast drops any
        // fraction.
        layoutParams.width = (int) (display.getWidth() * 0.8);
        tipDialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * Link span that reports 1 as userClick and any other number as termsClick, drawn in red
     * without the usual underline; it does nothing once the listener has been cleared.
     */
    class CliclSpan extends ClickableSpan {
        Context mContext;
        Integer mNum;

        public CliclSpan() {
        }

        public CliclSpan(Context mContext, Integer mNum) {
            this.mContext = mContext;
            this.mNum = mNum;
        }

        @Override
        public void onClick(View widget) {
            if (null != listener) {
                if (mNum == 1) {
                    listener.userClick();
                } else {
                    listener.termsClick();
                }
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(ContextCompat.getColor(mContext, R.color.common_red));//设置文本颜色
            ds.setUnderlineText(false);//去除下划线
        }
    }

    /**
     * Clears tipDialog after closing, so repeated calls do nothing and a later showConnectDialog
     * starts fresh.
     */
    public void dismiss() {
        if (null != tipDialog) {
            if (tipDialog.isShowing()) {
                tipDialog.dismiss();
            }
            tipDialog = null;
        }
    }

    /**
     * Each setter stores its value and returns this, so calls can be chained before create.
     */
    public PrivateDialog setOnTipItemClickListener(OnTipItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 设置弹出框的标题
     *
     * @param title 消息标题
     */
    public PrivateDialog title(String title) {
        this.title = title;
        return this;
    }

    /**
     * 设置弹出框的内容
     *
     * @param message 消息内容
     */
    public PrivateDialog message(String message) {
        this.message = message;
        return this;
    }

    /**
     * 设置弹出确认按钮文字
     *
     * @param sure 确认按钮文字
     */
    public PrivateDialog sure(String sure) {
        this.sure = sure;
        return this;
    }

    /**
     * 设置弹出取消按钮文字
     *
     * @param cancel 取消按钮文字
     */
    public PrivateDialog cancel(String cancel) {
        this.cancel = cancel;
        return this;
    }

    /**
     * 创建弹出框
     *
     * @param mContext 上下文
     */
    public void create(Context mContext) {
        showConnectDialog(mContext);
    }

    /**
     * sureClick fires only once the checkbox is ticked and cancelClick on every cancel. userClick
     * comes from the first message link, and termsClick from the second message link and from the
     * checkbox-label link.
     */
    public interface OnTipItemClickListener {
        /**
         * 确认的点击事件
         */
        void sureClick();

        /**
         * 取消的点击事件
         */
        void cancelClick();

        /**
         * 用户协议的点击事件
         */
        void userClick();

        /**
         * 服务条款的点击事件
         */
        void termsClick();

    }
}
