/*
 * Builds and owns one Android Dialog, inflated from view_dialog, with an optional bold title, an
 * optional text or Spanned body, and either a two-button row or a single submit button. Every
 * constructor stores its arguments in fields and then calls initView. initView creates the dialog
 * and fills the title, body and buttons in that order, each step looking up its views inside the
 * dialog. Callers then use show and dismiss. A button click closes the dialog directly and reports
 * to the current DialogListener which side was pressed.
 */
package com.soltanor.lianlianpai.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Spanned;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltanor.lianlianpai.R;
import com.soltanor.lianlianpai.util.CommonUtil;
import com.soltanor.lianlianpai.view.interfaces.DialogListener;

public class DialogViewer implements View.OnClickListener {
    public static final int DIALOG_TITLE_STYLE_NORMAL = 0;
    public static final int DIALOG_TITLE_STYLE_SUCCESS = 1;
    public static final int DIALOG_TITLE_STYLE_ATTENTION = 2;
    public static final int DIALOG_TITLE_STYLE_ERROR = 3;

    private String title, content, leftButtonText, rightButtonText, submitButtonText;
    private Spanned contentSpanned;
    private int titleStyle;
    private DialogListener dialogListener;
    private boolean isLeftActive, isRightActive;
    private Context context;
    private View titleLayout, multiView, oneView;//可以是双按钮或单按钮
    private Button leftButtonView, rightButtonView, submitButtonView;
    private TextView titleTextView, contentView;
    private Dialog dialog;

    //dialog默认是可消失的，可以用该方法修改
    private boolean mDismissable = true;

    /**
     * Two-button dialog with normal title style and no listener; clicks still close it but notify
     * nobody until setDialogListener is called.
     */
    public DialogViewer(Context mContext, String mTitle, String mLeftButtonText, String mRightButtonText) {
        this(mContext, mTitle, DIALOG_TITLE_STYLE_NORMAL, null, mLeftButtonText, false, mRightButtonText, true, null);
    }

    public DialogViewer(Context mContext, String mTitle, String mLeftButtonText, String mRightButtonText, DialogListener mDialogListener) {
        this(mContext, mTitle, DIALOG_TITLE_STYLE_ATTENTION, null, mLeftButtonText, false, mRightButtonText, true, mDialogListener);
    }

    /**
     * mContext must be non-null, because both button labels are read from its string resources
     * before delegation.
     */
    public DialogViewer(Context mContext, String mTitle, DialogListener mDialogListener) {
        this(mContext, mTitle, DIALOG_TITLE_STYLE_ATTENTION, null, mContext.getString(R.string.use_liquan), false, mContext.getString(R.string.viewpager_indicator), true, mDialogListener);
    }

    public DialogViewer(Context mContext, String mTitle, int mTitleStyle, String mContent, String mLeftButtonText, String mRightButtonText, DialogListener mDialogListener) {
        this(mContext, mTitle, mTitleStyle, mContent, mLeftButtonText, false, mRightButtonText, true, mDialogListener);
    }

    public DialogViewer(Context mContext, String mTitle, int mTitleStyle, String mContent, String mLeftButtonText, boolean mLeftButtonActive, String mRightButtonText, boolean mRightButtonActive, DialogListener mDialogListener) {
        context = mContext;
        title = mTitle;
        titleStyle = mTitleStyle;
        content = mContent;
        leftButtonText = mLeftButtonText;
        rightButtonText = mRightButtonText;
        dialogListener = mDialogListener;
        isLeftActive = mLeftButtonActive;
        isRightActive = mRightButtonActive;
        initView();
    }

    /**
     * Same as the nine-argument text constructor but also takes submit text; a non-null submit
     * text makes initButton replace the two-button row with the single button.
     */
    public DialogViewer(Context mContext, String mTitle, int mTitleStyle, String mContent, String mLeftButtonText, boolean mLeftButtonActive, String mRightButtonText, boolean mRightButtonActive, String mSubmitButtonText, DialogListener mDialogListener) {
        context = mContext;
        title = mTitle;
        titleStyle = mTitleStyle;
        content = mContent;
        leftButtonText = mLeftButtonText;
        rightButtonText = mRightButtonText;
        dialogListener = mDialogListener;
        isLeftActive = mLeftButtonActive;
        isRightActive = mRightButtonActive;
        submitButtonText = mSubmitButtonText;
        initView();
    }


    /**
     * Single-button form: the left and right texts are null, so initButton attaches no listener to
     * them and only the submit button responds.
     */
    public DialogViewer(Context mContext, String mTitle, int mTitleStyle, String mContent, String mSubmitButtonText, DialogListener mDialogListener) {
        this(mContext, mTitle, mTitleStyle, mContent, null, false, null, false, mSubmitButtonText, mDialogListener);
    }

    /**
     * Takes a Spanned body instead of plain text and leaves content null. When exactly one button
     * text is present, it moves to the single submit button; e.g. left "OK" and right null give
     * submitButtonText "OK" with both side texts cleared. With both texts present or both absent,
     * nothing is moved.
     */
    public DialogViewer(Context mContext, String mTitle, int mTitleStyle, String mLeftButtonText, boolean mLeftButtonActive, String mRightButtonText, boolean mRightButtonActive, DialogListener mDialogListener, Spanned mContentSpanned) {
        context = mContext;
        title = mTitle;
        titleStyle = mTitleStyle;
        contentSpanned = mContentSpanned;
        leftButtonText = mLeftButtonText;
        rightButtonText = mRightButtonText;
        dialogListener = mDialogListener;
        isLeftActive = mLeftButtonActive;
        isRightActive = mRightButtonActive;

        if (!CommonUtil.isNull(mLeftButtonText) && CommonUtil.isNull(mRightButtonText)) {
            submitButtonText = mLeftButtonText;
            leftButtonText = null;
            rightButtonText = null;
        }

        if (!CommonUtil.isNull(mRightButtonText) && CommonUtil.isNull(mLeftButtonText)) {
            submitButtonText = mRightButtonText;
            leftButtonText = null;
            rightButtonText = null;
        }
        initView();
    }

    private void initView() {
        LinearLayout root = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_dialog, null);
        dialog = new Dialog(context, R.style.Widget_AppCompat_Light_Spinner_DropDown_ActionBar);
        // Content must be set on the window before the init steps, because they find their views
        // through dialog.findViewById.
        dialog.getWindow().setContentView(root);
        // A title with no body of either kind is shown as the body instead, so a lone message gets
        // the centred body styling in initContent rather than the title bar.
        if (!CommonUtil.isNull(title) && CommonUtil.isNull(content) && contentSpanned == null) {
            content = title;
            title = null;
        }
        initTitle();
        initContent();
        initButton();
    }

    private void initTitle() {
        // The title bar is hidden up front and shown only when a title remains after initView's
        // swap.
        titleLayout = dialog.findViewById(R.id.dialog_title_layout);
        titleLayout.setVisibility(View.GONE);
        titleTextView = (TextView) dialog.findViewById(R.id.dialog_title_text_view);
        if (!CommonUtil.isNull(title)) {
            titleLayout.setVisibility(View.VISIBLE);
            titleTextView.setText(title);
            TextPaint paint = titleTextView.getPaint();
            paint.setFakeBoldText(true);// 加粗
            if (CommonUtil.isNull(content) && contentSpanned == null) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleLayout.getLayoutParams();
                if (params != null) {
                    int top = CommonUtil.dp2px(context, 20);
                    int bottom = CommonUtil.dp2px(context, 20);
                    params.topMargin = top;
                    params.bottomMargin = bottom;
                    titleLayout.setLayoutParams(params);
                }
            }
        }
    }

    private void initContent() {
        // Hidden unless there is plain or Spanned content; when both are present the plain text
        // wins because it is set second.
        contentView = (TextView) dialog.findViewById(R.id.dialog_content_text_view);
        contentView.setVisibility(View.GONE);
        if (!CommonUtil.isNull(content) || contentSpanned != null) {
            contentView.setVisibility(View.VISIBLE);
            if (contentSpanned != null) {
                contentView.setText(contentSpanned);
            }
            if (!CommonUtil.isNull(content)) {
                contentView.setText(content);
            }
            // With no title the body stands alone, so it gets 20 dp top and bottom margins,
            // converted by dp2px, and centred text.
            if (CommonUtil.isNull(title)) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView.getLayoutParams();
                if (params != null) {
                    int top = CommonUtil.dp2px(context, 20);
                    int bottom = CommonUtil.dp2px(context, 20);
                    params.topMargin = top;
                    params.bottomMargin = bottom;
                    contentView.setLayoutParams(params);
                }
                contentView.setGravity(Gravity.CENTER_HORIZONTAL);
            }
        }
    }

    private void initButton() {
        multiView = dialog.findViewById(R.id.dialog_button_multi_view);
        leftButtonView = (Button) dialog.findViewById(R.id.dialog_left_button);
        // Text and click listener are attached only for non-null labels; a button with null text
        // keeps its layout text and does not respond to clicks.
        if (leftButtonText != null) {
            leftButtonView.setText(leftButtonText);
            leftButtonView.setOnClickListener(this);
        }
        rightButtonView = (Button) dialog.findViewById(R.id.dialog_right_button);
        if (rightButtonText != null) {
            rightButtonView.setText(rightButtonText);
            rightButtonView.setOnClickListener(this);
        }
        oneView = dialog.findViewById(R.id.dialog_button_one_view);
        submitButtonView = (Button) dialog.findViewById(R.id.dialog_submit_button);
        // Any non-null submit label switches to single-button mode by hiding the two-button row.
        if (submitButtonText != null) {
            multiView.setVisibility(View.GONE);
            oneView.setVisibility(View.VISIBLE);
            submitButtonView.setText(submitButtonText);
            submitButtonView.setOnClickListener(this);
        }
    }

    public void dismiss() {
        try {
            // Does nothing while setDismissable(false) is in effect or the dialog is not showing;
            // exceptions from the dismissal are printed and swallowed.
            if (mDismissable) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public View getContentView() {
        return contentView;
    }

    public boolean isShowing() {
        if (dialog != null)
            return dialog.isShowing();
        return false;
    }

    public void setCancelable(boolean cancelable) {
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
    }

    public void setDialogListener(DialogListener listener) {
        this.dialogListener = listener;
    }

    /**
     * @param mDismiss dialog是否可消失
     */
    public void setDismissable(boolean mDismiss) {
        // dialog is assigned in initView during construction, so afterwards this guard passes and
        // the flag is updated; the flag is read only by dismiss().
        if (dialog != null) {
            mDismissable = mDismiss;
        }
    }

    /**
     * 设置左按钮文字
     */
    public void setLeftButtonText(String text) {
        // Changes the label only; if the dialog was built with a null left label, no click
        // listener is attached and the button stays inert.
        leftButtonView.setText(text);
    }

    public void setTitleTextView(String text) {
        titleTextView.setText(text);
    }

    public void show() {
        try {
            // The guard keeps repeated calls from re-showing an open dialog; failures from show
            // are printed and swallowed.
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Closes the dialog directly, without consulting the dismissable flag, before the listener
        // runs.
        dialog.dismiss();
        // The left button is the negative one; the right and the single submit button are positive.
        if (dialogListener != null) {
            // The listener receives the same Dialog instance, already dismissed.
            dialogListener.onDialogClick(dialog, v != leftButtonView, false);
        }
    }
}
