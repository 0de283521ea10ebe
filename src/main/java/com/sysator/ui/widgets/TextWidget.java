/*
 * Builds a one- or two-line text label whose layout is fixed by XML attributes when it is
 * constructed. The constructor reads the line mode, bold flag, texts and first-line color, then
 * inflateViews inflates a base layout and one of three view stubs, binding firstLine and, in
 * two-line mode, secondLine. The setters below act on those bound views and skip any line that was
 * not bound, so in single-line mode every second-line call does nothing.
 */
package com.sysator.ui.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysator.nlife.Styleable;
import com.sysator.nlifeiberiatb.R;

public class TextWidget extends LinearLayout
{
	//Parameters
	private final boolean singleLine;
	private final boolean firstLineBold;
	
	//Components
	private TextView firstLine = null;
	/**
	 * Holds the attribute texts only until inflateViews copies them into the bound lines.
	 */
	private String firstText = null;
	private String secondText = null;
	private TextView secondLine = null;
	private final ColorStateList firstTextColor;
	
	public TextWidget(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
		
		String textOne = null;
		String textTwo = null;
		
		// Reads styleable indices 0 to 4: single-line flag (default true), bold flag (default
		// false), first text, second text and first-line color. The second text is read only in
		// two-line mode and stays null otherwise.
		TypedArray a = context.obtainStyledAttributes(attrs, Styleable.TextWidget);
		ColorStateList colorOne = null;
		
		if (a != null)
		{
			singleLine = a.getBoolean(0, true);
			firstLineBold = a.getBoolean(1, false);
			
			textOne = a.getString(2);
			if (!singleLine)
			{
				textTwo = a.getString(3);
			}
			
			colorOne = a.getColorStateList(4);
			
			a.recycle();
		}
		else
		{
			// Uses the same defaults that getBoolean would return, so a missing array behaves like
			// an empty one.
			singleLine = true;
			firstLineBold = false;
		}
		
		// These fields must be set before inflateViews, because it reads them directly rather than
		// taking them as parameters.
		firstText = textOne;
		secondText = textTwo;
		firstTextColor = colorOne;
		
		inflateViews(context, singleLine, firstLineBold);
	}
	
	private final void inflateViews(final Context context, final boolean singleLine, final boolean firstLineBold)
	{
		// Inflate the base layout
		ViewGroup parent = null;
		ViewStub stub = null;
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.linear_layout_text_widget, this);
		
		//Pick the stub matching the line configuration
		if (singleLine)
		{
			// In single-line mode the bold flag is not consulted; this stub is used either way.
			stub = (ViewStub)findViewById(R.id.view_stub_one_line_bold);
		}
		else if (firstLineBold)
		{
			stub = (ViewStub)findViewById(R.id.view_stub_two_lines_first_bold);
		}
		else
		{
			stub = (ViewStub)findViewById(R.id.view_stub_two_lines);
		}
		// Inflating the stub replaces it with its layout, so the container ids looked up next
		// exist only after this call.
		stub.inflate();
		
		if (singleLine)
		{
			parent = (ViewGroup)findViewById(R.id.linear_layout_text_widget_one_text_line_bold);
			
			firstLine = (TextView)parent.findViewById(R.id.text_view_first_text_line);
			
			firstLine.setText(firstText);
			
			// The attribute color is applied only on this single-line path.
			if (firstTextColor != null)
			{
				firstLine.setTextColor(firstTextColor);
			}
		}
		else
		{
			if (firstLineBold)
			{
				parent = (ViewGroup)findViewById(R.id.linear_layout_text_widget_two_text_lines_first_bold);
			}
			else
			{
				parent = (ViewGroup)findViewById(R.id.linear_layout_text_widget_two_text_lines);
			}
			
			firstLine = (TextView)parent.findViewById(R.id.text_view_first_text_line);
			
			firstLine.setText(firstText);
			
			secondLine = (TextView)parent.findViewById(R.id.text_view_second_text_line);
			
			secondLine.setText(secondText);
		}
	}
	
	public final void setFirstTextColor(final int color)
	{
		if (firstLine != null)
		{
			firstLine.setTextColor(color);
		}
		
	}
	
	public final void setFirstTextColor(final ColorStateList color)
	{
		if (firstLine != null)
		{
			firstLine.setTextColor(color);
		}
	}
	
	public final void setFirstText(final int resId)
	{
		if (firstLine != null)
		{
			firstLine.setText(resId);
		}
	}
	
	public final void setFirstText(final String prefix)
	{
		if (firstLine != null)
		{
			firstLine.setText(prefix);
		}
	}
	
	/**
	 * Sizes are taken in raw pixels, so no scaled-density conversion is applied.
	 */
	public final void setFirstTextSize(final int sizePx)
	{
		if (firstLine != null)
		{
			firstLine.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
		}
	}
	
	public final void setSecondText(final int resId)
	{
		if (secondLine != null)
		{
			secondLine.setText(resId);
		}
	}
	
	/**
	 * A non-null postfix sets and shows the line; null hides it with GONE but leaves its old text.
	 * The int overload never changes visibility.
	 */
	public final void setSecondText(final String postfix)
	{
		if (secondLine != null)
		{
			if (postfix != null)
			{
				secondLine.setText(postfix);
				secondLine.setVisibility(View.VISIBLE);
			}
			else
			{
				secondLine.setVisibility(View.GONE);
			}
		}
	}
	
	public final void setSecondTextSize(final int sizePx)
	{
		if (secondLine != null)
		{
			secondLine.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
		}
	}
	
	/**
	 * Passing the state to each bound line lets state-dependent text colors follow the widget.
	 */
	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		if (firstLine != null)
		{
			firstLine.setEnabled(enabled);
		}
		if (secondLine != null)
		{
			secondLine.setEnabled(enabled);
		}
	}
	
	/**
	 * Resets to the default typeface in normal style; no null check is needed because both
	 * inflation branches bind firstLine.
	 */
	public final void resetFirstTextStyle()
	{
		firstLine.setTypeface(null, Typeface.NORMAL);
	}
}
