/*
 * Builds a generic message dialog from a single layout holding a title bar, a text area, an
 * optional edit field, a panel for custom views and three buttons. The constructor inflates the
 * layout and caches the panel and buttons. The show helpers fill title and text, hide the edit
 * field, pick either the lone middle button or the positive/negative pair, and call show. The
 * set*Button methods return this so calls can be chained. setMiddleButton hides the pair and the
 * confirm helpers hide the middle button, so each ready-made dialog shows one arrangement.
 */
package com.soltanor.lianlianpai.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltanor.lianlianpai.R;

public class MyDialog extends Dialog{
    private LinearLayout mContentLayout;
    private Button mPositiveButton;
    private Button mNegativeButton;
	private Button mMiddleButton;
    public MyDialog(Context context) {
        super(context, R.style.myDialogTheme);
        // The title feature is dropped before setContentView because Android refuses window
        // feature requests once content has been set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_default);

        mContentLayout = (LinearLayout)findViewById(R.id.dialog_content_main);
        mPositiveButton = (Button)findViewById(R.id.dialog_positive_button);
        mNegativeButton = (Button)findViewById(R.id.dialog_negative_button);
		mMiddleButton=(Button)findViewById(R.id.dialog_middle_button);
    }

	/**
	 * Title, text and caption all come from the caller; the single middle button only closes the
	 * dialog.
	 */
	public void showSimpleDialog(String title, String content, String buttonName) {
		setTitle(title);
		setContent(content);
		setEditEnable("", false);
		setMiddleButton(buttonName, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		show();
	}


	/**
	 * 默认按钮为：确定,点击关闭对话框
	 * @param content 显示内容
	 */
	public void showSimpleDialog(String content) {
		// Delegates with a listener that only dismisses, so the result has the next overload's
		// fixed title and button caption and closes on click.
		showSimpleDialog( content, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}


	/**
	 * Here the button listener belongs to the caller, so the dialog stays open after the click
	 * unless that listener dismisses it.
	 */
	public void showSimpleDialog(String content, View.OnClickListener buttonListener) {
		setTitle("消息");
		setContent(content);
		setEditEnable("", false);
		setMiddleButton("确定", buttonListener);
		show();
	}



	public void showConfirmDialog(String content,View.OnClickListener okListener){
		setTitle("消息");
		setContent(content);
		setEditEnable("", false);
		// The middle button may still be visible from an earlier setMiddleButton call on this
		// instance, so it is hidden before the pair is shown.
		mMiddleButton.setVisibility(View.GONE);
		setPositiveButton("确定", okListener);
		// The cancel button only dismisses; okListener has to close the dialog itself if it should
		// go away.
		setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		// Not cancelable, so the back key cannot close the dialog without going through one of the
		// two buttons.
		setCancelable(false);
		show();
	}

	/**
	 * Same as the two-argument form, except the caller also owns the cancel action, so neither
	 * button closes the dialog on its own.
	 */
	public void showConfirmDialog(String content,View.OnClickListener okListener,View.OnClickListener cancelListener){
		setTitle("消息");
		setContent(content);
		setEditEnable("", false);
		mMiddleButton.setVisibility(View.GONE);
		setPositiveButton("确定", okListener);
		setNegativeButton("取消", cancelListener);
		setCancelable(false);
		show();
	}





    /**
     * 设置中间按钮，同时隐藏确认和否定按钮
     * @param caption 按钮名称
     * @param lis	按钮点击事件监听
     */
    public MyDialog setMiddleButton(String caption,View.OnClickListener lis){
		// All three buttons get a visibility, so this also works after a positive or negative
		// button was shown earlier.
		mPositiveButton.setVisibility(View.GONE);
		mNegativeButton.setVisibility(View.GONE);
		mMiddleButton.setVisibility(View.VISIBLE);
		mMiddleButton.setText(caption);
		mMiddleButton.setOnClickListener(lis);
		return this;
	}


    /**
     * 添加自定义视图
     */
    public void addView(View view) {
    	// Appends after whatever the content panel already holds; setView does the same.
    	mContentLayout.addView(view);
    }
    
    /**
     * 获得内容面板
     */
    public LinearLayout getContentLayout() {
    	return mContentLayout;
    }
    
    /**
	 * 设置对话框是否可取消
	 * 
	 */
	public void setCancelable(boolean flag) {
		super.setCancelable(flag);
	}

    /**
     * 设置否定按钮
     * @param backgroundResId 按钮背景
     * @param lis 点击事件
     */
	public MyDialog setNegativeButton(int backgroundResId, View.OnClickListener lis) {
		mNegativeButton.setVisibility(View.VISIBLE);
		mNegativeButton.setBackgroundResource(backgroundResId);
		mNegativeButton.setOnClickListener(lis);
        return this;
	}
    
	/**
	 * 设置否定按钮点击事件
	 * @param lis 点击事件
	 */
	public MyDialog setNegativeButton(View.OnClickListener lis) {
		mNegativeButton.setVisibility(View.VISIBLE);
		mNegativeButton.setOnClickListener(lis);
        return this;
	}
	
	/**
	 * 设置否定按钮
	 * 
	 * @param caption
	 *            Button上显示的字
	 * @param textColor
	 *            Button上显示的字的颜色
	 * @param textSize
	 *            Button上显示的字的大小
	 * @param backgroundResId
	 *            Button的背景资源
	 * @param lis
	 *            Button的点击事件
	 */
	public MyDialog setNegativeButton(String caption, int textColor, float textSize, int backgroundResId,
			View.OnClickListener lis) {
		mNegativeButton.setVisibility(View.VISIBLE);
		mNegativeButton.setText(caption);
		// A zero textColor, textSize or backgroundResId means the button keeps its current value,
		// so a caller can change only the caption and listener. One result is that 0 cannot be
		// used to set a fully transparent text color.
		if (textColor != 0) {
			mNegativeButton.setTextColor(textColor);
		}
		if (0.0f != textSize) {
			mNegativeButton.setTextSize(textSize);
		}
		if (backgroundResId != 0) {
			mNegativeButton.setBackgroundResource(backgroundResId);
		}
		mNegativeButton.setOnClickListener(lis);
        return this;
	}

    /**
     * 设置否定按钮
     * @param caption 按钮显示文字
     * @param backgroundResId 按钮背景
     * @param lis 点击事件
     */
	public MyDialog setNegativeButton(String caption, int backgroundResId, View.OnClickListener lis) {
		mNegativeButton.setVisibility(View.VISIBLE);
		mNegativeButton.setText(caption);
		if (backgroundResId != 0) {
			mNegativeButton.setBackgroundResource(backgroundResId);
		}
		mNegativeButton.setOnClickListener(lis);
        return this;
	}
    
    /**
     * 设置否定按钮
     * @param caption 按钮显示文字
     * @param lis 点击事件
     */
	public MyDialog setNegativeButton(String caption, View.OnClickListener lis) {
		mNegativeButton.setVisibility(View.VISIBLE);
		mNegativeButton.setText(caption);
		mNegativeButton.setOnClickListener(lis);
        return this;
	}
    
    /**
     * 设置确认按钮
     * @param backgroundResId 按钮背景
     * @param lis 点击事件
     */
	public MyDialog setPositiveButton(int backgroundResId, View.OnClickListener lis) {
		mPositiveButton.setVisibility(View.VISIBLE);
		mPositiveButton.setBackgroundResource(backgroundResId);
		mPositiveButton.setOnClickListener(lis);
        return this;
	}
    
    /**
     * 设置确认按钮
     * @param lis 点击事件
     */
	public MyDialog setPositiveButton(View.OnClickListener lis) {
		mPositiveButton.setVisibility(View.VISIBLE);
		mPositiveButton.setOnClickListener(lis);
        return this;
	}
    
	/**
	 * 设置确认按钮
	 * 
	 * @param caption
	 *            Button上显示的字
	 * @param textColor
	 *            Button上显示的字的颜色
	 * @param textSize
	 *            Button上显示的字的大小
	 * @param backgroundResId
	 *            Button的背景资源
	 * @param lis
	 *            Button的点击事件
	 */
	public MyDialog setPositiveButton(String caption, int textColor, float textSize, int backgroundResId,
			View.OnClickListener lis) {
		mPositiveButton.setVisibility(View.VISIBLE);
		mPositiveButton.setText(caption);
		// The same zero-means-unchanged rule as the matching negative-button method.
		if (textColor != 0) {
			mPositiveButton.setTextColor(textColor);
		}
		if (0.0f != textSize) {
			mPositiveButton.setTextSize(textSize);
		}
		if (backgroundResId != 0) {
			mPositiveButton.setBackgroundResource(backgroundResId);
		}
		mPositiveButton.setOnClickListener(lis);
        return this;
	}
    
    /**
     * 设置确认按钮
     * @param caption 按钮上的显示文字
     * @param backgroundResId 按钮背景
     * @param lis 点击事件
     */
	public MyDialog setPositiveButton(String caption, int backgroundResId, View.OnClickListener lis) {
		mPositiveButton.setVisibility(View.VISIBLE);
		mPositiveButton.setText(caption);
		// Unlike the negative three-argument form, backgroundResId is not checked for zero, and
		// setBackgroundResource(0) removes the button's background.
		mPositiveButton.setBackgroundResource(backgroundResId);
		mPositiveButton.setOnClickListener(lis);
        return this;
	}
    
    /**
     * 设置确认按钮
     * @param caption 按钮上的显示文字
     * @param lis 点击事件
     */
	public MyDialog setPositiveButton(String caption, View.OnClickListener lis) {
		mPositiveButton.setVisibility(View.VISIBLE);
		mPositiveButton.setText(caption);
		mPositiveButton.setOnClickListener(lis);
        return this;
	}
    
    public String getEditValue(){
    	// Reads the field whether or not setEditEnable made it visible, so the result is whatever
    	// text the field holds, possibly empty.
    	EditText et = (EditText)findViewById(R.id.dialog_edit);
    	return et.getText().toString();
    }
    
    public void setTitle(String title){
    	// A null or empty title leaves the title bar as it was, so a title set earlier on this
    	// dialog stays.
    	if(title == null || "".equals(title))
    		return;
    	LinearLayout dialogTitleLayout = (LinearLayout)findViewById(R.id.dialog_title_layout);
    	TextView titleTv = (TextView)findViewById(R.id.dialog_title);
    	titleTv.setText(title);
    	dialogTitleLayout.setVisibility(View.VISIBLE);
    }
    
    public void setContent(String content){
    	// Uses the same skip rule as setTitle; dialog_content_main is the same panel that is
    	// cached as mContentLayout.
    	if(content == null || "".equals(content))
    	    return;
    	LinearLayout contentLayout = (LinearLayout)findViewById(R.id.dialog_content_main);
    	TextView contentTv = (TextView)findViewById(R.id.dialog_content);
    	contentTv.setText(content);
    	contentLayout.setVisibility(View.VISIBLE);
    }
    
    public void setContentVisibled(boolean visibility ){
    }
    
    
    public void setEditEnable(String etHint,boolean enabled){
    	LinearLayout dialogEditLayout = (LinearLayout)findViewById(R.id.dialog_content_more);
    	// If enabled is true but no hint is given, the method returns without showing the field,
    	// so the edit box appears only with a non-empty hint.
    	if(enabled){
    	    if(etHint == null || "".equals(etHint))
    	        return;
    	    EditText et = (EditText)findViewById(R.id.dialog_edit);
    	    et.setHint(etHint);
    	    dialogEditLayout.setVisibility(View.VISIBLE);
    	}else{
    		dialogEditLayout.setVisibility(View.GONE);
    	}
    }
    
    public void setView(View contentView){
    	// Behaves exactly like addView.
    	mContentLayout.addView(contentView);
    }
}
