/*
 * Builds dialogs entirely in code, in three layouts: a prompt with a title, a prompt without a
 * title, and a single-choice list. A caller sets up a Builder through one of its static create
 * methods and chained setters, then calls show() or build(). Either call makes a themed
 * CustomDialogInner that holds a reference to that Builder. On first show, the dialog's onCreate
 * asks the Builder's Factory for header, content and button-group pieces and stacks them
 * vertically. The Builder stays the shared state for the dialog's lifetime: click handlers read
 * its auto-dismiss flag at click time, and the back key reads its cancel listener.
 */
package com.velrono.android.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velrono.android.lib.R;

public class CustomDialog {
	
    /** style 1 with title */
    private static final int PROMPT_DIALOG_STYLE_1_WITH_TITLE = 1;
    
    /** style 2 without title */
    private static final int PROMPT_DIALOG_STYLE_2_WITHOUT_TITLE = 2;
    
    /** choice dialog */
    private static final int CHOICE_DIALOG = 3;
	
    /**
     * Private and empty, so the outer class only serves as a container for the nested types, and
     * dialogs are made through Builder.
     */
    private CustomDialog(Context context) {
	
    }
    
    /**
     * One row of a single-choice dialog. getChoiceDialogContentView uses itemView only when
     * itemText is null or empty; otherwise it builds a TextView from itemText and ignores
     * itemView.
     */
    public static final class ChoiceItem {
        public String itemText;
        public View itemView;
    }
    
    /**
     * Called when a choice row is tapped. It receives that row's itemText, which is null or empty
     * for rows shown from an itemView, and the row's view.
     */
    public interface OnSingleChoiceDialogClickListener {
        public void onClick(String title, View view);
    }
    
    /**
     * Each call passes exactly one true argument. Going by the handlers in DialogButtonGroupView,
     * the first argument is true for the button labelled with button1 text (the right-hand blue
     * one), the second for the middle button, and the third for the button labelled with button2
     * text (the left-hand white one).
     */
    public interface OnDialogClickListener {
        public void onClick(boolean btn2Clicked, boolean midBtnClicked, boolean btn1Clicked);
    }
    
    /**
     * Invoked from CustomDialogInner.onKeyDown on the back key, always with a null view.
     */
    public interface OnDialogCancelListener {
        public void onClick(View v);
    }
	
    /**
     * Dialog whose content is built from mBuilder when it is first shown. The Builder must be
     * attached through setBuilder before show() runs, because onCreate, show and onKeyDown all
     * dereference mBuilder.
     */
    public static class CustomDialogInner extends Dialog {
	
        /**
         * Public because the click handlers in the content and button-group views read
         * mDialog.mBuilder.isAutoDismiss() when a click happens, so a later setAutoDismiss call on
         * the same Builder still takes effect.
         */
        public Builder mBuilder;
        
        /**
         * Set by initView to one of the three constants above. show() reads it afterwards to
         * decide whether to install the height-capping layout listener.
         */
        public int mDialogType;
        
        public CustomDialogInner (Context context) {
            super(context);
        }

        /**
         * The constructor Builder uses, passing R.style.PromptDialogTheme.
         */
        public CustomDialogInner (Context context, int theme) {
            super(context, theme);
        }
    	
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Dialog.show() runs onCreate on the first show, so the Builder's values are read at
            // that moment. Changes made to the Builder after build() but before show() therefore
            // appear in the view.
            setContentView(initView(getContext()));
        }
        
        /**
         * Picks the dialog type from the Builder, then builds a vertical LinearLayout from the
         * Factory's pieces in header, content, buttons order. For example, a prompt Builder with
         * title "Delete?" becomes style 1, with a header, a scrolling body and, if any button text
         * is set, a button row. A choice Builder ignores title and buttons and holds only the
         * list.
         */
        private View initView(Context context){
            // A prompt counts as titled only when the title is non-empty; a null or "" title falls
            // through to the untitled style 2.
            if (mBuilder.mIsPromptDialog) {
                if (!TextUtils.isEmpty(mBuilder.getTitleText())) {
                    mDialogType = PROMPT_DIALOG_STYLE_1_WITH_TITLE;
                } else {
                    mDialogType = PROMPT_DIALOG_STYLE_2_WITHOUT_TITLE;
                }
            } else {
                mDialogType = CHOICE_DIALOG;
            }
            LinearLayout dialogLy = new LinearLayout(getContext());
            dialogLy.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
            dialogLy.setOrientation(LinearLayout.VERTICAL);
            // All three pieces are created for every type, even when the header or button group
            // goes unused, as in the choice layout. A custom Factory receives this dialog so its
            // pieces can reach mBuilder.
            AbstractDialogHeaderView headerView = mBuilder.getFactory().createHeaderView(getContext(), this);
            AbstractDialogContentView contentView = mBuilder.getFactory().createContentView(getContext(), this);
            AbstractDialogButtonGroupView buttonGroupView = mBuilder.getFactory().createButtonGroupView(getContext(), this);
            switch (mDialogType) {
            case PROMPT_DIALOG_STYLE_1_WITH_TITLE:
                dialogLy.addView(headerView.getDialogHeaderView(mBuilder.getTitleText()));
                dialogLy.addView(contentView.getStyle1PromptDialogContentView(mBuilder.getContentText(), mBuilder.getContentView()));
                // Style 1 omits the button row when all three button texts are null or empty,
                // leaving header and content only.
                if (!TextUtils.isEmpty(mBuilder.getButton2Text()) || !TextUtils.isEmpty(mBuilder.getMidButtonText()) ||!TextUtils.isEmpty(mBuilder.getButton1Text())) {
                    dialogLy.addView(buttonGroupView.getDialogButtonGroupView(mBuilder.getButton2Text(), mBuilder.getMidButtonText(), mBuilder.getButton1Text(), mBuilder.getDialogClickListener()));
                }
                break;
            case PROMPT_DIALOG_STYLE_2_WITHOUT_TITLE:
                dialogLy.addView(contentView.getStyle2PromptDialogContentView(mBuilder.getContentText(), mBuilder.getContentView()));
                // Style 2 adds the button group with no text check. If all three texts are empty,
                // DialogButtonGroupView returns a row with its background and padding but no
                // buttons.
                dialogLy.addView(buttonGroupView.getDialogButtonGroupView(mBuilder.getButton2Text(), mBuilder.getMidButtonText(), mBuilder.getButton1Text(), mBuilder.getDialogClickListener()));
                break;
            case CHOICE_DIALOG:
                // The choice layout passes the menus array as stored. A Builder that never had
                // setSingleChoiceStringMenus called leaves it null, and getChoiceDialogContentView
                // then throws on menus.length.
                dialogLy.addView(contentView.getChoiceDialogContentView(mBuilder.getSingleChoiceMenus(), mBuilder.getSingleChoiceDialogClickListener()));
                break;
            }
            return dialogLy;
        }
        
        public void setBuilder(Builder builder) {
            this.mBuilder = builder;
        }
        
        /**
         * Window sizing runs after super.show(), so the content view already exists and the window
         * attributes apply to the built layout.
         */
        @Override
        public void show() {
            super.show();
            final int FRAMEWIDTH = getContext().getResources().getDimensionPixelSize(
                    R.dimen.prompt_dialog_bg_frame_width);
            // Window width is the content width plus the background frame on both sides. For
            // example, a 280px content width with a 6px frame gives 292px.
            int DIALOGWIDTH = getContext().getResources().getDimensionPixelSize(
                    R.dimen.prompt_dialog_width)
                    + 2 * FRAMEWIDTH;
            // A positive Builder value overrides the resource maximum. Zero, the default, or a
            // negative value falls back to R.dimen.prompt_dialog_max_height.
            final int DIALOGMAXHEIGHT;
            if (mBuilder.getDialogWithTitleMaxHeight() > 0) {
                DIALOGMAXHEIGHT = mBuilder.getDialogWithTitleMaxHeight();
            } else {
                DIALOGMAXHEIGHT = getContext().getResources().getDimensionPixelSize(
                        R.dimen.prompt_dialog_max_height);
            }
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.width = DIALOGWIDTH;
            lp.gravity = Gravity.CLIP_VERTICAL | Gravity.CLIP_HORIZONTAL;
            getWindow().setAttributes(lp);
    	
            // Only the titled prompt gets a height limit. Style 2 and choice dialogs keep whatever
            // height their content measures.
            if (mDialogType == PROMPT_DIALOG_STYLE_1_WITH_TITLE) {
                // cap the window height at the maximum once the content grows beyond it
                getWindow().getDecorView().getViewTreeObserver()
                        .addOnGlobalLayoutListener(
                                new OnGlobalLayoutListener() {
                                    // Remembers the height last written to the window so that
                                    // setAttributes, which relayouts the window, runs only when
                                    // the choice changes, not on every layout pass.
                                    int dialogHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
                                    @Override
                                    public void onGlobalLayout() {
                                        final int measuredHeight = getWindow().getDecorView().getHeight();
                                        WindowManager.LayoutParams lp = getWindow()
                                                .getAttributes();
                                        // Worked example with a 600px maximum: a decor height of
                                        // 750 sets lp.height to 600. The next pass measures 600,
                                        // which is still at least 600, but dialogHeight already
                                        // equals 600, so nothing is written. A decor height of 400
                                        // would switch back to WRAP_CONTENT.
                                        if (measuredHeight >= DIALOGMAXHEIGHT) {
                                            if (DIALOGMAXHEIGHT != dialogHeight) {
                                                dialogHeight = DIALOGMAXHEIGHT;
                                                lp.height = dialogHeight;
                                                getWindow().setAttributes(lp);
                                            }
                                        } else {
                                            if (ViewGroup.LayoutParams.WRAP_CONTENT != dialogHeight) {
                                                dialogHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
                                                lp.height = dialogHeight;
                                                getWindow().setAttributes(lp);
                                            }
                                        }
                                    }
                                        });
                    }
        }
    	
        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            // The cancel listener is notified on every back-key press, whether or not the dialog
            // is cancelable. The default handling then runs, which cancels the dialog only when it
            // is cancelable.
            if (keyCode == KeyEvent.KEYCODE_BACK && mBuilder.getDialogCancelListener() != null) {
                mBuilder.getDialogCancelListener().onClick(null);
            }
            return super.onKeyDown(keyCode, event);
        }
    }
    
    /**
     * Collects every setting for one dialog and stays referenced by the dialog after show() or
     * build(), so it acts as that dialog's live configuration rather than a one-shot template.
     */
    public static class Builder {
        private Context mContext;
        /** whether the dialog is Prompt or Choice-style */
        private boolean mIsPromptDialog;
        private String mTitleText;
        private String mContentText;
        private View mContentView;
        private String mBtn1Text;
        private String mMidBtnText;
        private String mBtn2Text;
        /**
         * Drives both setCancelable and setCanceledOnTouchOutside. Turning it off blocks back-key
         * cancel and outside-touch cancel together.
         */
        private boolean mCancelable = true;
        /**
         * When true, a tap on any button or choice row calls dismiss() before the listener runs.
         */
        private boolean mIsAutoDismiss = true;
        /**
         * Null until set. show() and build() fill in a default Factory, so custom piece views are
         * supplied by passing a subclass here.
         */
        private Factory mFactory;
        /**
         * Read by CustomDialogInner.show() only, and only has an effect for the titled prompt
         * layout.
         */
        private int mDialogWithTitleMaxHeight;
        
        private OnDialogClickListener mDialogClickListener;
        private OnDialogCancelListener mDialogCancelListener;
        
        private ChoiceItem[] mSingleChoiceMenus;
        private OnSingleChoiceDialogClickListener mSingleChoiceDialogClickListener;
    	
        private Builder(Context context) {
            this.mContext = context;
        }
        
        /**
         * Starts a prompt dialog. The listener receives button taps. Choice menus set on this
         * Builder are never shown, because initView only builds the choice layout when
         * mIsPromptDialog is false.
         */
        public static Builder createPromptDialog(Context context, OnDialogClickListener l) {
            Builder builder = new Builder(context);
            builder.mIsPromptDialog = true;
            builder.mDialogClickListener = l;
            return builder;
        }
        
        /**
         * Starts a single-choice dialog. The title, content and button texts are ignored by
         * initView for this type; only the menus and this listener matter.
         */
        public static Builder createSingleChoiceDialog(Context context, OnSingleChoiceDialogClickListener l) {
            Builder builder = new Builder(context);
            builder.mIsPromptDialog = false;
            builder.mSingleChoiceDialogClickListener = l;
            return builder;
        }
    	
        public Builder setTitleText(String text) {
            this.mTitleText = text;
            return this;
        }
        
        public String getTitleText() {
            return this.mTitleText;
        }
        
        public Builder setContentText(String text) {
            this.mContentText = text;
            return this;
        }
        
        public String getContentText() {
            return this.mContentText;
        }
    	
        public Builder setContentView(View contentView) {
            this.mContentView = contentView;
            return this;
        }
        
        public View getContentView() {
            return this.mContentView;
        }
        
        /**
         * Wraps each string in a new ChoiceItem with no itemView, so every row is drawn as text. A
         * null array throws on menus.length, and an empty array yields a dialog with no rows.
         */
        public Builder setSingleChoiceStringMenus(String[] menus) {
            this.mSingleChoiceMenus = new ChoiceItem[menus.length];
            for (int i = 0; i < menus.length; i++) {
                ChoiceItem item = new ChoiceItem();
                item.itemText = menus[i];
                this.mSingleChoiceMenus[i] = item;
            }
            return this;
        }
        
        /**
         * Keeps the caller's array itself. Edits made to it before the dialog is first shown are
         * reflected in the rows.
         */
        public Builder setSingleChoiceStringMenus(ChoiceItem[] menus) {
            this.mSingleChoiceMenus = menus;
            return this;
        }
        
        public ChoiceItem[] getSingleChoiceMenus() {
            return this.mSingleChoiceMenus;
        }
    	
        public Builder setButton1Text(String text) {
            this.mBtn1Text = text;
            return this;
        }
        
        public String getButton1Text() {
            return this.mBtn1Text;
        }
        
        public Builder setMidButtonText(String text) {
            this.mMidBtnText = text;
            return this;
        }
        
        public String getMidButtonText() {
            return this.mMidBtnText;
        }
    	
        public Builder setButton2Text(String text) {
            this.mBtn2Text = text;
            return this;
        }
        
        public String getButton2Text() {
            return this.mBtn2Text;
        }
        
        public Builder setCancelable(boolean cancelable) {
            this.mCancelable = cancelable;
            return this;
        }
        
        public boolean isCancelable() {
            return this.mCancelable;
        }
        
        /**
         * Returns void, unlike the chained setters, so it cannot be used in a call chain. Because
         * handlers read the flag at click time, it can still be changed after the dialog is shown.
         */
        public void setAutoDismiss(boolean autoDismiss) {
            this.mIsAutoDismiss = autoDismiss;
        }
        
        public boolean isAutoDismiss() {
            return this.mIsAutoDismiss;
        }
        
        public OnDialogClickListener getDialogClickListener() {
            return this.mDialogClickListener;
        }
        
        public OnSingleChoiceDialogClickListener getSingleChoiceDialogClickListener() {
            return this.mSingleChoiceDialogClickListener;
        }
        
        public OnDialogCancelListener getDialogCancelListener() {
            return this.mDialogCancelListener;
        }

        /**
         * Also returns void. The listener is looked up on each back-key press, so setting it after
         * show() still works.
         */
        public void setDialogCancelListener(
                OnDialogCancelListener dialogCancelListener) {
            this.mDialogCancelListener = dialogCancelListener;
        }

        public Builder setFactory(Factory f) {
            this.mFactory = f;
            return this;
        }
        
        public Factory getFactory() {
            return this.mFactory;
        }
        
        public Builder setDialogWithTitleMaxHeight(int maxHeight) {
            this.mDialogWithTitleMaxHeight = maxHeight;
            return this;
        }
        
        public int getDialogWithTitleMaxHeight() {
            return this.mDialogWithTitleMaxHeight;
        }
        
        /**
         * Creates and immediately shows the dialog, which triggers onCreate and so builds the
         * layout from this Builder's current values. Both branches configure the dialog the same
         * way with PromptDialogTheme; the prompt flag only matters later, in initView.
         */
        public Dialog show() {
            if (mFactory == null) {
                mFactory = new Factory();
            }
            CustomDialogInner choiceDialog;
            if (mIsPromptDialog) {
                choiceDialog = new CustomDialogInner(mContext, R.style.PromptDialogTheme);
                choiceDialog.setCancelable(mCancelable);
                choiceDialog.setCanceledOnTouchOutside(mCancelable);
                // setBuilder must come before show(), because show() runs onCreate and initView,
                // which read mBuilder.
                choiceDialog.setBuilder(this);
                choiceDialog.show();
            } else {
                choiceDialog = new CustomDialogInner(mContext, R.style.PromptDialogTheme);
                choiceDialog.setCancelable(mCancelable);
                choiceDialog.setCanceledOnTouchOutside(mCancelable);
                choiceDialog.setBuilder(this);
                choiceDialog.show();
            }
            return choiceDialog;
        }
        
        /**
         * Same setup as show() without displaying. The caller shows the returned Dialog later, and
         * the content is built from the Builder values as they are at that time.
         */
        public Dialog build() {
            if (mFactory == null) {
                mFactory = new Factory();
            }
            CustomDialogInner choiceDialog;
            if (mIsPromptDialog) {
                choiceDialog = new CustomDialogInner(mContext, R.style.PromptDialogTheme);
                choiceDialog.setCancelable(mCancelable);
                choiceDialog.setCanceledOnTouchOutside(mCancelable);
                choiceDialog.setBuilder(this);
            } else {
                choiceDialog = new CustomDialogInner(mContext, R.style.PromptDialogTheme);
                choiceDialog.setCancelable(mCancelable);
                choiceDialog.setCanceledOnTouchOutside(mCancelable);
                choiceDialog.setBuilder(this);
            }
            return choiceDialog;
        }
    }
    
    /**
     * Supplies the three piece views for each dialog. The methods are protected and non-final, so
     * a subclass set through Builder.setFactory can return its own header, content or button-group
     * implementations. initView calls each once per dialog creation.
     */
    public static class Factory {
        protected AbstractDialogHeaderView createHeaderView(Context context, CustomDialogInner dialog) {
            return new DialogHeaderView(context, dialog);
        }
        
        protected AbstractDialogContentView createContentView(Context context, CustomDialogInner dialog) {
            return new DialogContentView(context, dialog);
        }
        
        protected AbstractDialogButtonGroupView createButtonGroupView(Context context, CustomDialogInner dialog) {
            return new DialogButtonGroupView(context, dialog);
        }
    }
    
    /**
     * Base for header pieces. It keeps the context and owning dialog so that subclasses can read
     * mDialog.mBuilder.
     */
    public static abstract class AbstractDialogHeaderView {
        protected Context mContext;
        protected CustomDialogInner mDialog;
        
        public AbstractDialogHeaderView(Context context, CustomDialogInner dialog) {
            this.mContext = context;
            this.mDialog = dialog;
        }
        
        public abstract ViewGroup getDialogHeaderView(String titleText);
    }
    
    public static class DialogHeaderView extends AbstractDialogHeaderView {
    
        public DialogHeaderView(Context context, CustomDialogInner dialog) {
            super(context, dialog);
        }
    
        /**
         * Builds a fixed-height strip of header height plus frame width, with the title-bar
         * background. The title is a single 18sp line, cut with an ellipsis at the end,
         * top-centred and pushed down by the header top padding.
         */
        @Override
        public ViewGroup getDialogHeaderView(String titleText) {
            LinearLayout headerLy = new LinearLayout(mContext);
            final int frameWidth = mContext.getResources().getDimensionPixelSize(
                    R.dimen.prompt_dialog_bg_frame_width);
            final int headerHeight = mContext.getResources().getDimensionPixelSize(
                    R.dimen.prompt_dialog_header_height);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, headerHeight
                            + frameWidth);
            headerLy.setOrientation(LinearLayout.VERTICAL);
            headerLy.setLayoutParams(lp);
            headerLy.setBackgroundDrawable(mContext.getResources().getDrawable(
                    R.drawable.pop_titlebar_background));
            TextView headerTitleView = new TextView(mContext);
            headerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            headerTitleView.setText(titleText);
            headerTitleView.setTextColor(mContext.getResources().getColor(
                    R.color.pop_title_text_color));
            headerTitleView.setSingleLine(true);
            headerTitleView.setEllipsize(TruncateAt.END);
            LinearLayout.LayoutParams headerTitleViewLp = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            headerTitleViewLp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            headerTitleViewLp.topMargin = mContext.getResources()
                    .getDimensionPixelSize(
                            R.dimen.prompt_dialog_header_top_padding);
            headerLy.addView(headerTitleView, headerTitleViewLp);
            return headerLy;
        }
    }
    
    /**
     * Base for content pieces. Each method returns the body for one dialog type, and subclasses
     * can read the owning dialog through mDialog.
     */
    public static abstract class AbstractDialogContentView {
        protected Context mContext;
        protected CustomDialogInner mDialog;
        
        public AbstractDialogContentView(Context context, CustomDialogInner dialog) {
            this.mContext = context;
            this.mDialog = dialog;
        }
        
        public abstract ViewGroup getStyle1PromptDialogContentView(String contentText, View customView);
        
        public abstract ViewGroup getStyle2PromptDialogContentView(String contentText, View customView);
        
        public abstract ViewGroup getChoiceDialogContentView(ChoiceItem[] menus, OnSingleChoiceDialogClickListener l);
    }
    
    public static class DialogContentView extends AbstractDialogContentView {
    
        public DialogContentView(Context context, CustomDialogInner dialog) {
            super(context, dialog);
        }
    
        /**
         * Body for the titled prompt. Weight 1 with WRAP_CONTENT height lets it take the space
         * left between header and buttons once the window height is capped, while the ScrollView
         * scrolls any overflow. Side margins include the frame width, so text stays inside the
         * drawn border.
         */
        @Override
        public ViewGroup getStyle1PromptDialogContentView(String contentText, View customView) {
            LinearLayout contentLy = new LinearLayout(mContext);
            LinearLayout.LayoutParams contentlp = new LinearLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            contentlp.weight = 1;
            contentLy.setLayoutParams(contentlp);
            contentLy.setBackgroundDrawable(mContext.getResources().getDrawable(
                    R.drawable.pop_middle_background));
            ScrollView scrollview = new ScrollView(mContext);
            scrollview.setVerticalFadingEdgeEnabled(false);
            scrollview.setHorizontalFadingEdgeEnabled(false);
            scrollview.setVerticalScrollBarEnabled(false);
            scrollview.setHorizontalScrollBarEnabled(false);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            final int frameWidth = mContext.getResources().getDimensionPixelSize(
                    R.dimen.prompt_dialog_bg_frame_width);
            lp.leftMargin = mContext.getResources().getDimensionPixelSize(
                    R.dimen.prompt_dialog_content_left_margin)
                    + frameWidth;
            lp.rightMargin = mContext.getResources().getDimensionPixelSize(
                    R.dimen.prompt_dialog_content_right_margin)
                    + frameWidth;
            lp.topMargin = mContext.getResources().getDimensionPixelSize(
                    R.dimen.prompt_dialog_content_top_margin);
            lp.bottomMargin = mContext.getResources().getDimensionPixelSize(
                    R.dimen.prompt_dialog_content_bottom_margin);
    	    scrollview.setLayoutParams(lp);
        
            // Non-empty text wins over the custom view. If the text is null or empty and
            // customView is null, contentView stays null and setLayoutParams below throws
            // NullPointerException, so callers must supply one or the other.
            View contentView = null;
            if (!TextUtils.isEmpty(contentText)) {
    	        TextView contentTextView = new TextView(mContext);
                contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                contentTextView.setText(contentText);
                contentTextView.setLineSpacing(mContext.getResources().getDimensionPixelSize(
                        R.dimen.prompt_dialog_content_line_space), 1);
                contentTextView.setTextColor(mContext.getResources().getColor(
                        R.color.main_content_text_color));
                contentView = contentTextView;
            } else {
    	        contentView = customView;
            }
            FrameLayout.LayoutParams contentViewlp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            final int contentMargin = mContext.getResources().getDimensionPixelSize(
                    R.dimen.prompt_dialog_content_margin);
    	    contentViewlp.bottomMargin = contentMargin;
    	    contentViewlp.topMargin = contentMargin;
            // Replaces any layout params the custom view had. addView also requires the custom
            // view to have no parent yet, otherwise Android throws IllegalStateException.
            contentView.setLayoutParams(contentViewlp);
            scrollview.addView(contentView);
            contentLy.addView(scrollview);
            return contentLy;
        }
    
        /**
         * Body for the untitled prompt. Here the content is the top piece, so it uses the upper
         * background and a fixed height of content height plus frame width. The frame width is
         * also added to the top margin, since no header supplies the top border.
         */
        @Override
        public ViewGroup getStyle2PromptDialogContentView(String contentText, View customView) {
        
            LinearLayout contentLy = new LinearLayout(mContext);
            final int frameWidth = mContext.getResources().getDimensionPixelSize(
                    R.dimen.prompt_dialog_bg_frame_width);
            final int contentHeight = mContext.getResources().getDimensionPixelSize(
                    R.dimen.prompt_dialog_content_height)
                    + frameWidth;
            LinearLayout.LayoutParams contentlp = new LinearLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, contentHeight);
            contentlp.weight = 1;
            contentLy.setLayoutParams(contentlp);
            contentLy.setBackgroundDrawable(mContext.getResources().getDrawable(
                    R.drawable.pop_above_background));
        
            ScrollView scrollview = new ScrollView(mContext);
            scrollview.setVerticalFadingEdgeEnabled(false);
            scrollview.setVerticalScrollBarEnabled(false);
            scrollview.setHorizontalFadingEdgeEnabled(false);
            scrollview.setHorizontalScrollBarEnabled(false);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            lp.leftMargin = mContext.getResources().getDimensionPixelSize(
                    R.dimen.prompt_dialog_content_left_margin)
                    + frameWidth;
            lp.rightMargin = mContext.getResources().getDimensionPixelSize(
                    R.dimen.prompt_dialog_content_right_margin)
                    + frameWidth;
            lp.topMargin = mContext.getResources().getDimensionPixelSize(
                    R.dimen.prompt_dialog_content_top_margin)
                    + frameWidth;
            lp.bottomMargin = mContext.getResources().getDimensionPixelSize(
                    R.dimen.prompt_dialog_content_bottom_margin);
            lp.gravity = Gravity.CENTER;
            scrollview.setLayoutParams(lp);
        
            View contentView = null;
            // Same choice between text and custom view as style 1, including the
            // NullPointerException when both are missing. The text here is centred, and no extra
            // content margin is applied.
            if (!TextUtils.isEmpty(contentText)) {
                TextView contentTextView = new TextView(mContext);
                contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                contentTextView.setText(contentText);
                contentTextView.setLineSpacing(mContext.getResources().getDimensionPixelSize(
                        R.dimen.prompt_dialog_content_line_space), 1);
                contentTextView.setGravity(Gravity.CENTER);
                contentTextView.setTextColor(mContext.getResources().getColor(
                        R.color.main_content_text_color));
                contentView = contentTextView;
            } else {
                contentView = customView;
            }
            FrameLayout.LayoutParams contentViewlp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            contentView.setLayoutParams(contentViewlp);
            scrollview.addView(contentView);
            contentLy.addView(scrollview);
            return contentLy;
        }
    
        /**
         * Builds a vertical list of rows inside a ScrollView. Each row's background piece and
         * height depend on its position, so the rows together draw one framed box with no separate
         * header or button row.
         */
        @Override
        public ViewGroup getChoiceDialogContentView(ChoiceItem[] menus,
                final OnSingleChoiceDialogClickListener l) {
            ScrollView scrollview = new ScrollView(mContext);
            scrollview.setVerticalFadingEdgeEnabled(false);
            scrollview.setVerticalScrollBarEnabled(false);
            scrollview.setHorizontalFadingEdgeEnabled(false);
            scrollview.setHorizontalScrollBarEnabled(false);
            scrollview.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
            LinearLayout contentLy = new LinearLayout(mContext);
            contentLy.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            contentLy.setOrientation(LinearLayout.VERTICAL);
            final int FRAME_WIDTH = mContext.getResources().getDimensionPixelSize(
                    R.dimen.prompt_dialog_bg_frame_width);
            final int ITEM_HEIGHT = mContext.getResources().getDimensionPixelSize(
                    R.dimen.choice_dialog_item_height);
            final int ITEM_LEFT_PADDING = mContext.getResources().getDimensionPixelSize(
                    R.dimen.prompt_dialog_content_left_margin);
            final int ITEM_RIGHT_PADDING = mContext.getResources().getDimensionPixelSize(
                    R.dimen.prompt_dialog_content_right_margin);
            // Worked example with ITEM_HEIGHT 48 and FRAME_WIDTH 4: a single item gets the button
            // background and a height of 56. For three items, the first gets the upper piece at 52
            // with top padding 4, the middle one the middle piece at 48, and the last the lower
            // piece at 52 with bottom padding 4.
            for (int i = 0; i < menus.length; i++) {
                final ChoiceItem itemData = menus[i];
                View childItemView = null;
                int childItemHeight = ITEM_HEIGHT;
                // A row uses the supplied itemView only when itemText is null or empty. A row with
                // neither text nor view still becomes an empty TextView.
                if (TextUtils.isEmpty(itemData.itemText) && itemData.itemView != null) {
                    childItemView = itemData.itemView;
                } else {
                    TextView childItemTextView = new TextView(mContext);
                    childItemTextView.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
                    childItemTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                    childItemTextView.setText(itemData.itemText);
                    childItemTextView.setSingleLine(true);
                    childItemTextView.setEllipsize(TruncateAt.END);
                    childItemTextView.setTextColor(mContext.getResources()
                            .getColor(R.color.main_content_text_color));
                    childItemView = childItemTextView;
                }
                if (i == 0) {
                    if (menus.length == 1) {
                        childItemView.setBackgroundDrawable(mContext.getResources()
                                .getDrawable(R.drawable.pop_dialog_btn_background));
                        childItemHeight = childItemHeight + 2 * FRAME_WIDTH;
                        // setPadding here overrides any padding already set on a supplied
                        // itemView, because the frame must be inset on every row.
                        childItemView.setPadding(ITEM_LEFT_PADDING + FRAME_WIDTH,
                                0, ITEM_RIGHT_PADDING + FRAME_WIDTH, 0);
                    } else {
                        childItemView.setBackgroundDrawable(mContext.getResources()
                                .getDrawable(R.drawable.pop_dialog_above_background));
                        childItemHeight = childItemHeight + FRAME_WIDTH;
                        childItemView.setPadding(ITEM_LEFT_PADDING + FRAME_WIDTH,
                                FRAME_WIDTH, ITEM_RIGHT_PADDING + FRAME_WIDTH, 0);
                    }
                } else if (i == menus.length - 1) {
                    childItemView.setBackgroundDrawable(mContext.getResources()
                            .getDrawable(R.drawable.pop_dialog_following_background));
                    childItemHeight = childItemHeight + FRAME_WIDTH;
                    childItemView.setPadding(ITEM_LEFT_PADDING + FRAME_WIDTH,0, ITEM_RIGHT_PADDING + FRAME_WIDTH,
                            FRAME_WIDTH);
                } else {
                    childItemView.setBackgroundDrawable(mContext.getResources()
                            .getDrawable(R.drawable.pop_dialog_middle_background));
                    childItemView.setPadding(ITEM_LEFT_PADDING + FRAME_WIDTH,0, ITEM_RIGHT_PADDING + FRAME_WIDTH, 0);
                }
                // A final copy of the row is needed for the anonymous listener and is passed back
                // to the caller as the tapped view.
                final View view = childItemView;
                childItemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The auto-dismiss flag is read through the dialog's Builder at click
                        // time. dismiss() runs before the listener, and any exception it throws is
                        // swallowed so the listener is still called.
                        if (mDialog.mBuilder.isAutoDismiss()) {
                            try {
                                mDialog.dismiss();
                            } catch (Exception e) {
                            }
                        }
                        if (l != null) {
                            l.onClick(itemData.itemText, view);
                        }
                    }
                });
                // Every row fills the width, and its height is the position-adjusted value
                // computed above, not the view's own measured height.
                LinearLayout.LayoutParams childLp = new LinearLayout.LayoutParams(
                        LayoutParams.FILL_PARENT, childItemHeight);
                contentLy.addView(childItemView, childLp);
            }
            scrollview.addView(contentLy);
            return scrollview;
        }
    }
    
    /**
     * Base for button-row pieces. It keeps the context and owning dialog so click handlers can
     * dismiss it and read its Builder.
     */
    public static abstract class AbstractDialogButtonGroupView {
        protected Context mContext;
        protected CustomDialogInner mDialog;
        
        public AbstractDialogButtonGroupView(Context context, CustomDialogInner dialog) {
            this.mContext = context;
            this.mDialog = dialog;
        }
        
        /**
         * Parameter order is btn2Text, midBtnText, btn1Text, matching left, middle and right slots
         * in the row.
         */
        public abstract ViewGroup getDialogButtonGroupView(String btn2Text, String midBtnText, String btn1Text, OnDialogClickListener l);
    }
    
    public static class DialogButtonGroupView extends AbstractDialogButtonGroupView {
    
        public DialogButtonGroupView(Context context, CustomDialogInner dialog) {
            super(context, dialog);
        }
    
        /**
         * Builds one horizontal row with up to three buttons. Slots whose text is null or empty
         * are skipped entirely, so a row with only btn1Text holds one blue button.
         */
        @Override
        public ViewGroup getDialogButtonGroupView(String btn2Text,
                String midBtnText, String btn1Text, final OnDialogClickListener l) {
            boolean hasLeftBtn = !TextUtils.isEmpty(btn2Text);
            boolean hasMidBtn = !TextUtils.isEmpty(midBtnText);
            boolean hasRightBtn = !TextUtils.isEmpty(btn1Text);
            // The wider padding and margin dimensions ending in 2 are used only when all three
            // buttons are present. With one or two buttons, the regular button dimensions apply.
            boolean isThreeButtonGroup = hasLeftBtn && hasMidBtn && hasRightBtn;
            LinearLayout buttonGroupLy = new LinearLayout(mContext);
            final int frameWidth = mContext.getResources().getDimensionPixelSize(
                    R.dimen.prompt_dialog_bg_frame_width);
            // The row height includes the frame width, matching the extra bottom margin each
            // button gets below, so buttons sit above the lower border.
            final int buttonGroupHeight = mContext.getResources().getDimensionPixelSize(
                    R.dimen.prompt_dialog_button_group_height)
                    + frameWidth;
            int buttonGroupLeftPadding = 0;
            int buttonGroupRightPadding = 0;
            if (isThreeButtonGroup) {
                buttonGroupLeftPadding = mContext.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_button_group_left_padding2) + frameWidth;
                buttonGroupRightPadding = mContext.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_button_group_right_padding2) + frameWidth;
            } else {
                buttonGroupLeftPadding = mContext.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_button_group_left_padding) + frameWidth;
                buttonGroupRightPadding = mContext.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_button_group_right_padding) + frameWidth;
            }
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, buttonGroupHeight);
            buttonGroupLy.setOrientation(LinearLayout.HORIZONTAL);
            buttonGroupLy.setLayoutParams(lp);
            buttonGroupLy.setBackgroundDrawable(mContext.getResources().getDrawable(
                    R.drawable.pop_following_background));
            buttonGroupLy.setPadding(buttonGroupLeftPadding, 0, buttonGroupRightPadding, 0);
            // Fixed slots 0, 1 and 2 map to btn2Text, midBtnText and btn1Text. The continue
            // statements skip a slot before any layout params are made, so absent buttons take no
            // space.
            for (int i = 0; i < 3; i++) {
                TextView buttonView = new TextView(mContext);
                buttonView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                buttonView.setGravity(Gravity.CENTER);
                if (i == 0) {
                    if (TextUtils.isEmpty(btn2Text)) {
                        continue;
                    }
                    buttonView.setTextColor(mContext.getResources().getColor(
                            R.color.main_button_text_color_for_light_color_button));
                    // Slots 0 and 1 are light-style buttons with a shadow offset 2px downward.
                    // Slot 2 uses the deep-colour text with the shadow offset upward.
                    buttonView
                            .setShadowLayer(
                                    1f,
                                    0,
                                    2,
                                    mContext.getResources()
                                            .getColor(
                                                    R.color.main_button_shadow_text_color_for_light_color_button));
                    buttonView.setText(btn2Text);
                    buttonView.setBackgroundDrawable(mContext.getResources()
                            .getDrawable(R.drawable.pop_dialog_btn_white_background));
                    buttonView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mDialog.mBuilder.isAutoDismiss()) {
                                try {
                                    mDialog.dismiss();
                                } catch (Exception e) {
                                }
                            }
                            if (l != null) {
                                // The left button reports true in the third argument. See
                                // OnDialogClickListener for the full mapping.
                                l.onClick(false, false, true);
                            }
                        }
                    });
                } else if (i == 1){
                    if (TextUtils.isEmpty(midBtnText)) {
                        continue;
                    }
                    buttonView.setTextColor(mContext.getResources().getColor(
                            R.color.main_button_text_color_for_light_color_button));
                    buttonView
                            .setShadowLayer(
                                    1f,
                                    0,
                                    2,
                                    mContext.getResources()
                                            .getColor(
                                                    R.color.main_button_shadow_text_color_for_light_color_button));
                    buttonView.setText(midBtnText);
                    buttonView.setBackgroundDrawable(mContext.getResources()
                            .getDrawable(R.drawable.pop_dialog_btn_white_background));
                    buttonView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mDialog.mBuilder.isAutoDismiss()) {
                                try {
                                    mDialog.dismiss();
                                } catch (Exception e) {
                                }
                            }
                            if (l != null) {
                                l.onClick(false, true, false);
                            }
                        }
                    });
                } else if (i == 2){
                    if (TextUtils.isEmpty(btn1Text)) {
                        continue;
                    }
                    buttonView.setTextColor(mContext.getResources().getColor(
                            R.color.main_button_text_color_for_deep_color_button));
                    buttonView
                            .setShadowLayer(
                                    1f,
                                    0,
                                    -2,
                                    mContext.getResources()
                                            .getColor(
                                                    R.color.main_button_shadow_text_color_for_deep_color_button));
                    buttonView.setText(btn1Text);
                    buttonView.setBackgroundDrawable(mContext.getResources()
                            .getDrawable(R.drawable.pop_dialog_btn_blue_background));
                    buttonView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mDialog.mBuilder.isAutoDismiss()) {
                                try {
                                    mDialog.dismiss();
                                } catch (Exception e) {
                                }
                            }
                            if (l != null) {
                                // The right blue button reports true in the first argument.
                                l.onClick(true, false, false);
                            }
                        }
                    });
                }
                // FILL_PARENT width with weight 1 on each added button makes the present buttons
                // share the row's width equally.
                LinearLayout.LayoutParams buttonLp = new LinearLayout.LayoutParams(
                        LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
                int leftMargin = 0;
                int rightMargin = 0;
                if (isThreeButtonGroup) {
                    leftMargin = mContext.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_button_group_left_padding2);
                    // In the three-button case, both side margins come from
                    // prompt_dialog_button_group_left_padding2.
                    rightMargin = mContext.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_button_group_left_padding2);
                } else {
                    leftMargin = mContext.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_button_margin_left); 
                    rightMargin = mContext.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_button_margin_right);
                }
                final int topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_button_margin_top);
                // The bottom margin adds the frame width so the button clears the bottom border
                // drawn by the row background.
                final int bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_button_margin_bottom) + frameWidth;
                buttonLp.leftMargin = leftMargin;
                buttonLp.rightMargin = rightMargin;
                buttonLp.topMargin = topMargin;
                buttonLp.bottomMargin = bottomMargin;
                buttonLp.weight = 1;
                buttonGroupLy.addView(buttonView, buttonLp);
            }
            return buttonGroupLy;
        }
    }
}
