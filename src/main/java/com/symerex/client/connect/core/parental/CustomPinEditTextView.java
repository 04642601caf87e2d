/*
 * Shows a PIN as a row of boxes, one character per box, while a single hidden EditText receives
 * the actual typing. The constructor reads the styled attributes and creates one DigitView per
 * digit, then adds the EditText last, so the EditText is always the child at index digits.
 * onMeasure and onLayout both rely on that child order. PinTextWatcher and PinFocusListener are
 * registered on the EditText and given this view. Each DigitView draws an accent bar under its box
 * when it is selected, or always when accentWhenSelectedOnly is false.
 */
package com.symerex.client.connect.core.parental;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatTextView;

import com.facebook.stetho.R;

import app.client.tv.core.shared.PinEditStyleable;
import app.client.tv.core.shared.pin.PinFocusListener;
import app.client.tv.core.shared.pin.PinTextWatcher;
import app.client.tv.core.shared.pin.RequestFocusRunnable;

public class CustomPinEditTextView extends ViewGroup {

    public EditText pinEditText;
    /**
     * Number of boxes and the cap on input length. The constructor creates exactly this many
     * DigitViews from it, and onLayout indexes children by it, so it must not change after
     * construction.
     */
    public int digits;
    public int inputType;
    public int accentType;
    public View.OnFocusChangeListener focusChangeListener;
    /**
     * When true, which is the default, only selected boxes get the accent bar; when false, every
     * box shows it.
     */
    public boolean accentWhenSelectedOnly;

    public boolean focusable;
    public boolean focusableInTouchMode;

    public int digitWidth;
    public int digitHeight;
    public int digitBackground;
    public int digitSpacing;
    public int digitTextColor;
    public int digitTextSize;
    public int digitElevation;
    public int accentWidth;
    public int accentColor;
    public int pinStateFlag;

    /**
     * Defaults to a single asterisk and is replaced only when the mask attribute is present.
     */
    public String mask = "*";

    public PinEnteredListener onPinEnteredListener;

    public CustomPinEditTextView(Context context) {
        this(context, null);
    }

    public CustomPinEditTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomPinEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = getContext().obtainStyledAttributes(attrs, PinEditStyleable.PIN_EDIT_ATTRS);
        // Each attribute falls back to the default written beside it: four digits, numeric input,
        // 50dp boxes, 20dp spacing, 15sp text, a 3dp accent and no elevation.
        int defaultDigits = 4;
        digits = ta.getInt(13, defaultDigits);
        inputType = ta.getInt(15, InputType.TYPE_CLASS_NUMBER);
        focusable = ta.getBoolean(10, false);
        focusableInTouchMode = ta.getBoolean(11, false);

        accentType = ta.getInt(1, 0);

        DisplayMetrics metrics = getResources().getDisplayMetrics();

        // Sizes are converted to pixels here, so all later measure and layout arithmetic works in
        // px.
        digitWidth = ta.getDimensionPixelSize(9, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50.0F, metrics));
        digitHeight = ta.getDimensionPixelSize(5, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50.0F, metrics));
        digitSpacing = ta.getDimensionPixelSize(6, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                20.0F, metrics));
        digitTextSize = ta.getDimensionPixelSize(8, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15.0F, metrics));
        accentWidth = ta.getDimensionPixelSize(2, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3.0F, metrics));
        digitElevation = ta.getDimensionPixelSize(4, 0);

        Resources.Theme theme = getContext().getTheme();
        TypedValue typedValue = new TypedValue();

        // Without a box background attribute, the theme's window background resource is used.
        theme.resolveAttribute(android.R.attr.windowBackground, typedValue, true);
        digitBackground = ta.getResourceId(3, typedValue.resourceId);

        TypedValue colorValue = new TypedValue();
        // A theme color may resolve to a resource reference or to an inline value: a positive
        // resourceId is looked up, otherwise the raw data is used as the color.
        theme.resolveAttribute(android.R.attr.textColorPrimary, colorValue, true);
        digitTextColor = ta.getColor(7,
                colorValue.resourceId > 0 ? getResources().getColor(colorValue.resourceId) : colorValue.data);

        TypedValue accentValue = new TypedValue();
        theme.resolveAttribute(R.attr.colorAccent, accentValue, true);
        accentColor = ta.getColor(14,
                accentValue.resourceId > 0 ? getResources().getColor(accentValue.resourceId) : accentValue.data);

        String mask = ta.getString(12);
        if (mask != null) {
            this.mask = mask;
        }

        accentWhenSelectedOnly = ta.getBoolean(0, true);

        // All attribute reads happen before recycle, because the TypedArray must not be used
        // afterwards.
        ta.recycle();

        // Digit views are added first, so they take child indices 0 to digits-1. accentColor is
        // already set at this point, which matters because DigitView's constructor copies it into
        // its paint.
        for (int index = 0; index < digits; index++) {
            DigitView digitTextView = new DigitView(getContext());
            digitTextView.setWidth(digitWidth);
            digitTextView.setHeight(digitHeight);
            digitTextView.setBackgroundResource(digitBackground);
            digitTextView.setTextColor(digitTextColor);
            digitTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, digitTextSize);
            digitTextView.setGravity(Gravity.CENTER);
            digitTextView.setElevation(digitElevation);
            addView(digitTextView);
        }

        // Transparent input field that receives the typed PIN; the digit views only display it
        pinEditText = new EditText(getContext());
        pinEditText.setId(com.infinitylink.tv.platform.R.id.pin_edit_text);
        pinEditText.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        pinEditText.setTextColor(getResources().getColor(android.R.color.transparent));
        pinEditText.setCursorVisible(false);
        // Caps typed or set text at digits characters; with four boxes, a fifth key press is
        // dropped.
        pinEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(digits)});
        pinEditText.setInputType(inputType);
        pinEditText.setFocusable(focusable);
        pinEditText.setFocusableInTouchMode(focusableInTouchMode);
        pinEditText.setOnFocusChangeListener(new PinFocusListener(this));


        pinEditText.addTextChangedListener(new PinTextWatcher(this));

        pinEditText.requestFocus();

        // Added last so it is the child at index digits, which onLayout fetches directly.
        addView(pinEditText);
    }

    /**
     * Posts a RequestFocusRunnable built around this view, to run 200 ms later on the view's
     * message queue.
     */
    public void requestInputFocusDelayed() {
        postDelayed(new RequestFocusRunnable(this), 200L);
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener focusChangeListener) {
        this.focusChangeListener = focusChangeListener;
    }

    @Override
    public OnFocusChangeListener getOnFocusChangeListener() {
        return focusChangeListener;
    }

    public int getAccentColor() {
        return accentColor;
    }

    public int getAccentType() {
        return accentType;
    }

    public int getAccentWidth() {
        return accentWidth;
    }

    public int getDigitBackground() {
        return digitBackground;
    }

    public int getDigitElevation() {
        return digitElevation;
    }

    public int getDigitHeight() {
        return digitHeight;
    }

    public int getDigitSpacing() {
        return digitSpacing;
    }

    public int getDigitTextColor() {
        return digitTextColor;
    }

    public int getDigitTextSize() {
        return digitTextSize;
    }

    public int getDigitWidth() {
        return digitWidth;
    }

    public int getDigits() {
        return digits;
    }

    public int getInputType() {
        return inputType;
    }

    public String getMask() {
        return mask;
    }

    public PinEnteredListener getOnPinEnteredListener() {
        return onPinEnteredListener;
    }

    public void setOnPinEnteredListener(PinEnteredListener onPinEnteredListener) {
        this.onPinEnteredListener = onPinEnteredListener;
    }

    /**
     * Truncates to the digit count before setting, so "123456" with four digits becomes "1234". A
     * null text throws NullPointerException from length().
     */
    public void setText(CharSequence text) {
        pinEditText.setText(text.length() > digits ? text.subSequence(0, digits) : text);
    }

    public Editable getText() {
        return pinEditText.getText();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Size comes only from the digit attributes and padding, not from the parent's specs. For
        // example, four 50px boxes with 20px spacing give 4*50 + 3*20 = 260px of content, plus
        // horizontal padding and twice the elevation.
        int contentWidth = (digits * digitWidth) + ((digits - 1) * digitSpacing);
        int width =
                getPaddingLeft() + contentWidth
                        + getPaddingRight() + (digitElevation * 2);
        int height =
                getPaddingTop() + digitHeight + getPaddingBottom() + (digitElevation * 2);
        setMeasuredDimension(width, height);
        // Every child is measured with an exact height equal to this view's measured height.
        int parentHeight = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            child.measure(contentWidth, parentHeight);
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int index = 0; index < digits; index++) {
            View child = getChildAt(index);
            // Box i starts at paddingLeft + i*(digitWidth + digitSpacing) + digitElevation. With
            // 50px boxes, 20px spacing and no elevation, box 2 spans 140 to 190 past the left
            // padding.
            int spacing = index > 0 ? digitSpacing * index : 0;
            child.layout(getPaddingLeft() + (digitWidth * index) + spacing + digitElevation,
                    getPaddingTop() + (digitElevation / 2),
                    getPaddingLeft() + (digitWidth * index) + spacing + digitElevation + digitWidth,
                    getPaddingTop() + (digitElevation / 2) + digitHeight);
        }
        // The hidden EditText gets a 1px-wide strip at the left edge over the full height, so it
        // stays laid out while taking almost no space.
        getChildAt(digits).layout(0, 0, 1, getMeasuredHeight());
    }

    /**
     * This class only stores the callback through its getter and setter; invoking it happens
     * elsewhere.
     */
    public interface PinEnteredListener {
        void onPinEntered(String currentText);
    }

    /**
     * A non-static inner class, so it can read the enclosing view's accent settings. accentColor
     * is copied into the paint once, at construction, while accentWidth and accentWhenSelectedOnly
     * are read on every draw.
     */
    public class DigitView extends AppCompatTextView {

        public Paint accentPaint;

        public DigitView(Context context) {
            super(context, null, 0);
            accentPaint = new Paint();
            accentPaint.setStyle(Paint.Style.FILL);
            accentPaint.setColor(accentColor);
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // The bar is a filled rectangle accentWidth tall along the bottom edge, drawn over the
            // text after super.onDraw. A 50px-high box with a 3px accent fills rows 47 to 50.
            if (isSelected() || !accentWhenSelectedOnly) {
                canvas.drawRect(0, getHeight() - accentWidth, getWidth(), getHeight(), accentPaint);
            }
        }

    }

}
